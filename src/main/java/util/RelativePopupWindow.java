package util;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow placed relative to an anchor view.
 */
public class RelativePopupWindow extends PopupWindow {

    /**
     * vertical: 0 above the anchor, 1 over its centre, 2 below it; horizontal: 0 centred on it,
     * 1 on its left edge, 2 on its right edge. Uses the width and height set on the window.
     */
    public void showOnAnchor(View anchor, int vertical, int horizontal) {
        // E.g. anchor 200 wide and window 100 wide: centred x = 50, right edge x = 100.
        int x = horizontal == 0 ? (anchor.getWidth() - getWidth()) / 2
                : horizontal == 1 ? 0 : anchor.getWidth() - getWidth();
        // showAsDropDown puts the window's top at the anchor's bottom; with anchor 100 high and
        // window 50 high, y is -150 above and -75 centred.
        int y = vertical == 2 ? 0 : vertical == 1 ? -(anchor.getHeight() + getHeight()) / 2
                : -(anchor.getHeight() + getHeight());
        showAsDropDown(anchor, x, y);
    }
}
