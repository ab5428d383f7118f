/*
 * A photo editor screen that puts the user's picture (Constant.clicked) under a chosen frame, then
 * lets them add stickers, text, freehand drawing and a see-through overlay, mirror the picture,
 * and save the whole result as a JPEG before opening Share. State moves between screens through
 * static fields of Constant, and some of this class's own fields are static too. Each panel button
 * (frame, emoji, drawline, overlay) hides the other three panels before toggling its own. A new
 * picture goes through the gallery chooser, then the cropper, then compression and rotation in
 * onActivityResult, and ends up in Constant.clicked.
 */
package com.solnetec.modernhijab;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import id.zelory.compressor.Compressor;

import cropper.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import yuku.ambilwarna.AmbilWarnaDialog;

import util.Constant;
import util.DrawView;
import util.FrameAdapter;
import util.Helper;
import util.ListViewAdapter;
import util.RecyclerTouchListener;
import util.RelativePopupWindow;
import util.TouchImageView;

public class Edit extends Activity{

	FrameLayout frameview,frameEmoji,frametext;
	public static ImageView ivframe;
	Context context;

	RecyclerView rvframe,rvemoji,rvoverlay;
	FrameAdapter adapter;

	LinearLayout linearframe,linearemoji,linearoverlay;
	TouchImageView ivimage;
	int color = Color.parseColor("#000000");
	ImageView ivover,ivactivate;
	public static EditText et;
	public static Typeface externalFont;
	Typeface tflight;
	/**
	 * Index of the frame last applied; the frame click handler updates it only when Constant.from
	 * == 1.
	 */
	int selectedFrame = 0;

 	/**
 	 * Both flags are set back to true each time a frame is picked.
 	 */
 	Boolean touch1 = true;
	Boolean touch2 = true;

	int frameheight;

	// placement of the user's picture under the frame
	public static int startwidth = 0;
	public static int startHeight = 0;
	public static int width = 0;
	public static int height = 0;

	/**
	 * Double-click window shared by every sticker and text view: 0 means idle, 1 means a click
	 * came within the last second.
	 */
	int time = 0;

	String text;

	LinearLayout linearbottom;

	Boolean doubleTouch = false;

	ImageView ivbrush,ivemoji,ivframebtn,ivoverlay,ivflip;

	TextView header;

	final String font = "Montserrat-Regular.otf";

