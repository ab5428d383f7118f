/*
 * Checks the Share screen as it is reached from Edit's save. The setup opens Home, gives Edit a
 * blank 50 x 50 picture through Constant.clicked, saves it with done, and builds Share from the
 * intent that Edit started. The controller is kept so that tests can pause and resume Share, which
 * is when the Set As file must be removed. Each button is checked through the chooser or Home
 * intent it starts and through the files it leaves behind.
 */
package com.solnetec.modernhijab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import util.Constant;

public class ShareTest extends AppTest {

    ActivityController<Share> controller;
    Share share;

    // Share as Edit's save opens it
    @Before
    public void saveAnEdit() {
        // Opening Home first fills Constant's asset lists, as HomeTest shows, before Edit opens.
        open(Home.class, null);
        Constant.clicked = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        Constant.from = 1;
        Edit edit = open(Edit.class, null);
        idle(500);
        edit.done(null);
        controller = Robolectric.buildActivity(Share.class, shadowOf(edit).getNextStartedActivity()).setup();
        share = controller.get();
    }

    Intent chosen() {
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Checks that Share started a chooser, then unwraps the target intent from it.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    void assertBackHome() {
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        // The flags must be exactly FLAG_ACTIVITY_CLEAR_TOP and nothing else, so Home comes back
        // by clearing the screens above it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }

    @Test
    public void showsTheSavedEditWithItsButtons() {
        assertEquals("Share", ((TextView) share.findViewById(R.id.my_header_text)).getText());
        assertEquals(Constant.edited, shown((ImageView) share.findViewById(R.id.ivsave)));
        assertEquals(View.VISIBLE, share.findViewById(R.id.ivshare).getVisibility());
        assertEquals(R.drawable.btn_delete, resource((ImageView) share.findViewById(R.id.ivdone)));
    }

    @Test
    public void shareSendsTheJpegToImageApps() {
        share.findViewById(R.id.ivshare).performClick();
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpg", send.getType());
        assertEquals(Uri.fromFile(Constant.saved_file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setAsWritesATemporaryJpegThatIsDeletedOnReturn() {
        click(share, "Set As");
        Intent attach = chosen();
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        File image = new File(attach.getData().getPath());
        // The temporary JPEG holds the edited picture, which is checked by comparing its decoded
        // width.
        assertEquals(Constant.edited.getWidth(), BitmapFactory.decodeFile(image.getPath()).getWidth());
        // The return from the chooser is played as a pause followed by a resume, and the file must
        // be gone after it.
        controller.pause().resume();
        assertFalse(image.exists());
    }

    @Test
    public void deleteRemovesTheFileAndGoesBackHome() {
        share.findViewById(R.id.ivdone).performClick();
        assertFalse(Constant.saved_file.exists());
        assertBackHome();
    }

    @Test
    public void backGoesHome() {
        share.back(null);
        assertBackHome();
        assertTrue(share.isFinishing());
    }
}
