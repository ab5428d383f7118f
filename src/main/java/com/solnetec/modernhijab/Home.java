/*
 * Runs the photo flow. A picture comes from the gallery picker (request 1) or from the camera
 * writing into a newly created file (request 2), and both results go through startCrop to the crop
 * screen. When cropping returns, the cropped file's path is looked up and the image is compressed
 * and rotated into Constant.clicked before Edit opens. The camera's target file lives in the photo
 * field and is saved across recreation so the camera result can still find it. Other buttons open
 * saved creations or a popup menu with rate, share and privacy entries.
 */
package com.solnetec.modernhijab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import id.zelory.compressor.Compressor;

import cropper.CropImage;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import util.Constant;
import util.Helper;
import util.ListViewAdapter;
import util.RelativePopupWindow;

public class Home extends Activity {

    Context context;
    /**
     * The file the camera writes its capture into; it is set in camera() and read back when
     * request 2 returns.
     */
    File photo;
    Uri imageuri;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_new);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        context = Home.this;
        if (savedInstanceState != null) {
            // Restores the camera target after recreation, so a pending request 2 result can still
            // locate its file.
            photo = (File) savedInstanceState.getSerializable("photo");
        }
        // Fills shared Constant fields from the asset folders smily, overlay and hijab, for later
        // screens to read.
        Constant.smily = Helper.getAssetFolderImage(context, "smily");
        Constant.overlay = Helper.getAssetFolderImage(context, "overlay");
        Constant.frames = Helper.getAssetFolderImage(context, "hijab");

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera's result may come back to a recreated Home, which needs the file it wrote.
        outState.putSerializable("photo", photo);
    }

    public void single(View v) {
        Constant.from = 1;
        gallery(null);

    }

    public void mycreation(View v) {
        // A show_from of 1 makes Share display Constant.selecteduri rather than the just-edited
        // bitmap in Constant.edited.
        Constant.show_from = 1;
        startActivity(new Intent(context, MyCreation.class));
    }

    public void camera(View v) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The field is cleared first, so a failed creation leaves null and the else branch reports
        // it instead of reusing an older file.
        photo = null;
        try {
            photo = createImageFile(this);
        } catch (Exception e) {
            Helper.show(this, e.toString());
        }

        // Continue only if the File was successfully created
        if (photo != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            imageuri = Uri.fromFile(photo);

            // Request code 2 routes the result to the camera case in onActivityResult.
            startActivityForResult(intent, 2);
        } else {
            Helper.show(context, "cant create file");
        }

    }

    public void gallery(View v) {
        // Request code 1 routes the picked image to the gallery case in onActivityResult.
        chooseImage(1);

    }

    public void more(View v) {



        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.listview_dropdown, null, false);
        final RelativePopupWindow window = new RelativePopupWindow();




        window.setContentView(popupView);
        // The popup size comes from dimension resources and is truncated to whole pixels.
        int width = (int) getResources().getDimension(R.dimen.more_width);
        int height = (int) getResources().getDimension(R.dimen.more_height);

        window.setWidth(width);
        window.setHeight(height);

        // Focusable and outside-touchable let a tap outside the popup close it.
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.dropdown_bg));

        ListView lv = (ListView) popupView.findViewById(R.id.spinlist);

        lv.setAdapter(new ListViewAdapter(context, Constant.more));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of Constant.more: 0 rates, 1 shares and 2 opens the
                // privacy policy. Any other position does nothing, and the popup is dismissed
                // after every tap.
                switch (position) {
                    case 0:
                        Helper.rate(context);
                        break;
                    case 1:
                        Helper.share(context);
                        break;
                    case 2:
                        startActivity(new Intent(context, PrivacyPolicy.class));
                        break;

                    default:
                        break;
                }
                window.dismiss();
            }
        });

        window.showOnAnchor(v, 2, 0);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        switch (requestCode) {
            //Gallery
            case 1:
                if (resultCode == RESULT_OK) {

                    // On RESULT_OK the picked image's content Uri arrives as the intent data.
                    Uri selectedImage = data.getData();
                    startCrop(selectedImage);

                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(context, "Cancelled image load", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(context, "Sorry! Failed to load image", Toast.LENGTH_SHORT)
                            .show();
                }
                break;

            // Camera
            case 2:
                if (resultCode == RESULT_OK) {
                    // photo is the instance field set in camera() and kept over a recreation; the
                    // camera writes to it, so no data from the intent is used.
                    Uri selectedImage = Uri.fromFile(photo);
                    startCrop(selectedImage);
                }
                break;


            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // The crop result is read before resultCode is checked, so the error branch below
                // can take its exception.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    // This may be null when the lookup fails, and then new File(null) throws into
                    // the catch below.
                    String picturePath = getRealPath(resultUri);

                    try {
                        File actualImage = new File(picturePath);
                        // The compressed bitmap is rotated as Helper.rotateImageIfRequired decides
                        // from resultUri and stored in Constant.clicked, where Edit reads it.
                        Bitmap compressedImage = new Compressor(context).compressToBitmap(actualImage);
                        Constant.clicked = Helper.rotateImageIfRequired(context, compressedImage, resultUri);

                    } catch (Exception e) {
                        // break leaves the switch, so Edit is not started after a failed read.
                        Helper.show(context, e.toString());
                        break;
                    }


                    // Edit starts only when the cropped picture was read.
                    Constant.from = 1;
                    startActivity(new Intent(getApplicationContext(), Edit.class));
                    break;
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    Helper.show(context, error.toString());
                }
                break;


        }
    }

    public void startCrop(Uri imageUri) {
        // The source Uri is also stored in Constant.cropuri for other screens.
        Constant.cropuri = imageUri;
        CropImage.activity(imageUri)
                .start(this);
    }

    public void chooseImage(int REQUEST_GALLERY) {
        // Picks from external images through a chooser; the given code comes back as requestCode
        // in onActivityResult.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(pickIntent, "Select Picture"), REQUEST_GALLERY);
    }

    public static File createImageFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        // This throws IOException if the Pictures directory can't be written, and camera() catches
        // it and leaves photo null.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    public String getRealPath(Uri uri) {
        String path = null;
        Cursor cursor = null;

        try {
            // Queries all columns of the Uri's row through the content resolver.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                // With no provider cursor, as for a file Uri, the Uri's own path is used as the
                // file path.
                return uri.getPath();
            }
            // Together these two moves leave the cursor on the first row.
            cursor.moveToNext();
            cursor.moveToFirst();

            // If the DATA column is absent, the index is -1 and the read throws, so the catch
            // shows the error and null is returned.
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
        } catch (Exception e) {
            Helper.show(context, e.toString());
            System.out.println("AAA : " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return path;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity also closes the activities below this one in the task, so back leaves the
        // app rather than returning to an earlier screen.
        finishAffinity();
    }

}
