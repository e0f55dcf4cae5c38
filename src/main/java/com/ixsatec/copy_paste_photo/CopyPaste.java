/*
 * Runs a two-stage photo cut-and-paste screen. The user traces a closed outline on a first photo
 * and the traced region is cut out. A second photo is then loaded as a background, and the cut
 * piece can be dragged, pinched and rotated on it before the merged image is saved and optionally
 * shared. Photos are decoded off the UI thread by bitmap_load and fitted by scaleImage, which sets
 * scaledBitmap, mCanvas and se_width/se_height for the tracing and cutting code. onTouch collects
 * points into the static points list and draws the outline through mCanvas, showCutImage turns the
 * points into ct, and initializeforPasting sets dest and starts the second load, after which
 * moveBitmapMerged redraws background plus ct through the shared matrix. An interstitial ad is
 * loaded until one has been dismissed, which is recorded in shared preferences, and sharing goes
 * through a SocialAuthAdapter whose login callback opens a caption dialog.
 */
package com.ixsatec.copy_paste_photo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Insets;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fr.elbaquero.magnifyingview.MagnifyingView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthAdapter.Provider;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

/**
 * Acts as the click listener for every button it wires up and as the touch listener for tracing on
 * drawing during the first stage; the paste stage replaces that touch handling with
 * moveBitmapMerged.
 */
