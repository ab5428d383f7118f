/*
 * Moves and resizes an image by editing its FrameLayout.LayoutParams. On the first finger it
 * records the raw touch point and the margins, and each move adds the raw offset to those margins.
 * When a second finger lands it records the finger spacing and the view size, and later moves
 * scale that size by the ratio of spacings. Once a pinch has begun, one-finger moves no longer
 * drag until the next down. Touches on the picture are bracketed by Edit.hideFrame and
 * Edit.showFrame.
 */
package util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solnetec.modernhijab.Edit;
import com.solnetec.modernhijab.R;

/**
 * An image in one of Edit's FrameLayouts: one finger drags it by its margins, two fingers resize
 * it, and a tap that does not move is a click. Touches are ignored while Edit.draw is true. While
 * the user's picture (the one in frameview) is touched the frame is see-through.
 */
public class TouchImageView extends ImageView {

    /**
     * Gesture start state, set on down and pointer-down and read by every move.
     */
    private float startX, startY, startDistance;
    private int startLeft, startTop, startWidth, startHeight;
    private boolean moved;

    public TouchImageView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (Edit.draw) {
            return false;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        boolean picture = ((View) getParent()).getId() == R.id.frameview;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves under the finger, and
                // view-local coordinates would shift with it.
                startX = event.getRawX();
                startY = event.getRawY();
                startLeft = params.leftMargin;
                startTop = params.topMargin;
                // 0 means no pinch has begun in this gesture, and the move branch relies on it to
                // choose dragging.
                startDistance = 0;
                moved = false;
                if (picture) {
                    Edit.hideFrame();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                startWidth = getWidth();
                startHeight = getHeight();
                // A gesture that pinched never counts as a click on release.
                moved = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 && startDistance > 0) {
                    // For example, fingers 100 px apart at pointer-down and 150 px apart now give
                    // a scale of 1.5, so a 500 px wide image becomes 750 px.
                    float scale = distance(event) / startDistance;
                    params.width = (int) (startWidth * scale);
                    params.height = (int) (startHeight * scale);
                } else if (startDistance == 0) {
                    float dx = event.getRawX() - startX;
                    float dy = event.getRawY() - startY;
                    // Once past the touch slop the gesture stays moved, so dragging back to the
                    // start still blocks the click.
                    moved |= Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    params.leftMargin = startLeft + (int) dx;
                    params.topMargin = startTop + (int) dy;
                }
                setLayoutParams(params);
                break;
            case MotionEvent.ACTION_UP:
                if (picture) {
                    Edit.showFrame();
                }
                if (!moved) {
                    performClick();
                }
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        // Distance between pointers 0 and 1 in view coordinates; only its ratio to the starting
        // distance is used.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
