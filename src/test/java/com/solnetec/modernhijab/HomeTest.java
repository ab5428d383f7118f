/*
 * Drives the Home screen under Robolectric through each way it is used: a gallery or camera
 * picture is cropped in the cropper screen and opened in Edit, failed picks show toasts, the More
 * popup lists its entries, and My Creations opens saved files. Each test starts from its own Home,
 * opened by openHome, and uses helpers inherited from AppTest. Results are checked mostly through
 * static fields of Constant, which the screens fill and read in turn, and through the intents
 * Robolectric records as started.
 */
package com.solnetec.modernhijab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cropper.CropImage;
import cropper.CropImageActivity;

import java.io.File;
import java.io.IOException;

import util.Constant;

public class HomeTest extends AppTest {

    Home home;

    @Before
    public void openHome() {
        // Runs before each test, so no test sees a Home that another test has already used.
        home = open(Home.class, null);
    }

    @Test
    public void opensWithItsButtonsAndLoadsTheAssetImages() {
        for (String word : new String[]{"Gallery", "Camera", "My Creations", "More"}) {
            assertTrue(find(home, word).isShown());
        }
        assertEquals(3, Constant.frames.size());
        assertEquals(3, Constant.smily.size());
        assertEquals(3, Constant.overlay.size());
        assertEquals(320, Constant.frames.get(0).getWidth());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void galleryPictureIsCroppedAndOpensInEdit() throws Exception {
        File picked = jpeg(new File(home.getCacheDir(), "picked.jpg"), 200, 100);
        click(home, "Gallery");
        Intent chooser = answer(home, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Home starts a chooser, and the ACTION_PICK request is inside it under EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // the rectangle starts a tenth inside each edge: its corner is dragged to 60 x 40, then
        // the rectangle is moved over the blue half
        crop(home, 200, 100, 180, 90, 80, 50, 50, 30, 150, 30);
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(Edit.class.getName(), edit.getComponent().getClassName());
        // In picture pixels, the rectangle on the 200 x 100 picture starts at 20,10 to 180,90.
        // Dragging the corner from 180,90 to 80,50 leaves 20,10 to 80,50. The move from 50,30 to
        // 150,30 shifts it 100 to the right, to 120,10 to 180,50, which is still inside the width
        // of 200, so the crop is 60 x 40. The delta of 1 allows for crop() truncating the float
        // edges to int.
        assertEquals(60, Constant.clicked.getWidth(), 1);
        assertEquals(40, Constant.clicked.getHeight(), 1);
        // The colour is compared with near rather than for equality, because the crop is saved as
        // a JPEG, which shifts colours slightly.
        assertTrue(near(Color.BLUE, Constant.clicked.getPixel(3, 3)));
        Edit screen = open(Edit.class, edit);
        idle(600);
        // Edit shows the cropped bitmap in the first child of its frame view.
        assertEquals(Constant.clicked, shown((ImageView) screen.frameview.getChildAt(0)));
    }

    @Test
    public void cameraPictureIsCroppedAndOpensInEdit() throws Exception {
        click(home, "Camera");
        Intent capture = shadowOf(home).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals(Uri.parse("content://media/" + home.photo), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), home.photo.getParentFile());
        // The test writes the 100 x 200 picture that the camera would have saved at EXTRA_OUTPUT.
        jpeg(home.photo, 100, 200);
        // the system recreates Home while the camera is in front
        Bundle state = new Bundle();
        new Instrumentation().callActivityOnSaveInstanceState(home, state);
        // back is a fresh Home built from the saved bundle, and the camera result below reaches it
        // rather than the instance that started the camera.
        Home back = Robolectric.buildActivity(Home.class).setup(state).get();
        // The camera answers under request code 2 with no data, since its picture is already in
        // the output file.
        back.onActivityResult(2, Activity.RESULT_OK, null);
        crop(back, 100, 200);
        // With no drag, the rectangle keeps its start a tenth inside each edge: of 200 rows it
        // keeps 20 to 180, so the crop is 160 high (and 80 wide).
        assertEquals(160, Constant.clicked.getHeight());
        assertEquals(Edit.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedPicksAndPicturesAreReported() throws Exception {
        click(home, "Gallery");
        answer(home, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled image load", ShadowToast.getTextOfLatestToast());
        click(home, "Gallery");
        // A result code that is neither RESULT_OK nor RESULT_CANCELED, here 5, gives the failure
        // toast instead of the cancel toast.
        answer(home, 5, null);
        assertEquals("Sorry! Failed to load image", ShadowToast.getTextOfLatestToast());
        // With a missing file, openInputStream fails in the cropper's onCreate, so the cropper
        // finishes at once with the error code and the IOException in its result.
        home.startCrop(Uri.fromFile(new File("/no/such.jpg")));
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        ShadowActivity unread = shadowOf(open(CropImageActivity.class, request));
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, unread.getResultCode());
        assertTrue(CropImage.getActivityResult(unread.getResultIntent()).getError() instanceof IOException);
        shadowOf(home).receiveResult(request, unread.getResultCode(), unread.getResultIntent());
        assertEquals(CropImageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // a file where the Pictures folder should be
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Both steps must succeed: the Pictures directory is replaced by a plain file, so creating
        // the photo inside it fails when Camera is tapped.
        assertTrue(pictures.delete() && pictures.createNewFile());
        click(home, "Camera");
        assertEquals("cant create file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreListsRateShareAndPrivacyPolicyAndEachTapCloses() {
        // The expected action for each menu row: rate opens the store page with ACTION_VIEW, share
        // goes through a chooser, and the privacy policy is an explicit intent with no action.
        String[] started = {Intent.ACTION_VIEW, Intent.ACTION_CHOOSER, null};
        Intent[] intents = new Intent[3];
        for (int item = 0; item < 3; item++) {
            click(home, "More");
            // Each round opens the popup again, so the latest popup window is the one just shown.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView list = (ListView) popup.getContentView();
            assertEquals(Constant.more[item], list.getItemAtPosition(item));
            // The view argument is null here; only the position picks the row.
            list.performItemClick(null, item, item);
            assertFalse(popup.isShowing());
            intents[item] = shadowOf(home).getNextStartedActivity();
            assertEquals(started[item], intents[item].getAction());
        }
        String store = "https://play.google.com/store/apps/details?id=com.solnetec.modernhijab";
        assertEquals(Uri.parse(store), intents[0].getData());
        // The shared text is the same store link that rate opens.
        assertEquals(store, ((Intent) intents[1].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(PrivacyPolicy.class.getName(), intents[2].getComponent().getClassName());
        assertTrue(find(open(PrivacyPolicy.class, intents[2]), "collects no personal data").isShown());
    }

    @Test
    public void myCreationsOpenShareAndForgetADeletedOne() throws Exception {
        // Two saved creations are written; the list is expected to hold both, with MH-1 first.
        File first = jpeg(new File(saved(), "MH-1.jpg"), 60, 60);
        jpeg(new File(saved(), "MH-2.jpg"), 60, 60);
        click(home, "My Creations");
        ActivityController<MyCreation> creations = Robolectric.buildActivity(MyCreation.class, shadowOf(home).getNextStartedActivity()).setup();
        RecyclerView list = (RecyclerView) creations.get().findViewById(R.id.rvcreation);
        assertEquals(2, list.getAdapter().getItemCount());
        tapItem(list, 0);
        // Tapping the first row stores its file path in Constant.selecteduri and sets show_from to
        // 1 before Share opens.
        assertEquals(first.getPath(), Constant.selecteduri.toString());
        assertEquals(1, Constant.show_from);
        Share share = open(Share.class, shadowOf(creations.get()).getNextStartedActivity());
        // done on Share deletes the shown file, so MH-1 is gone and Share finishes.
        share.done(null);
        assertTrue(share.isFinishing());
        assertFalse(first.exists());
        // Pausing and resuming MyCreation makes it read the folder again, so only MH-2 is listed.
        creations.pause().resume();
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