	Boolean f = false;

 	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_new);

		// Keeps the display on for as long as the editor window is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		context = Edit.this;
		header = (TextView) findViewById(R.id.my_header_text);
		ivframe  = (ImageView) findViewById(R.id.ivframe);
		linearframe = (LinearLayout) findViewById(R.id.linearframe);
		linearemoji = (LinearLayout) findViewById(R.id.linearemoji);
		rvframe = (RecyclerView) findViewById(R.id.recyclerview);
		rvemoji = (RecyclerView) findViewById(R.id.recyclerviewemoji);
		frameview = (FrameLayout) findViewById(R.id.frameview);
		frameEmoji = (FrameLayout) findViewById(R.id.frameemoji);
		frametext = (FrameLayout) findViewById(R.id.frametext);
		ivover = (ImageView) findViewById(R.id.ivover);
		relimage = (RelativeLayout) findViewById(R.id.relimage);
		linearDraw = (LinearLayout) findViewById(R.id.lineardraw);
		sb = (SeekBar) findViewById(R.id.seeksize);
		drawview = (DrawView) findViewById(R.id.drawview);
		ivactivate = (ImageView) findViewById(R.id.btnactivate);
		ivframebtn = (ImageView)findViewById(R.id.ivframebtn);
		ivemoji = (ImageView) findViewById(R.id.ivemoji);
		ivbrush = (ImageView)  findViewById(R.id.ivdraw);
		ivoverlay = (ImageView) findViewById(R.id.ivoverlay);

		linearbottom = (LinearLayout) findViewById(R.id.btmlinear);
		relgallery = (RelativeLayout) findViewById(R.id.relgallery);
		linearoverlay = (LinearLayout) findViewById(R.id.linearoverlay);
		sboverlay = (SeekBar) findViewById(R.id.seekalpha);
		rvoverlay = (RecyclerView) findViewById(R.id.rcvover);
		ivflip = (ImageView) findViewById(R.id.ivshare);
		ivflip.setImageResource(R.drawable.btn_flip);
		ivflip.setVisibility(View.VISIBLE);

		// The seekbar holds half the brush width, so 20 becomes progress 10, and the listener
		// below doubles the progress back to 20.
		sb.setProgress(brushWidth/2);
		// The overlay alpha starts at 125 on the 0 to 255 scale, about half opaque.
		sboverlay.setProgress(125);

		fix_color = getResources().getColor(R.color.line);
		drawview.setBrushColor(fix_color);
		drawview.setWidth(brushWidth);

		final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
		rvframe.setLayoutManager(mLayoutManager);
		rvframe.setItemAnimator(new DefaultItemAnimator());

		final RecyclerView.LayoutManager mLayoutManagerEmoji = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
		rvemoji.setLayoutManager(mLayoutManagerEmoji);
		rvemoji.setItemAnimator(new DefaultItemAnimator());

		// The adapter field is reassigned several times, so after onCreate it holds the frame
		// adapter when from == 1 and the overlay adapter otherwise.
		adapter = new FrameAdapter(context,Constant.smily,false);
		rvemoji.setAdapter(adapter);

		final RecyclerView.LayoutManager mLayoutManagerOverlay = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
		rvoverlay.setLayoutManager(mLayoutManagerOverlay);
		rvoverlay.setItemAnimator(new DefaultItemAnimator());

		adapter = new FrameAdapter(context,Constant.overlay,false);
		rvoverlay.setAdapter(adapter);

		// header font
		tflight = Typeface.createFromAsset(context.getAssets(),font);
		header.setTypeface(tflight);

		header.setText("Editor");

		// Reset to 0 so it matches frame 0, which is loaded below.
		Constant.selected_frame = 0;

		ivimage = new TouchImageView(context);
		// Cleared so the first mirror press starts from Constant.clicked rather than from an
		// earlier picture.
		Constant.flip = null;
		// The frame list, the automatic loading of frame 0 and the picture view are set up only
		// when Constant.from == 1.
		if (Constant.from == 1){
			adapter = new FrameAdapter(context,Constant.frames,true);
			rvframe.setAdapter(adapter);


			// Frame 0 is loaded 500 ms later through a Handler, on the main thread, which then
			// starts the AsyncTask.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					setTask task = new setTask(Constant.frames,0);
					task.execute();
				}
			},500);

			// The picture view has no layout params yet; setTask.onPostExecute sets its size and
			// margins.
			frameview.addView(ivimage);
		}

		setListeners();
    }

	// loads the selected frame in the background and places the user's picture under it
    public class setTask extends AsyncTask<Void,Void,Void>{
		int pos;
		ArrayList<Bitmap> ar;
		Bitmap frame;
		ProgressDialog dialog;

		/**
		 * pos must be a valid index into the list, because doInBackground calls ar.get(pos) with
		 * it.
		 */
		private setTask(ArrayList<Bitmap> frame,int pos){
			ar = frame;
			this.pos = pos;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog cannot be cancelled, so it blocks the screen until onPostExecute
			// dismisses it.
			dialog = new ProgressDialog(context);
			dialog.setTitle("Please wait");
			dialog.setMessage("Loading Frame...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// This runs on a worker thread and only reads the list; all view changes wait for
			// onPostExecute on the main thread.
			frame = ar.get(pos);

			Helper.CropBitmapTransparency(frame);

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			ivframe.setImageBitmap(frame);

			// The picture starts at 500 x 500. With startwidth = 0 and startHeight = 0, the right
			// margin is 0 + 5*500 = 2500 and the bottom margin is 0 + 10*500 = 5000.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(500, 500);
			params.leftMargin = startwidth; // left padding
			params.topMargin = startHeight;	// top padding

			// large right and bottom margins keep the view resizable when it is moved near the borders
			params.rightMargin = params.leftMargin + 5*(params.width) ;
			params.bottomMargin = params.topMargin + 10 * params.height;
			// Shows Constant.clicked, the unmirrored picture, whatever Constant.flip holds.
			ivimage.setImageBitmap(Constant.clicked);

			ivimage.setLayoutParams(params);
			dialog.dismiss();
		}
	}

	public void setListeners(){

		// frame picker: applies the chosen frame and clears stickers, text and drawing
		rvframe.addOnItemTouchListener(new RecyclerTouchListener(context,rvframe,new RecyclerTouchListener.ClickListener() {
			@Override
			public void onClick(View view, int position) {
				// A new frame loads only when from == 1, but the clearing below runs for every
				// click.
				if (Constant.from == 1) {
					selectedFrame = position;
					setTask task = new setTask(Constant.frames, position);
					task.execute();
				}
				// x and y go back to 0 together with the drawing paths.
				x=0;
				y=0;
				// Choosing a frame discards the freehand drawing, every sticker and every text
				// view.
				drawview.resetPaths();
				frameEmoji.removeAllViews();
				frametext.removeAllViews();

				Constant.selected_frame = selectedFrame;
				// The adapter is rebuilt after Constant.selected_frame is updated, so the list
				// redraws with the new selection.
				adapter = new FrameAdapter(context,Constant.frames,true);
				rvframe.setAdapter(adapter);

				touch1 = true;
				touch2 = true;

				close();

			}

			@Override
			public void onLongClick(View view, int position) {

			}
		}));

		// sticker picker: adds the chosen sticker on top of the frame
		rvemoji.addOnItemTouchListener(new RecyclerTouchListener(context,rvemoji,new RecyclerTouchListener.ClickListener() {
			@Override
			public void onClick(View view, final int position) {

				// Each sticker gets its own movable view, 200 x 200, added at the top-left of
				// frameEmoji.
				TouchImageView tiv = new TouchImageView(context);
				tiv.setImageBitmap(Constant.smily.get(position));
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200,200);
				tiv.setLayoutParams(params);
				// a second click within a second removes the sticker
				tiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View view) {
						// A click at time t sets time to 1 and schedules a reset 1000 ms later. A
						// second click before then removes the clicked view. Because time is
						// shared, a click on one sticker followed within a second by a click on
						// any other sticker or text removes that second view.
						if ( time == 0){
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									time = 0;
								}
							},1000);
							time=1;
						}else{
							frameEmoji.removeView(view);
						}
					}
				});
				frameEmoji.addView(tiv);

				// The sticker panel closes after each pick.
				closeEmoji();
			}

			@Override
			public void onLongClick(View view, int position) {

			}
		}));


		// sets the chosen overlay on the image
		rvoverlay.addOnItemTouchListener(new RecyclerTouchListener(context,rvoverlay,new RecyclerTouchListener.ClickListener() {
			@Override
			public void onClick(View view, int position) {

				Bitmap bmp = Constant.overlay.get(position);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				// A new overlay always starts at alpha 125, and the seekbar is moved to match.
				sboverlay.setProgress(125);
				ivover.setImageBitmap(bmp);
				ivover.setAlpha(125);
			}

			@Override
			public void onLongClick(View view, int position) {

			}
		}));

		// this seekbar sets the brush width
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
				// Only even widths occur: progress 7 gives 14 and progress 8 gives 16.
				brushWidth = i*2;
				drawview.setWidth(brushWidth);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		// this seekbar sets the transparency of the overlay image
		sboverlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
				// The seekbar progress is used directly as the overlay alpha.
				ivover.setAlpha(i);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

	}

	RelativeLayout relimage,relgallery;
	DrawView drawview;
	LinearLayout linearDraw;
	SeekBar sb, sboverlay;

	public void frame(View v){
		closeEmoji();
		closeDraw();
		closeOverlay();
		if ( linearframe.getVisibility() == View.GONE) {
			linearframe.setVisibility(View.VISIBLE);
			ivframebtn.setImageResource(R.drawable.frame_press);
		}else{
			close();
		}
	}

	public void emoji(View v){
		close();
		closeDraw();
		closeOverlay();
		if ( linearemoji.getVisibility() == View.GONE){
			linearemoji.setVisibility(View.VISIBLE);
			ivemoji.setImageResource(R.drawable.sticker_press);
		}else{
			closeEmoji();
		}
	}

	/**
	 * Opens a dialog where the user types text and picks its color and font; OK turns the text
	 * into a movable image on frametext.
	 */
	public void addText(View v){

		closeEmoji();
		closeDraw();
		close();
		closeOverlay();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogView = inflater.inflate(R.layout.text_dialog, null);

		// The dialog uses a transparent theme, and its content comes from text_dialog.
		final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
		dialog.setContentView(dialogView);

		ImageView ok = (ImageView) dialogView.findViewById(R.id.ivok);
		ImageView cancel = (ImageView) dialogView.findViewById(R.id.ivcancel);
		ImageView close = (ImageView) dialogView.findViewById(R.id.ivclose);
		ImageView ivcolor = (ImageView) dialogView.findViewById(R.id.my_color_picker);
		ImageView arrow = (ImageView) dialogView.findViewById(R.id.ivdrop);
		// This local et hides the static field Edit.et, and every handler inside this dialog uses
		// the local one.
		EditText et = (EditText) dialogView.findViewById(R.id.edittext1);
		View viewText = dialogView.findViewById(R.id.viewtext);


		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		ivcolor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The color picker always opens at black, and the chosen color is kept in the
				// field color, which OK uses for the bitmap.
				AmbilWarnaDialog dialog = new AmbilWarnaDialog(Edit.this, Color.BLACK, new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onOk(AmbilWarnaDialog dialog, int col) {
						color = col;
						et.setHintTextColor(color);
						et.setTextColor(color);
						dialog.getDialog().dismiss();
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
						dialog.getDialog().dismiss();
					}
				});
				dialog.getDialog().setTitle("Pick a Color");
				dialog.show();
			}
		});

		arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				LayoutInflater inflate = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view1 = inflate.inflate(R.layout.listview_dropdown,null,false);
				final RelativePopupWindow window = new RelativePopupWindow();
				window.setContentView(view1);
				// The dropdown is as wide as the text row it is anchored to.
				window.setWidth(viewText.getWidth());
				window.setHeight((int)getResources().getDimension(R.dimen.more_height));
				window.setFocusable(true);
				window.setOutsideTouchable(true);
				window.setBackgroundDrawable(getResources().getDrawable(R.drawable.dropdown_bg));

				ListView lv = (ListView) view1.findViewById(R.id.spinlist);
				lv.setAdapter(new ListViewAdapter(context,Constant.font));
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						// The font stays in Constant.fontname and the static externalFont after
						// the dialog closes, so the next text dialog renders with it unless
						// another font is picked.
						Constant.fontname = Constant.font[i];
						externalFont = Typeface.createFromAsset(context.getAssets(), "fonts/"+Constant.fontname+".ttf");
						et.setTypeface(externalFont);
						window.dismiss();
					}
				});

				window.showOnAnchor(viewText, 2, 0);
				// The arrow points up while the list is open, and the dismiss listener turns it
				// back down.
				arrow.setImageResource(R.drawable.btn_dropup);

				window.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						arrow.setImageResource(R.drawable.btn_dropdown);
					}
				});

			}
		});

		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				// Empty input shows a message, and the dialog closes in both cases.
				if ( et.getText().length() != 0){
					text = et.getText().toString();

					// The text is drawn into a bitmap, and the view is sized to that bitmap's
					// width and height.
					Bitmap mBitmap = Helper.getTextBitmap(text,externalFont,color);
					int h = mBitmap.getHeight();
					int w = mBitmap.getWidth();

					final TouchImageView tv = new TouchImageView(context);

					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);

					// A text bitmap of 300 x 80 gets a right margin of 100 + 5*300 = 1600 and a
					// bottom margin of 200 + 10*80 = 1000.
					params.leftMargin = 100; // left padding
					params.topMargin = 200;	// top padding

					// large right and bottom margins keep the view resizable when it is moved near the borders
					params.rightMargin = params.leftMargin + 5*(params.width) ;
					params.bottomMargin = params.topMargin + 10 * params.height;

					tv.setImageBitmap(mBitmap);

					// a second click within a second removes the text
					tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(final View view) {
							if ( time == 0){
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										time = 0;
									}
								},1000);
								time=1;
							}else{
								frametext.removeView(view);
							}
						}
					});


					// Text views live in frametext, so choosing a frame clears them.
					frametext.addView(tv, params);
				}else{
					Helper.show(Edit.this,"Please Enter Text");
				}

				dialog.dismiss();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	public void drawline(View v){
		// Any exception while toggling the drawing panel is shown as a message and not rethrown.
		try {
			close();
			closeEmoji();
			closeOverlay();

			if (linearDraw.getVisibility() == View.GONE) {
				linearDraw.setVisibility(View.VISIBLE);
				ivbrush.setImageResource(R.drawable.brush_press);
			} else {
				closeDraw();
			}
		}catch (Exception e){
			Helper.show(context,e.toString());
		}
	}

	public void gallery(View v){
		closeEmoji();
		closeDraw();
		close();

		// The chooser opens when doubleTouch is set, which also clears the flag, or when from ==
		// 1; otherwise only a hint is shown.
		if ( doubleTouch){
			chooseImage();
			doubleTouch = false;
		}else {
			if (Constant.from == 1){
				chooseImage();
			}else{
				Helper.show(context, "double click on pic to remove that pic and insert new pic");
			}
		}
	}

	public void overlay(View v){
		closeEmoji();
		closeDraw();
		close();
		if ( linearoverlay.getVisibility() == View.GONE){
			linearoverlay.setVisibility(View.VISIBLE);
			ivoverlay.setImageResource(R.drawable.effect_press);
		}else{
			closeOverlay();
		}
	}

	/**
	 * Despite its name, this mirrors the picture. Each press mirrors the last result again.
	 * Constant.flip is cleared wherever a new picture is taken: a new Edit or a new crop.
	 */
	public void share(View v){
		// Each press mirrors the last result, so pressing twice brings back the picture's original
		// orientation.
		if (Constant.flip != null){
			Constant.flip = Helper.flip(Constant.flip, 0);
			ivimage.setImageBitmap(Constant.flip);
		}else{
			Constant.flip = Helper.flip(Constant.clicked,0);
			ivimage.setImageBitmap(Constant.flip);
		}
	}


	/**
	 * Dims the frame to alpha 80 of 255 so the picture under it shows through. Like showFrame, it
	 * needs onCreate to have run first, because ivframe is set there.
	 */
	public static void hideFrame(){
		ivframe.setAlpha(80);
	}

	public static void showFrame(){
		ivframe.setAlpha(255);
	}

	// used to choose image from gallery
	public void chooseImage() {
		// Request code 1 is the one onActivityResult matches for a picked image.
		Intent choosePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(Intent.createChooser(choosePictureIntent, "Select Picture"), 1);
	}


	public void close(){
		linearframe.setVisibility(View.GONE);
		ivframebtn.setImageResource(R.drawable.frame_unpress);
	}

	public void closeEmoji(){
		linearemoji.setVisibility(View.GONE);
		ivemoji.setImageResource(R.drawable.sticker_unpress);
	}

	public void closeDraw(){
		linearDraw.setVisibility(View.GONE);
		ivbrush.setImageResource(R.drawable.brush_unpress);
	}
	public void closeOverlay(){
		linearoverlay.setVisibility(View.GONE);
		ivoverlay.setImageResource(R.drawable.effect_unpress);
	}

	/**
	 * Starts as black, but onCreate replaces it with R.color.line before the first stroke; the
	 * brush color picker opens at its current value.
	 */
	public static int fix_color = Color.BLACK;

	public void color(View v){
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(context,
				fix_color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				fix_color = color;
				drawview.setBrushColor(fix_color);

				dialog.getDialog().dismiss();
			}
			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
				dialog.getDialog().dismiss();
			}
		});
		dialog.getDialog().setTitle("Pick a Color");
		dialog.show();
	}

	/**
	 * Toggled by activate; turning it off also hides the drawing panel.
	 */
	public static Boolean draw = false;
	int brushWidth = 20;

	/**
	 * Reset to 0 whenever a frame is picked.
	 */
	int x = 0;
	int y = 0;

	public void activate(View view){
		if (draw == false){
			draw = true;
			ivactivate.setImageResource(R.drawable.btn_deactivate);
		}else {
			draw = false;
			ivactivate.setImageResource(R.drawable.btn_activate);
			closeDraw();
		}
	}

	// saves the edited image and opens the share screen
	public void done(View v){

		// Renders relimage, which holds the picture, frame, overlay, stickers, text and drawing,
		// into one bitmap.
		Bitmap bitmap = Helper.getBitmap(relimage);
		Constant.edited = bitmap;

		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/"+getResources().getString(R.string.app_name));
		myDir.mkdirs();
		Random generator = new Random();
		// The file name is MH- followed by a number from 0 to 9999, for example MH-4821.jpg.
		int n = 10000;
		n = generator.nextInt(n);
		String fname = "MH-" + n +".jpg";
		File file = new File(myDir, fname);
		Constant.saved_file = file;
		// When the random number repeats, the older file with that name is deleted and replaced.
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Written as JPEG at full quality, 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();

			Helper.show(Edit.this, "Image Saved");

			// show_from is set to 0 before Share starts.
			Constant.show_from = 0;
			Intent it = new Intent(Edit.this, Share.class);
			startActivity(it);
		} catch (FileNotFoundException e) {
			Helper.show(Edit.this,e.toString());
		} catch (IOException e) {
			Helper.show(Edit.this,e.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri selectedImage;
		switch (requestCode) {
			case 1: // choosen image
				if (resultCode == RESULT_OK) {
					// The URI of the picked image comes from the result intent.
					selectedImage = data.getData();

					// The picked image goes to the cropper, and its result returns under the
					// cropper's request code.
					startCrop(selectedImage);
				} else if (resultCode == RESULT_CANCELED) {
					Toast.makeText(context, "Cancelled image load", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "Sorry! Failed to load image", Toast.LENGTH_SHORT).show();
				}

				break;


			case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE: // cropped image
				// Read for both result codes, because the error branch needs result.getError().
				CropImage.ActivityResult result = CropImage.getActivityResult(data);
				// A cancelled crop is ignored without a message; an error is shown.
				if (resultCode == Activity.RESULT_OK) {
					Uri resultUri = result.getUri();

					// getRealPath may return null; new File(null) then throws, and the catch below
					// shows that as a message.
					String picturePath = getRealPath(resultUri);
					try {
						File actualImage = new File(picturePath);

						// The picture is compressed first, then rotated if
						// Helper.rotateImageIfRequired finds it needs it, and only then stored as
						// the new Constant.clicked.
						Bitmap mBitmap = new Compressor(context).compressToBitmap(actualImage);
						mBitmap = Helper.rotateImageIfRequired(context,mBitmap,resultUri);
						Constant.clicked = mBitmap;
						Constant.flip = null;
					}catch (Exception e){
						Helper.show(context,e.toString());
					}

					// This runs even when the try failed, and then it shows whatever picture
					// Constant.clicked already held.
					ivimage.setImageBitmap(Constant.clicked);
				} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
					Helper.show(context, result.getError().toString());
				}
				break;
		}
	}

	public void startCrop(Uri imageUri) {
		// The source URI is kept in Constant.cropuri before the cropper starts.
		Constant.cropuri = imageUri;
		CropImage.activity(imageUri).start(this);
	}

	// returns the file path of an image uri, or the uri path when there is no cursor
	public String getRealPath(Uri imageUri) {
		Cursor cursor = null;
		int column_index;
		String path = null;
		try{
			cursor = context.getContentResolver().query(imageUri,null,null,null,null);
			if (cursor == null){
				return imageUri.getPath();
			}
			// moveToFirst puts the cursor on the first row no matter where moveToNext left it.
			cursor.moveToNext();
			cursor.moveToFirst();
			// getColumnIndex returns -1 when there is no DATA column; getString then throws, the
			// catch shows the error, and the method returns null.
			column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			path = cursor.getString(column_index);
		}catch (Exception e){
			Helper.show(context, e.toString());
			System.out.println("AAA : "+e.toString());
		}finally {
			if (cursor != null){
				cursor.close();
			}
		}

		// This is the DATA column value, or null when any step above threw.
		return path;
	}

	public void back(View v){
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// The finish call comes after super.onBackPressed, so the screen is closed either way.
		super.onBackPressed();
		finish();
	}
}
