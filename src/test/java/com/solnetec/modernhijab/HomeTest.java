package com.solnetec.modernhijab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cropper.CropImage;

import java.io.File;

import util.Constant;

public class HomeTest extends AppTest {

    Home home;

    @Before
    public void openHome() {
        home = open(Home.class, null);
    }

    @Test
    public void opensWithItsButtonsAndLoadsTheAssetImages() {
        for (String word : new String[]{"Gallery", "Camera", "My Creations", "More"}) {
            click(home, word);
        }
        assertEquals(3, Constant.frames.size());
        assertEquals(3, Constant.smily.size());
        assertEquals(3, Constant.overlay.size());
        assertEquals(320, Constant.frames.get(0).getWidth());
    }

    @Test
    public void galleryPictureIsCroppedAndOpensInEdit() throws Exception {
        File picked = jpeg(new File(home.getCacheDir(), "picked.jpg"), 200, 100);
        click(home, "Gallery");
        Intent chooser = answer(home, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        crop(home);
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(Edit.class.getName(), edit.getComponent().getClassName());
        // the cropper's rectangle starts a tenth inside each edge
        assertEquals(160, Constant.clicked.getWidth());
        assertEquals(80, Constant.clicked.getHeight());
        Edit screen = open(Edit.class, edit);
        idle(600);
        assertEquals(Constant.clicked, shown((ImageView) screen.frameview.getChildAt(0)));
    }
}
