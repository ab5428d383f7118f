package util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.solnetec.modernhijab.Edit;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Static helpers shared by the screens.
 */
public class Helper {

    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    // every image in an assets folder, in the order of the file names
    public static ArrayList<Bitmap> getAssetFolderImage(Context context, String folder) {
        // An IOException stops the loop; the images read so far are still returned and the error
        // is shown as a toast.
        ArrayList<Bitmap> images = new ArrayList<>();
        try {
            for (String name : context.getAssets().list(folder)) {
                InputStream in = context.getAssets().open(folder + "/" + name);
                images.add(BitmapFactory.decodeStream(in));
                in.close();
            }
        } catch (IOException e) {
            show(context, e.toString());
        }
        return images;
    }

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    // turns the bitmap upright from the EXIF orientation of the file behind uri
    public static Bitmap rotateImageIfRequired(Context context, Bitmap bitmap, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        // A file without the tag counts as ORIENTATION_NORMAL, which turns nothing.
        int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        in.close();
        // Only the three pure rotations turn the bitmap; every other value, mirrored ones
        // included, maps to 0.
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) {
            // The same bitmap object is returned when no turn is needed.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // At 90 or 270 degrees the result's width and height are swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Returns the frame cropped to its non-transparent part, and records in Edit.startwidth,
     * startHeight, width and height the bounds of its transparent opening, scaled to Edit's frame
     * view, where the user's picture is placed.
     */
    public static Bitmap CropBitmapTransparency(Bitmap frame) {
        int w = frame.getWidth(), h = frame.getHeight();
        // One int for each pixel, e.g. 4 MB for a 1000 x 1000 frame.
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        // [left, top, right, bottom] of the opaque part, then of the transparent part
        int[] opaque = {w, h, -1, -1};
        int[] clear = {w, h, -1, -1};
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Only alpha exactly 0 is transparent; partly transparent pixels count as opaque.
                int[] box = Color.alpha(pixels[y * w + x]) == 0 ? clear : opaque;
                box[0] = Math.min(box[0], x);
                box[1] = Math.min(box[1], y);
                box[2] = Math.max(box[2], x);
                box[3] = Math.max(box[3], y);
            }
        }
        // ivframe must already be laid out; at zero size the scale is 0 and every recorded bound
        // is 0. The bounds are in the uncropped frame's pixels, scaled by its full size.
        float sx = Edit.ivframe.getWidth() / (float) w;
        float sy = Edit.ivframe.getHeight() / (float) h;
        // With no transparent pixel, the Edit bounds keep their previous values.
        if (clear[2] >= 0) {
            Edit.startwidth = (int) (clear[0] * sx);
            Edit.startHeight = (int) (clear[1] * sy);
            // Bounds are inclusive, hence +1: columns 60 to 259 of a 320-wide frame in a 640-wide
            // view give startwidth 120 and width 200 * 2 = 400.
            Edit.width = (int) ((clear[2] + 1 - clear[0]) * sx);
            Edit.height = (int) ((clear[3] + 1 - clear[1]) * sy);
        }
        // A frame with no opaque pixel is returned uncropped.
        if (opaque[2] < 0) {
            return frame;
        }
        return Bitmap.createBitmap(frame, opaque[0], opaque[1], opaque[2] + 1 - opaque[0], opaque[3] + 1 - opaque[1]);
    }

    // the text drawn on a transparent bitmap of its size; a null typeface draws the default font
    public static Bitmap getTextBitmap(String text, Typeface typeface, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(60);
        paint.setTypeface(typeface);
        paint.setColor(color);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // At least 1 wide, so an empty string still makes a valid 1-pixel bitmap.
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        // metrics.top is negative; the height runs from top to bottom, and drawing at -top puts
        // the baseline where the tallest glyphs still fit.
        Bitmap bitmap = Bitmap.createBitmap(width, metrics.bottom - metrics.top, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.top, paint);
        return bitmap;
    }

    public static Bitmap getBitmap(View view) {
        // The view must be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // the mirror image: 0 left to right, any other value top to bottom
    public static Bitmap flip(Bitmap bitmap, int direction) {
        Matrix matrix = new Matrix();
        if (direction == 0) {
            // The negative scale mirrors about the origin; createBitmap moves the result back into
            // positive coordinates.
            matrix.preScale(-1, 1);
        } else {
            matrix.preScale(1, -1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // opens the app's store page
    public static void rate(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + context.getPackageName())));
    }

    // sends the app's store link through a chooser
    public static void share(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, STORE + context.getPackageName());
        context.startActivity(Intent.createChooser(send, "Share via"));
    }
}
