package com.solnetec.modernhijab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import cropper.CropImage;
import cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;


/**
 * What the tests share: the app opened as a user opens it, and what a phone hands back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The phone's media provider, which Robolectric lacks: for an app that targets SDK 29 or lower,
     * Android has it scan each file:// Uri that the app hands on and hands on its content Uri instead.
     */
    public static class MediaProvider extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/" + path));
            return scanned;
        }
    }

    @Before
    public void phone() {
        // Registered under the "media" authority, the one MediaStore uses.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The Pictures folder exists before any test saves into it.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        // background work finishes before the main looper goes on
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Edit.draw is static and outlives a test, so each test starts with touches moving views,
        // not drawing.
        Edit.draw = false;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume and makes the activity visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void idle(long millis) {
        // Advances the clock and runs the tasks due in that time; idle(0) runs only those already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // a JPEG file: left half red, right half blue
    static File jpeg(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Red covers x below width / 2, e.g. columns 0 to 149 of 300.
        new Canvas(bitmap).drawRect(0, 0, width / 2f, height, red);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is still lossy, hence near() when reading colours back.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    // answers the activity's latest request for a result, as the other app would
    static Intent answer(Activity activity, int resultCode, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The result reaches the activity's onActivityResult; the request is returned so the
        // caller can check it.
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        return request.intent;
    }

    /**
     * Runs the cropper that the activity started on a picture of that size, drags a finger on it
     * (from x, y to x, y in the picture's pixels, four numbers a drag), presses Crop and hands its
     * result back.
     */
    static void crop(Activity activity, int width, int height, float... drags) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Fails unless the latest request is the cropper's.
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, request.requestCode);
        Activity screen = open(CropImageActivity.class, request.intent);
        // The picture is the first child of the Crop button's parent.
        View picture = ((ViewGroup) find(screen, "Crop").getParent()).getChildAt(0);
        // Fit-centre: a 100 x 50 picture in a 400 x 400 view has scale 4, left 0 and top (400 -
        // 200) / 2 = 100.
        float scale = Math.min(picture.getWidth() / (float) width, picture.getHeight() / (float) height);
        float left = (picture.getWidth() - width * scale) / 2, top = (picture.getHeight() - height * scale) / 2;
        for (int i = 0; i < drags.length; i += 4) {
            touch(picture, MotionEvent.ACTION_DOWN, left + drags[i] * scale, top + drags[i + 1] * scale);
            touch(picture, MotionEvent.ACTION_MOVE, left + drags[i + 2] * scale, top + drags[i + 3] * scale);
        }
        click(screen, "Crop");
        shadowOf(activity).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    static View find(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The first match; throws when no view has that text.
        return found.get(0);
    }

    static void click(Activity activity, String text) {
        find(activity, text).performClick();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static void tap(View view) {
        // Down and up at the same point inside the view, with no move, so it counts as a click.
        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        touch(view, MotionEvent.ACTION_UP, 5, 5);
    }

    static void tapItem(RecyclerView list, int position) {
        // Runs pending layout first so the items exist. getChildAt is the on-screen index, which
        // equals the adapter position only while the list is unscrolled.
        idle(0);
        View item = list.getChildAt(position);
        touch(list, MotionEvent.ACTION_DOWN, item.getX() + 5, item.getY() + 5);
        touch(list, MotionEvent.ACTION_UP, item.getX() + 5, item.getY() + 5);
    }

    // two fingers on the view, spread apart by that many pixels
    static void pinch(View view, int action, float spread) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The first finger keeps id 0 and sits at (0, 0), so spread is the distance between the
        // two.
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[1].x = spread;
        // Goes straight to onTouchEvent, not through dispatch.
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    // picks full red in the latest colour dialog (ambilwarna) and presses OK
    static void pickRed() {
        idle(0);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // The top right corner of the square is full saturation and brightness of the dialog's
        // hue.
        touch(square, MotionEvent.ACTION_DOWN, square.getWidth(), 0);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    // the colour within JPEG's error
    static boolean near(int colour, int pixel) {
        return Math.abs(Color.red(colour) - Color.red(pixel)) + Math.abs(Color.green(colour) - Color.green(pixel))
                + Math.abs(Color.blue(colour) - Color.blue(pixel)) < 30;
    }

    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static int resource(ImageView view) {
        // The id of the resource the drawable was made from, 0 if it was not made from one.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static File saved() {
        // Must match app_name, the folder MyCreation lists and Edit saves into.
        return new File(Environment.getExternalStorageDirectory(), "Modern Hijab");
    }
}
