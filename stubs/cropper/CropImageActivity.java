/*
 * Stand-in for the image cropper library's screen: shows the picture with a crop rectangle that
 * one finger moves (inside it) or resizes (at its lower right corner); Crop returns the chosen
 * part as a JPEG file. Views are made in code.
 */
package cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap bitmap;
        try {
            InputStream in = getContentResolver().openInputStream(getIntent().getData());
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                throw new IOException("Not a picture: " + getIntent().getData());
            }
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
            finish();
            return;
        }
        cropView = new CropView(this, bitmap);
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(v -> crop());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(cropView, new LinearLayout.LayoutParams(-1, 0, 1));
        layout.addView(crop);
        setContentView(layout);
    }

    void crop() {
        RectF r = cropView.crop;
        Bitmap part = Bitmap.createBitmap(cropView.bitmap, (int) r.left, (int) r.top,
                (int) r.right - (int) r.left, (int) r.bottom - (int) r.top);
        try {
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            part.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }

    static class CropView extends View {
        final Bitmap bitmap;
        // the crop rectangle in the bitmap's pixels; it starts a tenth inside each edge
        final RectF crop;
        final Paint paint = new Paint();
        float scale, left, top, lastX, lastY;
        boolean resize;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            crop = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            crop.inset(bitmap.getWidth() / 10f, bitmap.getHeight() / 10f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.YELLOW);
        }

        // the picture fits the view, centred
        @Override
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
            left = (width - bitmap.getWidth() * scale) / 2;
            top = (height - bitmap.getHeight() * scale) / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.translate(left, top);
            canvas.scale(scale, scale);
            canvas.drawBitmap(bitmap, 0, 0, null);
            paint.setStrokeWidth(3 / scale);
            canvas.drawRect(crop, paint);
            canvas.drawCircle(crop.right, crop.bottom, 12 / scale, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = (event.getX() - left) / scale;
            float y = (event.getY() - top) / scale;
            float dx = x - lastX, dy = y - lastY;
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // In this stub only the lower right corner resizes the rectangle, when the touch
                // lands within 32 screen pixels of it. The library's crop view lets each corner
                // and each edge be dragged.
                resize = Math.hypot(x - crop.right, y - crop.bottom) < 32 / scale;
            } else if (resize) {
                crop.right = Math.max(crop.left + 1, Math.min(bitmap.getWidth(), crop.right + dx));
                crop.bottom = Math.max(crop.top + 1, Math.min(bitmap.getHeight(), crop.bottom + dy));
            } else {
                crop.offset(Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, dx)),
                        Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, dy)));
            }
            lastX = x;
            lastY = y;
            invalidate();
            return true;
        }
    }
}
