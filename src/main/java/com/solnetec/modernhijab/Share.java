/*
 * Shows a finished picture and lets the user share it, hand it out through ACTION_ATTACH_DATA,
 * delete it or go back. Constant.show_from selects the source: 0 means the just-edited bitmap in
 * Constant.edited, saved at Constant.saved_file; any other value means the creation chosen as
 * Constant.selecteduri. export writes what the view displays to a JPEG and records it in
 * Constant.wallfile, and onResume deletes that file when the user returns.
 */
package com.solnetec.modernhijab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import util.Constant;
import util.Helper;

public class Share extends Activity {

    ImageView iv, ivshare, ivdelete;
    Context context;
    TextView header;
    File file;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        context = this;

        header = (TextView) findViewById(R.id.my_header_text);
        iv = (ImageView) findViewById(R.id.ivsave);
        ivshare = (ImageView) findViewById(R.id.ivshare);
        ivdelete = (ImageView) findViewById(R.id.ivdone);

        header.setText("Share");
        // show_from 0 is the edit flow, and Home sets 1 when the user comes from MyCreation.
        if(Constant.show_from == 0) {
            iv.setImageBitmap(Constant.edited);
        }else{
            iv.setImageURI(Constant.selecteduri);
        }

        ivshare.setVisibility(View.VISIBLE);
        ivdelete.setImageResource(R.drawable.btn_delete);
        if (Constant.show_from == 0){
            file = new File(Constant.saved_file.getAbsolutePath());
        }else{
            file = new File(Constant.selecteduri.toString());
        }
    }

    public void share(View v) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // Lowercase like export()'s, since Android matches MIME types case-sensitively.
        share.setType("image/jpg");
        if (Constant.show_from == 0) {
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(Constant.saved_file));
        }else{
            share.putExtra(Intent.EXTRA_STREAM, Constant.selecteduri);
        }
        startActivity(Intent.createChooser(share, "Share Pic"));
    }

    public void done(View v) {
        try {
            // After deleting, this goes back the same way as the back button.
            file.delete();
        }catch (Exception ex){
            Helper.show(context, ex.toString());
        }
        onBackPressed();
    }

    public void export(View v) {
        // The drawing cache is a bitmap of the view as currently displayed, whichever source
        // filled it.
        iv.buildDrawingCache();
        Bitmap bmp = iv.getDrawingCache();

        File image = new File(Environment.getExternalStorageDirectory(),
                new Random().nextInt(10000) + ".jpg");

        Intent share = new Intent(Intent.ACTION_ATTACH_DATA);
        share.setType("image/jpg");

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The image is first compressed at JPEG quality 90 into memory, then written to the file
        // in one call.
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);

        try {
            image.createNewFile();
            FileOutputStream fous = new FileOutputStream(image);
            fous.write(byteArrayOutputStream.toByteArray());
            fous.close();
        } catch (IOException e) {
            Helper.show(context, e.toString());
            // not recorded in wallfile, so onResume won't delete a partly written file
            image.delete();
            return;
        }

        Uri imageUri = Uri.fromFile(image);
        // The file is recorded only after a full write, marking it for deletion by onResume.
        Constant.wallfile = image;

        share.setDataAndType(imageUri, "image/jpg" );
        // The MIME type is repeated as a "mimeType" extra for receivers that read it from there.
        share.putExtra("mimeType", "image/jpg");

        startActivity(Intent.createChooser(share, "Set Image As"));
    }

    public void back(View v) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Remove the temporary file written by export()
        try {
            // Before any export, wallfile may be null or left over from an earlier screen; the
            // resulting exception is ignored.
            Constant.wallfile.delete();
        }catch (Exception ex){
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // In the edit flow this returns to Home, and CLEAR_TOP removes screens stacked above an
        // existing Home. Otherwise it only finishes.
        if (Constant.show_from == 0) {
            Intent i = new Intent(context, Home.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else {
            finish();
        }
    }
}