public class CopyPaste extends AppCompatActivity implements OnClickListener,
		OnTouchListener {
	/**
	 * drawing shows the photo being traced and later the merged result; SaveImage, the caption
	 * dialog and the share screen all read whatever bitmap it currently holds.
	 */
	ImageView drawing, gp, fb, tw, ln, coped_que;
	RelativeLayout sharer_container, alcont, direc_bot, direc;
	private Uri fileUri;
	SharedPreferences spf;
	ImageView stepCounter, drawing_touch;
	ImageView showingimg;
	MagnifyingView mMagnify;
	LinearLayout step_two_buttons;
	/**
	 * Set by bitmap_load to whether the last decode returned null; when true, onPostExecute shows
	 * the memory alert instead of the image.
	 */
	Boolean selectChange = false;
	ImageView coped_img;
	boolean outMem = false;
	LinearLayout downbutons;
	SharedPreferences.Editor edt;

	/**
	 * The decoded photo before fitting to the screen; removeButons puts it back on drawing so each
	 * new outline starts from an unmarked image.
	 */
	Bitmap input;
	ImageView done_img;

	/**
	 * Outline vertices in scaledBitmap coordinates, replaced on every ACTION_DOWN in onTouch. It
	 * is static, so all instances of the activity share it, and getImage2 appends a closing copy
	 * of the first point.
	 */
	public static List<Point> points;

	ImageView create_another;
	Button create_close;
	/**
	 * Bounding box of the current stroke in view pixels, reset on finger down and widened on each
	 * move.
	 */
	private int leftX = 0;
	private int rightX = 0;
	private int upY = 0;
	private int downY = 0;

	/**
	 * False while tracing the first photo, true once initializeforPasting has started the paste
	 * stage; the done button saves when true and previews the cut when false.
	 */
	boolean dest = false;

	int selected = 0, lastupx = 0, lastupy = 0;

	/**
	 * Stroke paint for outlines drawn through mCanvas; drawPathOnTouch adds a dash effect to it
	 * and removeButons replaces it with a plain one.
	 */
	Paint paint;
	/**
	 * Draws directly into scaledBitmap, so outline strokes become part of the pixels that
	 * getImage2 later cuts from.
	 */
	Canvas mCanvas;
	RelativeLayout croped_conatiner;
	Bitmap output;
	/**
	 * The inflated crop/cancel overlay while it is on screen, null otherwise; removeButons uses it
	 * to take the overlay off alcont.
	 */
	RelativeLayout childcont;
	/**
	 * Usable window size in pixels, set in onCreate; it is both the decode target and the fitting
	 * box for the first photo.
	 */
	int wwidth, height;
	/**
	 * The cut-out piece: a transparent bitmap the size of the first scaled photo with only the
	 * traced region opaque; null until a cut is made.
	 */
	Bitmap ct;
	public String outputMedia_s;

	/**
	 * Static, so every instance uses the adapter most recently created by startdisplay.
	 */
	private static SocialAuthAdapter adapter;

	ImageView canc_before_crop_img;

	String session = "";
	Uri pathd;
	/**
	 * Size of the bitmap last produced by scaleImage; getImage2 allocates the cut canvas with
	 * these dimensions.
	 */
	public int se_height, se_width;

	/**
	 * Request codes for startActivityForResult; onActivityResult picks how to obtain the photo
	 * path by which code comes back.
	 */
	public int CAMERA_KITKAT = 1;
	public int CAMERA_OTHER = 2;
	public int GALLERY_KITKAT = 3;
	public int GALLERY_OTHER = 4;

	String path = "";
	int heigh_fro_msk;
	int curent_rotation = 0;
	boolean kitKatCam = false;
	/**
	 * True when the current photo came from the camera; bitmap_load then treats pathd's string as
	 * a file path instead of resolving a content URI.
	 */
	boolean from;
	public Uri outputMedia_u;
	/**
	 * Holds a loaded ad until it is shown, fails to show or is dismissed; while null,
	 * displayInterstitial does nothing.
	 */
	private InterstitialAd interstitial_admob;

	/**
	 * Converts dp to pixels with the display density and truncates; for example, 16 dp at density
	 * 2.0 gives 32.
	 */
	private int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Shows a loaded interstitial, if any, then lets the default back handling finish the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		displayInterstitial();
		super.onBackPressed();
	}

	// ///////// Zooming Works /////////////
	private Matrix matrix = new Matrix();
	/**
	 * matrix positions ct on the background during pasting, and savedMatrix is its snapshot at the
	 * start of a drag or pinch, so each move event rebuilds from that base instead of compounding
	 * on the previous move.
	 */
	private Matrix savedMatrix = new Matrix();
	/**
	 * Gesture states for moveBitmapMerged: NONE between gestures, DRAG for one finger, and ZOOM
	 * after a second finger lands more than 10 px from the first.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode = NONE;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	/**
	 * Finger spacing when the second pointer went down; the zoom factor is measured against it.
	 */
	private float oldDist = 1f;
	/**
	 * Finger angle in degrees when the second pointer went down; the rotation applied is the
	 * current angle minus this.
	 */
	private float d = 0f;
	private float newRot = 0f;
	/**
	 * Non-null only while two fingers are down; move events rotate only while it is set.
	 */
	private float[] lastEvent = null;
	private float mRotationDegrees = 0.f;
	Bitmap scaledBitmap;

	public void zoomFunctionality() {

	}

	/**
	 * Picks a decode subsampling factor from the smaller of the two rounded side ratios, so one
	 * axis stays near or above the requested size. For example, a 4000×3000 image against
	 * 1080×1920 gives heightRatio round(1.56)=2 and widthRatio round(3.70)=4, so 2 is returned and
	 * the decode is about 2000×1500. An image within both limits keeps 1.
	 */
	static int calculateInSampleSizeB(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height1 = options.outHeight;
		final int width1 = options.outWidth;
		int inSampleSize = 1;
		if (height1 > reqHeight || width1 > reqWidth) {
			final int heightRatio = Math.round((float) height1
					/ (float) reqHeight);
			final int widthRatio = Math
					.round((float) width1 / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Resolves a content URI to a file path through RealPathUtil, because the decoding below works
	 * on paths.
	 */
	private String getPathFromUri(Uri contentUri) {

		return RealPathUtil.getPath(this, contentUri);
	}

	/**
	 * Decodes in two passes: a bounds-only pass sizes inSampleSize against the window, then the
	 * real decode runs, mutable where supported, and the result is passed through
	 * ExifUtil.rotateBitmap with the file path. Camera photos use the URI string directly as the
	 * path. Returns null on a null URI, on any exception (which is logged), or on
	 * OutOfMemoryError, which also sets outMem for bitmap_load's alert.
	 */
	public Bitmap getBitmapFromUri(Uri selectedimage, boolean fromCamer,
			boolean from_other) {

		if (selectedimage == null)
			return null;
		try {
			String path11;
			if (fromCamer)
				path11 = selectedimage.toString();
			else
				path11 = getPathFromUri(selectedimage);
			BitmapFactory.Options options = new BitmapFactory.Options();

			// A bounds-only decode fills outWidth and outHeight without allocating pixels, which
			// is all calculateInSampleSizeB needs.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path11, options);
			options.inSampleSize = calculateInSampleSizeB(options, wwidth,
					height);
			Bitmap bitmap;
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				options.inMutable = true;
			}
			// Must be cleared again, or the second decode would also return no bitmap.
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path11, options);
			int orientation1 = 0;
			if (fromCamer) {
				ExifInterface exif = new ExifInterface(""
						+ new File("" + selectedimage).getAbsolutePath());
				orientation1 = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
			} else {

				orientation1 = getOrientation(CopyPaste.this, selectedimage);
			}
			bitmap = ExifUtil.rotateBitmap(path11, bitmap);

			return bitmap;
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		} catch (OutOfMemoryError e) {
			outMem = true;
		}

		return null;
	}

	/**
	 * Returns true only when both storage permissions are already held. Otherwise it requests the
	 * missing ones with code 100 and returns false, and loading resumes in
	 * onRequestPermissionsResult.
	 */
	private boolean checkPermissions() {
		int result;
		List<String> listPermissionsNeeded = new ArrayList<>();
		for (String p : permissions) {
			result = ContextCompat.checkSelfPermission(this, p);
			if (result != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(p);
			}
		}
		if (!listPermissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
			return false;
		}
		return true;
	}

	String[] permissions = new String[]{
			android.Manifest.permission.READ_EXTERNAL_STORAGE,
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
	/**
	 * Starts the first-stage load only when the first permission in the request was granted; when
	 * only one was missing, that one is at index 0. A denial leaves the screen without a photo.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 100:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					new bitmap_load(true).execute();
				}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		path = in.getStringExtra("Image_name");
		from = in.getBooleanExtra("From_Camera", false);
		kitKatCam = in.getBooleanExtra("Kitkat_Camera", false);

		// On API 30 and up, the window bounds minus the system bar insets give the usable area;
		// for example, a 1080×2400 window with a 100 px top bar and a 150 px bottom bar gives
		// height 2150.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			WindowMetrics wm = getWindowManager().getCurrentWindowMetrics();
			Insets i = wm.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
			height = wm.getBounds().height() - i.bottom - i.top ;
			wwidth = wm.getBounds().width() - i.left - i.right;
		} else {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			wwidth = metrics.widthPixels;
			height = metrics.heightPixels;
		}

		// setContentView must come before startdisplay, which looks up every view in this layout.
		setContentView(R.layout.activity_main);

		spf = getSharedPreferences("copy_shared", MODE_PRIVATE);
		edt = spf.edit();

		// copy_add becomes true once an interstitial has been dismissed, so from then on no ad is
		// loaded in any later onCreate.
		boolean showAd = spf.getBoolean("copy_add", false);

		if (!showAd) {
			AdRequest adRequest = new AdRequest.Builder().build();

			InterstitialAd.load(this, getResources().getString(R.string.adInter),
					adRequest, showAds_onBack);
		}

		startdisplay();
	}

	/**
	 * Switches the two stage buttons to delete and save icons for the paste stage; only the images
	 * change, and onClick still routes by view id and dest.
	 */
	public void change_Layout() {

		canc_before_crop_img.setImageResource(R.drawable.m_delete);
		done_img.setImageResource(R.drawable.m_save);

	}

	/**
	 * Builds the social sharing adapter, looks up and hides the views for later stages, and wires
	 * the click listeners. It also attaches onTouch to drawing for tracing and starts loading the
	 * photo named by the intent extra once permissions allow.
	 */
	public void startdisplay() {

		adapter = new SocialAuthAdapter(new ResponseListener());

		// adding provider and icon
		adapter.addProvider(Provider.FACEBOOK, R.drawable.facebook);
		adapter.addProvider(Provider.TWITTER, R.drawable.twitter);
		adapter.addProvider(Provider.GOOGLEPLUS, R.drawable.googleplus);

		sharer_container = findViewById(R.id.all_sharer_container);

		showingimg = findViewById(R.id.s_sharing);
		direc = findViewById(R.id.directions);
		direc_bot = findViewById(R.id.directions_bot);

		TextView dir_description = findViewById(R.id.dir_description);

		Typeface tf = Typeface.createFromAsset(getAssets(), "stylus.otf");

		TextView dir_description_bot = findViewById(R.id.dir_description_bot);
		dir_description.setTypeface(tf);
		dir_description_bot.setTypeface(tf);

		dir_description.setText("Please select a closed path.");
		dir_description_bot
				.setText("Move your fingers on screen to drag, Pinch to zoom and rotate the pasted image.");

		ImageView dir_cross = findViewById(R.id.dir_cross);

		ImageView dir_cross_bot = findViewById(R.id.dir_cross_bot);

		dir_cross_bot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Of the two calls the later one wins, so this hint ends GONE; each such pair in
				// this class leaves the view in whichever state is set last.
				direc_bot.setVisibility(View.INVISIBLE);
				direc_bot.setVisibility(View.GONE);
			}
		});

		dir_cross.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Ends INVISIBLE, so the hint keeps its layout space.
				direc.setVisibility(View.GONE);
				direc.setVisibility(View.INVISIBLE);
			}
		});
		direc_bot.setVisibility(View.GONE);
		direc_bot.setVisibility(View.INVISIBLE);

		fb = findViewById(R.id.s_sh_facebook);
		tw = findViewById(R.id.s_sh_twitter);
		gp = findViewById(R.id.s_sh_google);
		ln = findViewById(R.id.s_sh_linkedin);

		downbutons = findViewById(R.id.downbutons);

		drawing_touch = findViewById(R.id.imgs_touch);
		drawing_touch.setVisibility(View.GONE);
		drawing_touch.setVisibility(View.INVISIBLE);
		downbutons.setVisibility(View.GONE);
		downbutons.setVisibility(View.INVISIBLE);

		create_another = findViewById(R.id.create_another);
		create_another.setOnClickListener(this);
		create_close = findViewById(R.id.close);
		create_close.setOnClickListener(this);

		fb.setOnClickListener(this);
		tw.setOnClickListener(this);
		gp.setOnClickListener(this);
		ln.setOnClickListener(this);
		sharer_container.setVisibility(View.GONE);
		sharer_container.setVisibility(View.INVISIBLE);

		croped_conatiner = findViewById(R.id.croped_layout);
		step_two_buttons = findViewById(R.id.g_step_two_butons);
		coped_img = findViewById(R.id.coped_img);

		stepCounter = findViewById(R.id.s_stepHeading);
		stepCounter.setImageResource(R.drawable.stepb);
		stepCounter.setVisibility(View.GONE);
		stepCounter.setVisibility(View.INVISIBLE);

		findViewById(R.id.manda_camera).setOnClickListener(this);
		findViewById(R.id.manda_gallery).setOnClickListener(this);

		croped_conatiner.setOnClickListener(this);
		step_two_buttons.setVisibility(View.INVISIBLE);
		step_two_buttons.setVisibility(View.GONE);
		croped_conatiner.setVisibility(View.INVISIBLE);
		croped_conatiner.setVisibility(View.GONE);

		LinearLayout canc_before_crop = findViewById(R.id.g_cancel_before_paste_layout);
		canc_before_crop_img = findViewById(R.id.g_cancel_before_paste_img);
		done_img = findViewById(R.id.g_crop_img);

		findViewById(R.id.g_crop_done).setOnClickListener(this);
		canc_before_crop.setOnClickListener(this);
		drawing = findViewById(R.id.imgs);
		drawing.setOnTouchListener(this);
		// bitmap_load reads pathd, so it must be set before the load starts.
		pathd = Uri.parse(path);
		if(checkPermissions()){
			new bitmap_load(true).execute();
		}

		alcont = findViewById(R.id.totalContainer);
		// Set up after the load starts, but the load's onPostExecute runs later on this same
		// thread, so the paint exists before any tracing can begin.
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.WHITE);

	}

	/**
	 * Shows the background photo with ct drawn on top at the origin, which also hands touch
	 * handling to moveBitmapMerged, then shows the step controls; it runs after the second photo
	 * has loaded.
	 */
	public void showHorListView() {

		makeMaskImage(drawing, scaledBitmap, ct);

		downbutons.setVisibility(View.VISIBLE);
		stepCounter.setVisibility(View.VISIBLE);

	}

	// ///////////// Zooming ///////////////

	public void makeMaskTouchCircles(Float x, Float y, Float x2, Float y2) {
		// Draws the two-finger feedback into a fresh transparent bitmap the size of ct: for each
		// finger, a blue ring of radius 65 inside a green ring of radius 75, with a green line
		// joining them. The result is shown centered in drawing_touch.
		drawing_touch.invalidate();
		drawing_touch.setImageDrawable(null);

		Bitmap resultingImage = Bitmap.createBitmap(ct.getWidth(),
				ct.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultingImage);
		Paint pain = new Paint();

		pain.setStyle(Paint.Style.STROKE);
		pain.setStrokeWidth(4f);

		pain.setARGB(255, 0, 0, 255);
		canvas.drawCircle(x, y, 65, pain);

		pain.setARGB(255, 0, 255, 0);
		canvas.drawCircle(x, y, 75, pain);

		canvas.drawCircle(x2, y2, 75, pain);

		pain.setARGB(255, 0, 0, 255);
		canvas.drawCircle(x2, y2, 65, pain);

		canvas.drawLine(x, y, x2, y2, pain);

		paint.setXfermode(null);
		drawing_touch.setImageBitmap(resultingImage);
		drawing_touch.setScaleType(ImageView.ScaleType.CENTER);

	}

	/**
	 * Euclidean distance between the first two pointers; for example, (100,100) and (400,500) give
	 * 500. At least two pointers must be down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Stores the average of the first two pointers in point; this becomes the zoom pivot.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Angle in degrees of the vector from pointer 1 to pointer 0, in the range -180 to 180.
	 * Pointer 0 to the right of pointer 1 at equal height gives 0, and directly below it gives 90,
	 * because y grows downward.
	 */
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Renders the paste preview: a new bitmap the size of the background gets the background at
	 * the origin and ct transformed by matrix, and it replaces drawing's image. moveBitmapMerged
	 * calls this on every touch event, so each event allocates a full-size bitmap.
	 */
	public void makeMaskImageTouch(ImageView drawing1, Bitmap getImage1,
			Bitmap image2Clip) {
		Bitmap resultingImage = Bitmap.createBitmap(getImage1.getWidth(),
				getImage1.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(resultingImage);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		canvas.drawBitmap(getImage1, 0, 0, null);

		canvas.drawBitmap(image2Clip, matrix, null);

		paint.setXfermode(null);

		drawing1.setImageBitmap(resultingImage);

		drawing1.setScaleType(ImageView.ScaleType.CENTER);

	}

	// /////////////// Zooming Ends ////////////////

	public void makeMaskImage(ImageView drawing1, Bitmap getImage1,
			Bitmap image2Clip) {
		// Initial paste render. ct is drawn untransformed at the origin, so the piece sits at the
		// same coordinates it had in the first photo. moveBitmapMerged is installed so later
		// touches move it through matrix.
		Bitmap resultingImage = Bitmap.createBitmap(getImage1.getWidth(),
				getImage1.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(resultingImage);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		canvas.drawBitmap(getImage1, 0, 0, null);

		canvas.drawBitmap(image2Clip, 0, 0, paint);

		paint.setXfermode(null);

		drawing1.setImageBitmap(resultingImage);

		drawing1.setScaleType(ImageView.ScaleType.CENTER);

		drawing1.setOnTouchListener(moveBitmapMerged);

	}

	/**
	 * Handles drag, pinch and rotate for the pasted piece. Each gesture starts from savedMatrix,
	 * captured on finger down, so move events replace rather than accumulate the translation or
	 * scale, and the result stays in matrix for the next gesture. Every event ends by redrawing
	 * through makeMaskImageTouch and returns true to keep receiving the gesture.
	 */
	OnTouchListener moveBitmapMerged = new OnTouchListener() {

		// True from second finger down until a finger lifts; it gates the finger ring overlay.
		boolean dualtap = false;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			drawing_touch.setVisibility(View.VISIBLE);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN:
				dualtap = false;
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				lastEvent = null;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				// Fingers 10 px apart or closer do not start a pinch, because dividing by a tiny
				// oldDist would make the scale very large.
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = ZOOM;
				}
				// The start angle is recorded even when the fingers were too close for ZOOM, but
				// rotation is applied only in ZOOM mode.
				lastEvent = new float[4];

				lastEvent[0] = event.getX(0);
				lastEvent[1] = event.getX(1);
				lastEvent[2] = event.getY(0);
				lastEvent[3] = event.getY(1);
				d = rotation(event);
				dualtap = true;
				break;
			// No break: a full lift shares the reset below.
			case MotionEvent.ACTION_UP:
				dualtap = false;
			case MotionEvent.ACTION_POINTER_UP:
				dualtap = false;
				// After one of two fingers lifts, mode is NONE, so the remaining finger moves
				// nothing until it is lifted and pressed again.
				mode = NONE;
				lastEvent = null;
				drawing_touch.setVisibility(View.INVISIBLE);
				drawing_touch.setVisibility(View.GONE);
				break;
			case MotionEvent.ACTION_MOVE:

				if (mode == DRAG) {

					// Restores the snapshot, then translates by the offset from the down point;
					// moving 30 px right of start gives postTranslate(30, 0) on savedMatrix.
					matrix.set(savedMatrix);
					// create the transformation in the matrix of points
					float dx = event.getX() - start.x;
					float dy = event.getY() - start.y;
					matrix.postTranslate(dx, dy); // apply transformation to the image
				} else if (mode == ZOOM) {
					if (dualtap)
						makeMaskTouchCircles(event.getX(0), event.getY(0),
								event.getX(1), event.getY(1));

					float newDist = spacing(event);
					if (newDist > 10f) {
						matrix.set(savedMatrix);
						// scale > 1 means zoom in, scale < 1 means zoom out
						float scale = (newDist / oldDist);
						// For example, fingers 200 px apart at second down and 300 px apart now
						// give scale 1.5 about the initial midpoint.
						matrix.postScale(scale, scale, mid.x, mid.y);
					}

					if (lastEvent != null && event.getPointerCount() == 2) {
						newRot = rotation(event);
						// r is measured from the angle at second down. When the scale step above
						// has reset matrix to savedMatrix, the rotation is relative to the gesture
						// start and not added to the previous move.
						float r = newRot - d;
						float[] values1 = new float[9];
						matrix.getValues(values1);
						float tx = values1[2];
						float ty = values1[5];
						float sx = values1[0];
						int xc = v.getWidth() / 2;
						int yc = v.getHeight() / 2;

						// The pivot is the center of ct's bounds in background coordinates, not
						// the finger midpoint or the piece's transformed position.
						matrix.postRotate(r, ct.getWidth() / 2,
								ct.getHeight() / 2);

					}
				}
				makeMaskImageTouch(drawing, scaledBitmap, ct);
				return true;
			}
			makeMaskImageTouch(drawing, scaledBitmap, ct);
			return true;
		}
	};

	/**
	 * Fits drawing's current bitmap into a box, keeping the aspect ratio by taking the smaller
	 * axis factor. The first photo uses the window (wwidth × height) and the second a width ×
	 * width square. For example, 2000×1500 into 1080×1920 gives min(0.54, 1.28)=0.54 and a
	 * 1080×810 result. The result becomes scaledBitmap and drawing's image, and its size goes into
	 * se_width/se_height.
	 */
	private void scaleImage(ImageView view, int width, boolean fromStart) {
		// Get bitmap from the the ImageView.
		float scale = 0;
		Drawable drawing = view.getDrawable();
		Bitmap bitmap = ((BitmapDrawable) drawing).getBitmap();

		// Get current dimensions AND the desired bounding box

		int width1 = bitmap.getWidth();

		int height1 = bitmap.getHeight();

		// Determine how much to scale: the dimension requiring less scaling
		// is
		// closer to the its side. This way the image always stays inside
		// your
		// bounding box AND either x/y axis touches it.

		if (fromStart) {
			float xScale = ((float) wwidth) / width1;
			float yScale = ((float) this.height) / height1;

			scale = (xScale <= yScale) ? xScale : yScale;
		} else {
			float xScale = ((float) width) / width1;
			float yScale = ((float) width) / height1;
			scale = (xScale <= yScale) ? xScale : yScale;
		}

		// Create a matrix for the scaling and add the scaling data
		Matrix matrix1 = new Matrix();
		matrix1.postScale(scale, scale);

		// Create a new bitmap and convert it to a format understood by the
		// ImageView
		Bitmap scaledBitmap1 = Bitmap.createBitmap(bitmap, 0, 0, width1,
				height1, matrix1, true);
		scaledBitmap = scaledBitmap1;
		drawing = new BitmapDrawable(scaledBitmap1);
		width1 = scaledBitmap1.getWidth();
		height1 = scaledBitmap1.getHeight();

		// Apply the scaled bitmap
		view.setImageDrawable(drawing);

		// Only the first photo resizes the view to the scaled height and gets a fresh mCanvas for
		// outline drawing; the paste stage keeps the previous mCanvas.
		if (fromStart) {
			// Now change ImageView's dimensions to match the scaled image

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
					.getLayoutParams();
			params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			params.height = height1;
			mCanvas = new Canvas(scaledBitmap1);

			view.setLayoutParams(params);
		}
		se_height = height1;
		se_width = width1;

	}

	/**
	 * Reads the media store's orientation column for the URI; returns -1 unless exactly one row
	 * matches.
	 */
	public static int getOrientation(Context context, Uri photoUri) {
		Cursor cursor = context
				.getContentResolver()
				.query(photoUri,
						new String[] { MediaStore.Images.ImageColumns.ORIENTATION },
						null, null, null);

		if (cursor.getCount() != 1) {
			cursor.close();
			return -1;
		}

		cursor.moveToFirst();
		int orientation = cursor.getInt(0);
		cursor.close();
		return orientation;
	}

	// /// Saving Work
	public void SaveImage() throws IOException {

		// Writes drawing's current bitmap as a PNG to CopyPastePhotos/Images under external
		// storage, named month_day_millis, where Calendar.MONTH counts from 0. A compression
		// failure or any exception is printed and rethrown to bitmap_save, and the stream is
		// closed either way.
		FileOutputStream fOut = null;

		Calendar cal = Calendar.getInstance();

		session = cal.get(Calendar.MONTH) + "_" + cal.get(Calendar.DAY_OF_MONTH)
				+ "_" + cal.getTimeInMillis();

		File path = new File(Environment.getExternalStorageDirectory()
				+ "/CopyPastePhotos/Images/");
		if (!path.exists())
			path.mkdirs();

		File file = new File(path, session + ".PNG"); // the File to save to
		String filename = file.toString();

		try {

			BitmapDrawable drawable = (BitmapDrawable) drawing.getDrawable();
			Bitmap bitmap = drawable.getBitmap();

			fOut = new FileOutputStream(filename);

			// PNG is lossless, so the quality value 90 does not change the output.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut))
				throw new IOException("Could not write " + filename);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {

			// Close the output stream.
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Routes every click by view id. Cases that return keep the activity open, and those that
	 * break fall through to the ad and finish below.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.s_sh_facebook:
			// Authorization runs asynchronously; ResponseListener opens the caption dialog once
			// login completes.
			if (isNetworkAvailable())
				adapter.authorize(CopyPaste.this, Provider.FACEBOOK);
			else
				showNetAlert();
			return;
		case R.id.s_sh_twitter:
			if (isNetworkAvailable()) {
				adapter.authorize(CopyPaste.this, Provider.TWITTER);
				adapter.addCallBack(
						Provider.TWITTER,
						"http://socialauth.in/socialauthdemo/socialAuthSuccessAction.do");
			} else
				showNetAlert();
			break;
		case R.id.s_sh_google:
			if (isNetworkAvailable())
				adapter.authorize(CopyPaste.this, Provider.GOOGLEPLUS);
			else
				showNetAlert();
			return;
		case R.id.s_sh_linkedin:
			if (isNetworkAvailable())
				adapter.authorize(CopyPaste.this, Provider.LINKEDIN);
			else
				showNetAlert();
			return;

		case R.id.g_cancel_before_paste_layout:

			// Both stages show the same exit confirmation.
			if (dest)
				alertForDeleting();
			else
				alertForDeleting();

			return;

		case R.id.g_crop_done:
			// In the paste stage, the done button saves the merged image. In the tracing stage it
			// previews the cut, or asks for a selection if ct has not been made yet.
			if (dest)
				new bitmap_save().execute();
			else {
				if (ct != null) {
					drawing.setVisibility(View.INVISIBLE);
					drawing.setVisibility(View.GONE);

					step_two_buttons.setVisibility(View.VISIBLE);
					croped_conatiner.setVisibility(View.VISIBLE);
					coped_img.setImageBitmap(ct);
					stepCounter.setVisibility(View.VISIBLE);
					downbutons.setVisibility(View.VISIBLE);

					stepCounter.setImageResource(R.drawable.stepb);

				} else {
					alertForCrop();
				}
			}

			return;
		case R.id.create_another:
			break;
		case R.id.close:
			displayInterstitial();
			finish();
			return;
		case R.id.manda_camera:
			// The capture file is created first so that outputMedia_s holds its path for the
			// CAMERA_KITKAT result; if creation fails, the camera launches without EXTRA_OUTPUT.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File imageFile = null;
			try {
				imageFile = createImageFile();
			} catch (IOException e) {
				Log.i("PencilCamera", e.getMessage());
			}

			// Continue only if the File was successfully created
			if (imageFile != null) {

				// The authority must match a FileProvider declared for the app, or getUriForFile
				// throws.
				Uri output = FileProvider.getUriForFile(this, "com.ixsatec.copy_paste_photo.fileprovider", imageFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// call android default camera
				startActivityForResult(intent, CAMERA_KITKAT);

			} else {
				startActivityForResult(intent, CAMERA_OTHER);
			}

			return;
		case R.id.manda_gallery:
			// Accepts any image MIME type; the result comes back as a URI in data.
			Intent in = new Intent(Intent.ACTION_GET_CONTENT);

			in.setType("image/*");

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				startActivityForResult(in, GALLERY_KITKAT);

			} else {

				startActivityForResult(in, GALLERY_OTHER);
			}

			return;
		// showCutImage must run before removeButons, which replaces scaledBitmap with a freshly
		// scaled copy of input that has no outline on it.
		case R.id.crop:
			direc.setVisibility(View.GONE);
			direc.setVisibility(View.INVISIBLE);
			showCutImage();
			removeButons();
			stepCounter.setVisibility(View.VISIBLE);
			downbutons.setVisibility(View.VISIBLE);

			return;
		// Discards the outline and returns to tracing on the first photo.
		case R.id.cancel:
			removeButons();
			drawing.setVisibility(View.VISIBLE);
			step_two_buttons.setVisibility(View.INVISIBLE);
			step_two_buttons.setVisibility(View.GONE);
			croped_conatiner.setVisibility(View.INVISIBLE);
			croped_conatiner.setVisibility(View.GONE);
			stepCounter.setImageResource(R.drawable.stepb);
			return;
		default:
			return;
		}
		// create_another and the twitter share end the activity
		displayInterstitial();
		finish();

	}

	/**
	 * Shows the loaded ad only while the app process is at least STARTED, so no ad appears while
	 * the app is in the background; without a loaded ad it does nothing.
	 */
	public void displayInterstitial() {
		if(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)){
			if (interstitial_admob != null) {
				interstitial_admob.show(this);
			}
		}
	}

	/**
	 * Keeps the loaded ad and clears the reference once it is shown, fails to show or is
	 * dismissed, so each ad is shown at most once. Only a dismissal stores copy_add, which stops
	 * later loads.
	 */
	InterstitialAdLoadCallback showAds_onBack = new InterstitialAdLoadCallback() {
		@Override
		public void onAdLoaded(InterstitialAd interstitialAd) {
			interstitial_admob = interstitialAd;
			interstitial_admob.setFullScreenContentCallback(new FullScreenContentCallback(){

				@Override
				public void onAdDismissedFullScreenContent() {
					super.onAdDismissedFullScreenContent();
					interstitial_admob = null;
					edt.putBoolean("copy_add", true);
					edt.commit();
				}

				@Override
				public void onAdFailedToShowFullScreenContent(AdError adError) {
					super.onAdFailedToShowFullScreenContent(adError);
					interstitial_admob = null;
				}

				@Override
				public void onAdShowedFullScreenContent() {
					super.onAdShowedFullScreenContent();
					interstitial_admob = null;
				}
			});
		}

		@Override
		public void onAdFailedToLoad(LoadAdError loadAdError) {
			interstitial_admob = null;
		}
	};

	/**
	 * Resets tracing: removes the crop/cancel overlay, puts the unmarked input back on drawing,
	 * and replaces the paint to drop the dash effect. It then rescales to a new scaledBitmap and
	 * mCanvas; onTouch calls this on every finger down.
	 */
	public void removeButons() {
		if (childcont != null) {
			alcont.removeView(childcont);
			childcont = null;
		}
		drawing.setImageBitmap(input);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.WHITE);
		newwercanvas(drawing, wwidth);
	}

	/**
	 * Cuts the traced region. A transparent se_width × se_height canvas first gets the closed
	 * outline filled as a mask, then scaledBitmap is drawn with SRC_IN, which keeps its pixels
	 * only inside the mask. The piece stays at its original position on a full-size canvas.
	 */
	public Bitmap getImage2() {
		Bitmap resultingImage = Bitmap.createBitmap(se_width, se_height,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(resultingImage);

		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);

		// Appends a copy of the first point to close the outline; this changes the shared list, so
		// each call adds one more point.
		points.add(new Point(points.get(0).x, points.get(0).y));
		Path pathBounds = new Path();
		boolean f = true;
		// build the closed clip path from the selected points
		for (int i = 0; i < points.size(); i = i + 2) {
			Point mP = points.get(i);
			if (f) {
				pathBounds.moveTo(mP.x, mP.y);
				f = false;
			} else {

				// Each even-index point is a control point and the following odd point is the end
				// of a quadratic curve; a final even point is joined by a line. With P0 to P4:
				// moveTo P0, quadTo(P2, P3), lineTo P4, so P1 is not on the path.
				if (i < points.size() - 1) {
					Point mPn = points.get(i + 1);
					pathBounds.quadTo(mP.x, mP.y, mPn.x, mPn.y);
				} else {
					pathBounds.lineTo(mP.x, mP.y);
				}
			}
		}

		// The paint's default style fills, so the closed region becomes an opaque mask.
		canvas.drawPath(pathBounds, paint);

		// SRC_IN keeps source pixels only where the destination already has alpha.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(scaledBitmap, 0, 0, paint);

		return resultingImage;

	}

	/**
	 * Maps a view coordinate to the bitmap proportionally; for example, x 600 in a 1080 px wide
	 * view over a 540 px bitmap gives 300. A point outside the view returns (0, 0), which onTouch
	 * treats as no point.
	 */
	private int[] projectXY(ImageView view, Bitmap mappingBMAP, int x, int y) {
		int[] result = new int[2];
		if (x < 0 || y < 0 || x > view.getWidth() || y > view.getHeight()) {
			result[0] = 0;
			result[1] = 0;
			return result;
		}

		// Corresponding coordinates of the touch point on the bitmap
		int xTrue = (int) (x * ((double) mappingBMAP.getWidth() / view
				.getWidth()));
		int yTrue = (int) (y * ((double) mappingBMAP.getHeight() / view
				.getHeight()));

		result[0] = xTrue;
		result[1] = yTrue;
		return result;
	}

	/**
	 * Fits drawing's bitmap into the window like scaleImage's first-photo branch, using the fields
	 * this.wwidth and this.height rather than the parameter, and gives it a new mCanvas. Unlike
	 * scaleImage, it leaves the view's layout and se_width/se_height unchanged.
	 */
	public void newwercanvas(ImageView drawing, int wwidth) {
		// Get bitmap from the the ImageView.
		Drawable drawable = drawing.getDrawable();
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

		// Get current dimensions AND the desired bounding box

		int width = bitmap.getWidth();

		int height = bitmap.getHeight();

		float xScale = ((float) this.wwidth) / width;
		float yScale = ((float) this.height) / height;
		float scale = (xScale <= yScale) ? xScale : yScale;

		// Create a matrix for the scaling and add the scaling data
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		// Create a new bitmap and convert it to a format understood by the
		// ImageView
		scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);
		mCanvas = null;
		mCanvas = new Canvas(scaledBitmap);
		drawable = new BitmapDrawable(scaledBitmap);

		width = scaledBitmap.getWidth();
		height = scaledBitmap.getHeight();

		// Apply the scaled bitmap
		drawing.setImageDrawable(drawable);
	}

	/**
	 * Maps the touch of the current action pointer into drawable coordinates by inverting the
	 * view's image matrix and adding its scroll offset.
	 */
	final float[] getPointerCoords(ImageView view, MotionEvent e) {
		final int index = e.getActionIndex();
		final float xy[] = new float[] { e.getX(index), e.getY(index) };
		Matrix matrix = new Matrix();
		view.getImageMatrix().invert(matrix);
		matrix.postTranslate(view.getScrollX(), view.getScrollY());
		matrix.mapPoints(xy);
		return xy;

	}

	/**
	 * Builds ct from the traced points and shows it in the preview panel in place of drawing. At
	 * least one point must exist, as getImage2 reads the first.
	 */
	public void showCutImage() {

		ct = Bitmap.createBitmap(getImage2());
		drawing.setVisibility(View.GONE);
		drawing.setVisibility(View.INVISIBLE);

		step_two_buttons.setVisibility(View.VISIBLE);
		croped_conatiner.setVisibility(View.VISIBLE);

		coped_img.setImageBitmap(ct);
		stepCounter.setImageResource(R.drawable.stepb);

	}

	// //////////This Methos Show Share Alert box for Sharing
	public void showAlertWithEdittext() {

		// Caption dialog shown after login: it displays drawing's current bitmap, and the share
		// button uploads it with the typed text through adapter, with UploadImageListener
		// reporting success by a toast. If starting the upload throws, the exception is printed
		// and the dialog stays open.
		final Dialog dialog = new Dialog(CopyPaste.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_share_edittext);

		final ImageView shareImage = dialog
				.findViewById(R.id.e_shareImage);

		final Bitmap bmp = ((BitmapDrawable) drawing.getDrawable())
				.getBitmap();
		shareImage.setImageBitmap(bmp);

		ImageView closeButton = dialog.findViewById(R.id.e_close);
		ImageView shareButton = dialog.findViewById(R.id.e_share);

		final EditText eedit = dialog.findViewById(R.id.e_shareText);

		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					adapter.uploadImageAsync(eedit.getText().toString(),
							"Photo_scissor.png", bmp, 0,
							new UploadImageListener());

					dialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		dialog.setCancelable(true);
		dialog.show();

	}

	/**
	 * Final screen: shows the saved bitmap in the share panel and hides the editing views and step
	 * controls.
	 */
	public void showAlertForSharing(Bitmap bm) {

		sharer_container.setVisibility(View.VISIBLE);
		showingimg.setImageBitmap(bm);
		croped_conatiner.setVisibility(View.GONE);
		croped_conatiner.setVisibility(View.INVISIBLE);

		drawing.setVisibility(View.INVISIBLE);
		drawing.setVisibility(View.GONE);
		downbutons.setVisibility(View.GONE);
		downbutons.setVisibility(View.INVISIBLE);
		stepCounter.setVisibility(View.GONE);
		stepCounter.setVisibility(View.INVISIBLE);

	}

	/*
	 * For Permitting to Login
	 */
	private final class ResponseListener implements DialogListener {
		/**
		 * Login has finished, so the caption dialog can upload.
		 */
		@Override
		public void onComplete(Bundle values) {
			showAlertWithEdittext();
		}

		@Override
		public void onError(SocialAuthError error) {
			error.printStackTrace();
			Log.d("ShareBar", error.getMessage());
		}

		@Override
		public void onCancel() {
			Log.d("ShareBar", "Authentication Cancelled");
		}

		@Override
		public void onBack() {
		}

	}

	// To receive the response after authentication
	private final class UploadImageListener implements SocialAuthListener {

		@Override
		public void onError(SocialAuthError arg0) {
		}

		@Override
		public void onExecute(String arg0, Object arg1) {
			Toast.makeText(CopyPaste.this, "Image Uploaded", Toast.LENGTH_SHORT)
					.show();
		}
	}

	// To get status of message after authentication
	private final class MessageListener implements SocialAuthListener<Integer> {

		@Override
		public void onError(SocialAuthError sce) {
		}

		/**
		 * Treats HTTP 200, 201 and 204 as a successful post.
		 */
		@Override
		public void onExecute(String vid, Integer code) {

			if (code == 200 || code == 201 || code == 204) {

				Toast.makeText(CopyPaste.this, "Message posted on " + vid,
						Toast.LENGTH_LONG).show();
			} else {

				Toast.makeText(CopyPaste.this, "Unable to posted on" + vid,
						Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Each accepted result records where the new photo came from in from and kitKatCam, then
	 * starts the paste stage with a path string. Cancelled or failed results are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == CAMERA_OTHER && resultCode == RESULT_OK) {

			String[] projection = { MediaStore.Video.VideoColumns.DATA };
			Cursor cursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
					null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
			cursor.moveToLast();
			// The last image is the one just taken
			from = true;
			kitKatCam = false;
			String imageId = cursor.getString(column_index);
			cursor.close();

			// Full path to your image
			Uri uri = Uri.fromFile(new File(imageId));
			path = uri.toString();

			initializeforPasting(path);

		} else if (requestCode == CAMERA_KITKAT && resultCode == RESULT_OK) {

			from = true;
			kitKatCam = true;
			// Relies on outputMedia_s still holding the path that createImageFile set before the
			// camera was launched.
			initializeforPasting(outputMedia_s.toString());

		} else if (requestCode == GALLERY_KITKAT && resultCode == RESULT_OK) {

			from = false;
			kitKatCam = false;
			// Because from is false, getPathFromUri resolves this content URI string to a file
			// path during the load.
			initializeforPasting(data.getData().toString());
		} else if (requestCode == GALLERY_OTHER && resultCode == RESULT_OK) {
			Uri uri = data.getData();
			path = uri.toString();
			from = false;
			kitKatCam = false;
			initializeforPasting(data.getData().toString());

		}

	}

	/**
	 * createTempFile inserts random characters between the prefix and .jpg, so names stay unique.
	 * The file lives in the app's external pictures directory, and its path is kept in
	 * outputMedia_s.
	 */
	private File createImageFile() throws IOException {

		File image = null;

		Calendar cal = Calendar.getInstance();

		String imageFileName = cal.get(Calendar.MONTH) + "_"
				+ cal.get(Calendar.DAY_OF_MONTH) + "_"
				+ cal.getTimeInMillis() + "_P";

		File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		image = File.createTempFile(imageFileName, /* prefix */
				".jpg", /* suffix */
				storageDir /* directory */
		);

		outputMedia_s = image.getAbsolutePath();

		return image;

	}

	/**
	 * Enters the paste stage: hides the cut preview, shows drawing with the paste hints and icons,
	 * and loads the second photo with strtload false, whose completion merges it with ct. dest
	 * becomes true so the done button saves from then on.
	 */
	public void initializeforPasting(String path) {
		step_two_buttons.setVisibility(View.INVISIBLE);
		step_two_buttons.setVisibility(View.GONE);
		croped_conatiner.setVisibility(View.GONE);
		croped_conatiner.setVisibility(View.INVISIBLE);
		drawing.setVisibility(View.VISIBLE);
		stepCounter.setImageResource(R.drawable.stepc);
		direc_bot.setVisibility(View.VISIBLE);
		this.path = path;

		pathd = Uri.parse(path);
		change_Layout();
		new bitmap_load(false).execute();

		dest = true;
	}

	/**
	 * Saving runs off the UI thread, and the non-cancelable dialog blocks input meanwhile. The
	 * share view then shows the bitmap that was saved; a failed save only says so.
	 */
	public class bitmap_save extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;
		/**
		 * Set only when SaveImage returned without throwing.
		 */
		boolean saved;

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			pd.dismiss();
			if (!saved) {
				Toast.makeText(CopyPaste.this, "Image could not be saved!",
						Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(CopyPaste.this, "Image Saved Succesfully!",
					Toast.LENGTH_LONG).show();

			Bitmap bm = ((BitmapDrawable) drawing.getDrawable()).getBitmap();
			showAlertForSharing(bm);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			direc_bot.setVisibility(View.INVISIBLE);
			direc_bot.setVisibility(View.GONE);
			direc.setVisibility(View.INVISIBLE);
			direc.setVisibility(View.GONE);

			// Non-cancelable spinner with a custom layout; onPostExecute dismisses it on both
			// outcomes.
			pd = new ProgressDialog(CopyPaste.this);
			pd.show();
			pd.setContentView(R.layout.forprogress);
			pd.setCancelable(false);

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Any failure is swallowed here and shows up as the not-saved toast.
			try {
				SaveImage();
				saved = true;
			} catch (Exception e) {

			}

			return null;
		}

	}

	/**
	 * Load-failure dialog; Ok closes the activity, since there is no photo to edit.
	 */
	public void alertForOutMemory(boolean ref) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				CopyPaste.this);

		// Setting Dialog Title
		alertDialogBuilder.setTitle("Memory Exceeds!");

		// Setting Dialog Message

		if (ref)
			alertDialogBuilder
					.setMessage("Cannot load that much big size image. Select other!");
		else
			alertDialogBuilder
					.setMessage("Cannot load that much big size image. Select other!");

		// Setting "Ok" Button
		alertDialogBuilder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						finish();
					}
				});

		// Showing Alert Message
		alertDialogBuilder.show();

	}

	/**
	 * Exit confirmation: Yes finishes without saving, and No only closes the dialog.
	 */
	public void alertForDeleting() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				CopyPaste.this);

		// Setting Dialog Title
		alertDialogBuilder.setTitle("Alert!");

		// Setting Dialog Message

		alertDialogBuilder.setMessage("Are you sure you want to exit?");

		// Setting Positive "Yes" Button
		alertDialogBuilder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						finish();
					}
				});

		// Setting Negative "NO" Button
		alertDialogBuilder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();
					}
				});

		// Showing Alert Message
		alertDialogBuilder.show();

	}

	/**
	 * Shown when done is pressed before any cut exists.
	 */
	public void alertForCrop() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				CopyPaste.this);

		// Setting Dialog Title
		alertDialogBuilder.setTitle("Alert!");

		// Setting Dialog Message

		alertDialogBuilder
				.setMessage("Please! Select some area to crop before pasting.");

		// Setting "Ok" Button
		alertDialogBuilder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

					}
				});

		alertDialogBuilder.show();

	}

	/**
	 * Loads pathd off the UI thread behind a non-cancelable progress dialog. With strtload true
	 * (first photo), the image is fitted to the window and a magnifier is attached for tracing.
	 * With false (second photo), it is fitted to a width square, tracing is detached, and the cut
	 * piece is merged on top.
	 */
	public class bitmap_load extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		boolean strtload;

		public bitmap_load(boolean strtload) {
			super();
			this.strtload = strtload;
			// Clears the previous bitmap so a failed decode cannot leave the last photo in place.
			input = null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			// An out-of-memory failure also leaves input null, so outMem is tested first to pick
			// that alert.
			if (!outMem && !selectChange) {
				drawing.setImageBitmap(input);

				// drawing must hold input before scaleImage runs, because scaleImage reads its
				// drawable.
				scaleImage(drawing, wwidth, strtload);

				if (strtload) {
					mMagnify = new MagnifyingView(CopyPaste.this);
					mMagnify.attach(drawing);
				} else {
					drawing.setOnTouchListener(null);
					showHorListView();
				}

			} else {
				if (outMem)
					alertForOutMemory(true);
				else if (selectChange)
					alertForOutMemory(false);
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(CopyPaste.this);
			pd.show();
			pd.setContentView(R.layout.forprogress);
			pd.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Camera photos are decoded straight from the path string; others go through content
			// URI resolution.
			if (!from) {
				input = getBitmapFromUri(pathd, false, false);
			} else {
				input = getBitmapFromUri(pathd, true, true);
			}
			// A photo that gave no bitmap, short of memory (outMem), could not be read: the
			// alert asks for another one.
			selectChange = input == null;
			return null;
		}

	}

	/**
	 * Draws the whole outline onto mCanvas with the same even-index curve scheme as getImage2, but
	 * without adding a closing point.
	 */
	public void drawPath() {

		Path path = new Path();
		boolean f = true;

		for (int i = 0; i < points.size(); i = i + 2) {
			Point mP = points.get(i);
			if (f) {
				path.moveTo(mP.x, mP.y);
				f = false;
			} else {

				if (i < points.size() - 1) {
					Point mPn = points.get(i + 1);
					path.quadTo(mP.x, mP.y, mPn.x, mPn.y);
				} else {
					path.lineTo(mP.x, mP.y);
				}
			}
		}

		mCanvas.drawPath(path, paint);

	}

	/**
	 * Tracing handler for the first photo. Down starts a new outline from a clean image; move adds
	 * a point and draws a dashed segment from the previous point while the magnifier follows the
	 * finger; up shows the crop/cancel overlay. getAction is compared without masking, so
	 * multi-finger pointer events match no branch and are ignored.
	 */
	public boolean onTouch(View viewers, MotionEvent event) {

		int x = (int) event.getX();
		int y = (int) event.getY();

		if (!(event.getAction() == MotionEvent.ACTION_CANCEL)
				&& !(event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				removeButons();

				points = new ArrayList<Point>();

				leftX = rightX = x;
				downY = upY = y;

				// The first point goes through projectXY, so a down outside the view is stored as
				// (0, 0).
				int[] posi = projectXY(drawing, scaledBitmap, x, y);

				Point mP = new Point();
				mP.x = posi[0];
				mP.y = posi[1];

				points.add(mP);

			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				Path path = null;

				// Stored in bitmap coordinates, as projectXY maps the down point, so getImage2 cuts
				// where the outline was drawn.
				Point mP = new Point();
				mP.x = x * scaledBitmap.getWidth() / drawing.getWidth();
				mP.y = y * scaledBitmap.getHeight() / drawing.getHeight();

				// The bounds widen as the finger moves; a stroke from x 300 to 200 and back to 400
				// leaves leftX 200 and rightX 400.
				if (x < leftX) {
					leftX = x;
				}
				if (x > rightX) {
					rightX = x;
				}
				if (y > downY) {
					downY = y;
				}
				if (y < upY) {
					upY = y;
				}

				path = new Path();

				if (points.size() > 0) {

					// mMagnify is created when the first photo finishes loading, so moves are
					// handled only after that.
					mMagnify.magnifyRegion(x, y, scaledBitmap.getWidth(),
							scaledBitmap.getHeight());
					int[] pti = projectXY(drawing, scaledBitmap, x, y);
					// (0, 0) from projectXY means outside the view, so no segment is drawn; a
					// point with either coordinate at 0 is also skipped.
					if (pti[0] != 0 && pti[1] != 0) {
						path.moveTo(
								points.get(points.size() - 1).x,
								points.get(points.size() - 1).y);

						Log.i("pts lenght", "" + pti.length + "");

						Log.i("Null Checker x-y", "" + pti[0] + " /n " + pti[1]);

						path.lineTo(pti[0], pti[1]);

						drawPathOnTouch(path);
					}

				}

				// The point is stored without clamping, so a move outside the view can add a point
				// off the bitmap.
				points.add(mP);

			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				// The overlay's crop and cancel buttons route to onClick, and removeButons takes
				// the overlay away again.
				showButtonsatpositon(x, y);
				mMagnify.stopMagnifying();

			}

		}

		return true;
	}

	/**
	 * Draws one segment in white with a dash pattern of 5 on, 10 off, 15 on, 20 off pixels into
	 * scaledBitmap through mCanvas. drawing is then invalidated because the change is in the
	 * bitmap's pixels, not in the view.
	 */
	public void drawPathOnTouch(Path path) {

		paint.setARGB(255, 255, 255, 255);
		paint.setStyle(Paint.Style.STROKE);
		paint.setPathEffect(new DashPathEffect(new float[] { 5, 10, 15, 20 }, 0));
		mCanvas.drawPath(path, paint);

		drawing.invalidate();

	}

	/**
	 * Inflates the crop/cancel overlay, keeps it in childcont for removeButons, and adds it over
	 * the whole alcont container.
	 */
	public void showButtonsatpositon(int x, int y) {

		LayoutInflater inflater = getLayoutInflater();
		View myView = inflater.inflate(R.layout.buton_contianer, null);
		childcont = myView.findViewById(R.id.bt_n_container);

		myView.findViewById(R.id.cancel).setOnClickListener(CopyPaste.this);
		myView.findViewById(R.id.crop).setOnClickListener(CopyPaste.this);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		childcont.setLayoutParams(param);

		alcont.addView(childcont);

	}


	/**
	 * True only when there is an active network that reports itself connected.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	public void showNetAlert() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Copy Paste Photo");
		alertDialogBuilder
				.setMessage("Connect to Internet and then try again.");
		alertDialogBuilder.setNegativeButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}
}
