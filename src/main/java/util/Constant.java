package util;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

/**
 * Statics shared by the screens: Home fills the asset lists and the picked picture, Edit and
 * Share read them.
 */
public class Constant {

    public static ArrayList<Bitmap> smily, overlay, frames;

    /**
     * selected_frame is the index FrameAdapter marks when built with markSelected.
     */
    public static int from, show_from, selected_frame;

    public static Bitmap clicked, flip, edited;

    public static File saved_file, wallfile;

    public static Uri selecteduri, cropuri;

    public static String fontname;

    // Home's "more" popup, in the order its switch reads: rate, share, privacy policy
    public static String[] more = {"Rate Us", "Share App", "Privacy Policy"};

    // bare names: Edit loads fonts/<name>.ttf from the assets
    public static String[] font = {"DejaVuSerif", "DejaVuSansMono", "DejaVuSans-Bold"};
}
