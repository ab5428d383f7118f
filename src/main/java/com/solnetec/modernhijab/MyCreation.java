/*
 * Lists the .jpg files of the app-named folder on external storage as a three-column grid of
 * thumbnails, and a tap opens Share on the chosen file. onResume builds the file array and the
 * adapter from one sorted listing, so a tapped position picks the file whose thumbnail was shown
 * there. The choice reaches Share only through the static Constant.selecteduri.
 */
package com.solnetec.modernhijab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import util.Constant;
import util.FrameAdapter;
import util.RecyclerTouchListener;

/**
 * The edits saved by Edit (external storage / app_name); a tap opens Share on that file.
 */
public class MyCreation extends Activity {

    RecyclerView rv;
    /**
     * Replaced on every onResume, and the grid's positions index straight into it.
     */
    File[] files;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        rv = (RecyclerView) findViewById(R.id.rvcreation);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        rv.addOnItemTouchListener(new RecyclerTouchListener(this, rv, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Share deletes new File(selecteduri.toString()), so the uri is the bare path
                Constant.selecteduri = Uri.parse(files[position].getAbsolutePath());
                startActivity(new Intent(MyCreation.this, Share.class));
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // reloaded each time, so a creation deleted in Share is gone on return
        File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        files = dir.listFiles((folder, name) -> name.endsWith(".jpg"));
        // listFiles gives null when the folder is missing or unreadable, and the empty array then
        // gives an empty grid.
        files = files == null ? new File[0] : files;
        // File order compares path names, so the grid follows the order of the file names.
        Arrays.sort(files);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of each side, so a 1200 x 1200 JPEG becomes a 300 x 300 thumbnail
        // with a sixteenth of the pixels.
        options.inSampleSize = 4;
        ArrayList<Bitmap> thumbnails = new ArrayList<>();
        for (File file : files) {
            thumbnails.add(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
        }
        // With false, no item is marked, whatever Constant.selected_frame holds.
        rv.setAdapter(new FrameAdapter(this, thumbnails, false));
    }
}
