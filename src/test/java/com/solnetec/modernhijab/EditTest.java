/*
 * Robolectric tests that open Home, put a 300 x 300 red-and-blue picture in Constant.clicked, and
 * then open Edit and drive its tools by clicks, list-item taps and synthetic touches. Checks read
 * Edit's static and instance fields, the bitmaps and drawable resources shown, and Robolectric's
 * latest dialog, toast, popup and started activity. Edit shows no frame until the main looper has
 * run, so tests that need the frame and its opening in place first idle for 500 ms.
 */
package com.solnetec.modernhijab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import util.Constant;
import util.Helper;

public class EditTest extends AppTest {

    Edit edit;

    // Edit as Home opens it after a picture was cropped: left half red, right half blue
    @Before
    public void openEdit() throws Exception {
        // Home is opened first because it fills the asset lists in Constant that Edit reads.
        open(Home.class, null);
        Constant.clicked = BitmapFactory.decodeFile(jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg"), 300, 300).getPath());
        Constant.from = 1;
        edit = open(Edit.class, new Intent(RuntimeEnvironment.getApplication(), Edit.class));
    }

    ImageView image(int id) {
        return (ImageView) edit.findViewById(id);
    }

    @Test
    public void firstFrameLoadsAndAnotherReplacesItAndClearsTheLayers() {
        // Before the looper has run, Edit has placed no frame.
        assertEquals(null, Edit.ivframe.getDrawable());
        idle(500);
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading Frame...", shadowOf(loading).getMessage());
        assertFalse(loading.isShowing());
        assertEquals(Constant.frames.get(0), shown(Edit.ivframe));
        // frame1's opening starts at (60, 40) of 320 x 320, scaled to the frame view
        FrameLayout.LayoutParams placed = (FrameLayout.LayoutParams) edit.ivimage.getLayoutParams();
        // The picture sits at the opening's corner scaled to the view, so with a 640 px wide frame
        // view the margin is 60 * 640 / 320 = 120 px.
        assertEquals(60 * Edit.ivframe.getWidth() / 320, placed.leftMargin);
        assertEquals(40 * Edit.ivframe.getHeight() / 320, placed.topMargin);
        // The opening is 200 of the frame's 320 px wide, scaled the same way.
        assertEquals(200 * Edit.ivframe.getWidth() / 320, Edit.width);

        // A sticker is added first so the test can show that a new frame removes it.
        edit.emoji(null);
        tapItem(edit.rvemoji, 0);
        edit.frame(null);
        assertEquals(R.drawable.frame_press, resource(image(R.id.ivframebtn)));
        tapItem(edit.rvframe, 1);
        idle(0);
        assertEquals(Constant.frames.get(1), shown(Edit.ivframe));
        // Changing the frame removes the stickers added over the previous one.
        assertEquals(0, edit.frameEmoji.getChildCount());
        assertEquals(1, Constant.selected_frame);
        assertEquals(View.GONE, edit.linearframe.getVisibility());
        edit.frame(null);
        // Reopening the panel binds its items again, so the newly chosen item now carries the
        // non-transparent mark.
        idle(0);
        assertNotEquals(0, ((ColorDrawable) edit.rvframe.getChildAt(1).getBackground()).getColor());
    }

    @Test
    public void stickerIsAddedAndTwoTapsWithinASecondRemoveIt() {
        edit.emoji(null);
        tapItem(edit.rvemoji, 2);
        ImageView sticker = (ImageView) edit.frameEmoji.getChildAt(0);
        assertEquals(Constant.smily.get(2), shown(sticker));
        assertEquals(View.GONE, edit.linearemoji.getVisibility());
        // The first two taps are a second apart and remove nothing, while the third comes at once
        // after the second, and that pair removes the sticker.
        tap(sticker);
        idle(1000);
        tap(sticker);
        assertEquals(1, edit.frameEmoji.getChildCount());
        tap(sticker);
        assertEquals(0, edit.frameEmoji.getChildCount());
    }

    @Test
    public void textTakesTheChosenColourAndFontAndTwoTapsRemoveIt() {
        edit.addText(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = (EditText) dialog.findViewById(R.id.edittext1);
        field.setText("Hijab");
        dialog.findViewById(R.id.my_color_picker).performClick();
        pickRed();
        assertEquals(Color.RED, field.getCurrentTextColor());
        ImageView arrow = (ImageView) dialog.findViewById(R.id.ivdrop);
        arrow.performClick();
        assertEquals(R.drawable.btn_dropup, resource(arrow));
        // The font list is the content of the latest popup window, with one row for each entry of
        // Constant.font.
        ListView fonts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(Constant.font.length, fonts.getCount());
        fonts.performItemClick(null, 1, 1);
        assertEquals(Edit.externalFont, field.getTypeface());
        assertEquals(R.drawable.btn_dropdown, resource(arrow));
        dialog.findViewById(R.id.ivok).performClick();
        assertFalse(dialog.isShowing());
        ImageView text = (ImageView) edit.frametext.getChildAt(0);
        Bitmap drawn = shown(text);
        // The width matches a fresh rendering of the same text, font and colour, and exceeds that
        // of a shorter word, so the bitmap is sized to its text.
        assertEquals(Helper.getTextBitmap("Hijab", Edit.externalFont, Color.RED).getWidth(), drawn.getWidth());
        assertTrue(drawn.getWidth() > Helper.getTextBitmap("Hij", null, Color.RED).getWidth());
        boolean red = false;
        // Glyphs cover only part of the middle row, so the test looks for at least one red pixel
        // along it.
        for (int x = 0; x < drawn.getWidth(); x++) {
            red |= near(Color.RED, drawn.getPixel(x, drawn.getHeight() / 2));
        }
        assertTrue(red);
        // Two taps with no looper time between them remove the text.
        tap(text);
        tap(text);
        assertEquals(0, edit.frametext.getChildCount());
    }

    @Test
    public void emptyTextClosingOrCancellingAddsNothing() {
        // With the field left empty, each of the three buttons closes its dialog and no text is
        // added, and the latest toast asks for text.
        for (int button : new int[]{R.id.ivok, R.id.ivclose, R.id.ivcancel}) {
            edit.addText(null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        assertEquals(0, edit.frametext.getChildCount());
    }

    @Test
    public void drawingUsesTheChosenColourAndWidthAndStopsMovingThePicture() {
        idle(500);
        edit.drawline(null);
        assertEquals(View.VISIBLE, edit.linearDraw.getVisibility());
        ImageView activate = image(R.id.btnactivate);
        activate.performClick();
        assertEquals(R.drawable.btn_deactivate, resource(activate));
        // a nudge of the slider from where it starts widens the brush of 20
        edit.sb.setProgress(edit.sb.getProgress() + 1);
        assertEquals(22, edit.brushWidth);
        // The checks fit a width of twice the progress: 10 gives 20, 11 gives 22, and 5 gives the
        // 10 px stroke checked below.
        edit.sb.setProgress(5);
        edit.color(null);
        pickRed();
        // With drawing on, the first drag paints along y = 20, and the second would move the
        // picture if touches reached it.
        drag(100, 20, 200, 20);
        drag(100, 200, 130, 200);
        // The margin is still the opening's scaled left edge, so that drag drew instead of moving
        // the picture.
        assertEquals(60 * Edit.ivframe.getWidth() / 320, ((FrameLayout.LayoutParams) edit.ivimage.getLayoutParams()).leftMargin);
        edit.done(null);
        // a stroke 10 wide along y = 20, over the frame
        assertTrue(near(Color.RED, Constant.edited.getPixel(150, 24)));
        // y = 27 is 7 px from the stroke's centre line, past its half width of 5, while y = 24
        // above is 4 px inside it.
        assertFalse(near(Color.RED, Constant.edited.getPixel(150, 27)));
        activate.performClick();
        assertEquals(R.drawable.btn_activate, resource(activate));
        assertEquals(View.GONE, edit.linearDraw.getVisibility());
        drag(100, 200, 130, 200);
        // With drawing off, the same 30 px drag moves the picture 30 px to the right.
        assertEquals(30 + 60 * Edit.ivframe.getWidth() / 320, ((FrameLayout.LayoutParams) edit.ivimage.getLayoutParams()).leftMargin);
    }

    void drag(float fromX, float fromY, float toX, float toY) {
        touch(edit.relimage, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(edit.relimage, MotionEvent.ACTION_MOVE, toX, toY);
        touch(edit.relimage, MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void overlayShowsAtHalfAlphaAndTheSeekbarSetsIt() {
        edit.overlay(null);
        tapItem(edit.rvoverlay, 1);
        ImageView over = image(R.id.ivover);
        assertEquals(Constant.overlay.get(1), shown(over));
        // The overlay starts at alpha 125 of 255, and the seekbar's progress then becomes its
        // alpha directly.
        assertEquals(125, over.getImageAlpha());
        edit.sboverlay.setProgress(200);
        assertEquals(200, over.getImageAlpha());
    }

    @Test
    public void flipMirrorsTheLastResultAndANewPictureStartsUnflipped() {
        idle(500);
        // Each press mirrors the picture left to right, so the pixel near the left edge turns from
        // red to blue and back.
        image(R.id.ivshare).performClick();
        assertTrue(near(Color.BLUE, shown(edit.ivimage).getPixel(10, 150)));
        image(R.id.ivshare).performClick();
        assertTrue(near(Color.RED, shown(edit.ivimage).getPixel(10, 150)));
        image(R.id.ivshare).performClick();
        Bitmap green = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        Constant.clicked = green;
        // A uniform green picture looks the same flipped or not, so this only checks that the new
        // Edit works on the new picture rather than the last flipped one.
        Edit next = open(Edit.class, null);
        next.share(null);
        assertEquals(Color.GREEN, shown(next.ivimage).getPixel(0, 0));
    }

    @Test
    public void galleryReplacesThePictureWithTheCroppedOne() throws Exception {
        idle(500);
        File picked = jpeg(new File(edit.getCacheDir(), "new.jpg"), 100, 50);
        edit.gallery(null);
        answer(edit, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // With no drag, the crop keeps the cropper's initial window.
        crop(edit, 100, 50);
        // That window leaves 80 of the source's 100 px width, and the result also becomes
        // Constant.clicked.
        assertEquals(80, shown(edit.ivimage).getWidth());
        assertEquals(Constant.clicked, shown(edit.ivimage));
    }

    @Test
    public void onePictureDragMovesItUnderASeeThroughFrameAndTwoFingersResizeIt() {
        idle(500);
        FrameLayout.LayoutParams placed = (FrameLayout.LayoutParams) edit.ivimage.getLayoutParams();
        int left = placed.leftMargin, top = placed.topMargin;
        touch(edit.relimage, MotionEvent.ACTION_DOWN, 100, 100);
        // Pressing the picture drops the frame's alpha to 80 so the picture shows through, and
        // releasing it restores 255.
        assertEquals(80, Edit.ivframe.getImageAlpha());
        touch(edit.relimage, MotionEvent.ACTION_MOVE, 130, 120);
        touch(edit.relimage, MotionEvent.ACTION_UP, 130, 120);
        assertEquals(255, Edit.ivframe.getImageAlpha());
        assertEquals(left + 30, placed.leftMargin);
        assertEquals(top + 20, placed.topMargin);
        idle(0);
        touch(edit.ivimage, MotionEvent.ACTION_DOWN, 0, 0);
        // The second finger lands 100 px from the first and spreads to 150, a scale of 1.5, so 750
        // means the picture was 500 px on each side at pointer-down.
        pinch(edit.ivimage, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100);
        pinch(edit.ivimage, MotionEvent.ACTION_MOVE, 150);
        assertEquals(750, placed.width);
        assertEquals(750, placed.height);
    }

    @Test
    public void doneSavesTheWholeEditAndOpensShare() {
        idle(500);
        edit.done(null);
        // Saved as MH-, digits and .jpg in the app's folder, with the same width as the edit.
        assertTrue(Constant.saved_file.getName().matches("MH-\\d+\\.jpg"));
        assertEquals(saved(), Constant.saved_file.getParentFile());
        Bitmap jpeg = BitmapFactory.decodeFile(Constant.saved_file.getPath());
        assertEquals(Constant.edited.getWidth(), jpeg.getWidth());
        // the frame's purple border is in the corner
        assertEquals(0x6A, Color.red(jpeg.getPixel(2, 2)), 6);
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Constant.show_from);
        assertEquals(Share.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneToolPanelIsOpenAtATimeAndBackClosesEdit() {
        // Opening one panel closes the one before and unpresses its button, and pressing draw
        // again while its panel is open closes it.
        edit.frame(null);
        edit.emoji(null);
        assertEquals(View.GONE, edit.linearframe.getVisibility());
        assertEquals(R.drawable.frame_unpress, resource(image(R.id.ivframebtn)));
        assertEquals(View.VISIBLE, edit.linearemoji.getVisibility());
        assertEquals(R.drawable.sticker_press, resource(image(R.id.ivemoji)));
        edit.overlay(null);
        edit.drawline(null);
        assertEquals(View.GONE, edit.linearoverlay.getVisibility());
        assertEquals(R.drawable.effect_unpress, resource(image(R.id.ivoverlay)));
        edit.drawline(null);
        assertEquals(View.GONE, edit.linearDraw.getVisibility());
        assertEquals(R.drawable.brush_unpress, resource(image(R.id.ivdraw)));
        edit.back(null);
        assertTrue(edit.isFinishing());
    }
}
