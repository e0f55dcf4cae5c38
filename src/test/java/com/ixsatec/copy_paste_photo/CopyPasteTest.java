/*
 * Drives the CopyPaste editor as a user would, by taps, raw touch events and faked activity
 * results, and checks the pixels it shows or saves. setUp runs AsyncTasks inline, restarts
 * providers as a fresh process would and writes a red 640 x 480 JPEG served by Gallery. The
 * helpers build on one another: open() loads that photo, cut() draws and crops a square on it, and
 * pasted() puts that cut onto a blue photo. Every helper that acts idles the main looper, so work
 * the editor posts is done before a test asserts.
 */
package com.ixsatec.copy_paste_photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import fr.elbaquero.magnifyingview.MagnifyingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

/** What the editor does, each driven as a user does, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CopyPasteTest {

	/**
	 * Granted together, and passed back unchanged as the permissions of the simulated request
	 * result.
	 */
	private static final String[] STORAGE = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private Application app;
	/**
	 * The photo open() hands the editor; tests reassign it before open() or cut() to load another
	 * file.
	 */
	private File first;

	@Before
	public void setUp() throws Exception {
		// A task's background work runs inside the call that starts it; its result still arrives
		// through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = RuntimeEnvironment.getApplication();
		Launch.startProviders();
		Gallery.start();
		// Twice the size of the screen's width: the editor fits it to 320 x 240.
		first = Gallery.photo("first.jpg", 640, 480, Color.RED,
				ExifInterface.ORIENTATION_NORMAL);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Without the grant the editor must ask for storage itself. The photo goes in as its content
	 * uri string, as the gallery path of MainActivity sends it.
	 */
	private CopyPaste open(boolean granted) {
		if (granted)
			shadowOf(app).grantPermissions(STORAGE);
		Intent in = new Intent(app, CopyPaste.class)
				.putExtra("Image_name", Gallery.uri(first).toString());
		CopyPaste editor = Robolectric.buildActivity(CopyPaste.class, in).setup().get();
		// Flushes what the editor posted while loading, so the photo is shown on return.
		idle();
		return editor;
	}

	/**
	 * Throws when the view holds no drawable yet, so tests that expect none read getDrawable
	 * directly.
	 */
	private static Bitmap shown(Activity activity, int id) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable())
				.getBitmap();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** A touch of one finger, or of two with ACTION_POINTER_DOWN and the like. */
	private static void touch(Activity activity, int action, float... xy) {
		// xy holds x, y pairs: four values make two pointers with ids 0 and 1, the second pair
		// belonging to id 1.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Sent to the image view itself, so coordinates are the view's own; both times are 0 and x
		// and y precision 1.
		activity.findViewById(R.id.imgs).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n,
				properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		idle();
	}

	/**
	 * The square's corners and edge middles, clockwise from the top middle, ending on (100, 50)
	 * where the finger first touches, which closes the path.
	 */
	private static final int[] SQUARE = { 150, 50, 200, 50, 200, 100, 200, 150, 150, 150, 100,
			150, 100, 100, 100, 50 };

	/** Draws a closed outline round the square (100, 50) to (200, 150), without lifting. */
	private static void drawOutline(Activity editor) {
		touch(editor, MotionEvent.ACTION_DOWN, 100, 50);
		for (int i = 0; i < SQUARE.length; i += 2)
			touch(editor, MotionEvent.ACTION_MOVE, SQUARE[i], SQUARE[i + 1]);
	}

	/**
	 * Lifting where the outline began, then tapping crop, leaves the square cut out.
	 */
	private CopyPaste cut() {
		CopyPaste editor = open(true);
		drawOutline(editor);
		touch(editor, MotionEvent.ACTION_UP, 100, 50);
		click(editor, R.id.crop);
		return editor;
	}

	/** Cuts the square out of the red photo and pastes it onto a blue one from the gallery. */
	private CopyPaste pasted() throws Exception {
		// The editor's own gallery button picks the photo to paste onto.
		CopyPaste editor = cut();
		click(editor, R.id.manda_gallery);
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		// Already 320 x 240, the size the first photo was fitted to, so both share coordinates.
		File second = Gallery.photo("second.jpg", 320, 240, Color.BLUE,
				ExifInterface.ORIENTATION_NORMAL);
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Gallery.uri(second)));
		idle();
		return editor;
	}

	private static String latestAlert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void asksForStorageThenLoadsTheFirstPhotoFitted() {
		CopyPaste editor = open(false);
		// The editor asks with request code 100 and shows no photo until answered.
		assertEquals(100, shadowOf(editor).getLastRequestedPermission().requestCode);
		assertNull(((ImageView) editor.findViewById(R.id.imgs)).getDrawable());

		shadowOf(app).grantPermissions(STORAGE);
		// Robolectric only records the request, so the test grants and delivers the answer itself.
		editor.onRequestPermissionsResult(100, STORAGE, new int[] {
				PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		idle();
		Bitmap shown = shown(editor, R.id.imgs);
		assertEquals(editor.wwidth, shown.getWidth());
		// 640 x 480 fitted to the view width keeps 4 : 3, so with wwidth 320 the height is 240.
		assertEquals(editor.wwidth * 3 / 4, shown.getHeight());
		assertTrue(Gallery.shows(Color.RED, shown.getPixel(10, 10)));

		// A photo that can't be read asks for another one instead of showing nothing.
		first = new File(first.getParentFile(), "missing.jpg");
		open(true);
		assertEquals("Cannot load that much big size image. Select other!", latestAlert());
	}

	@Test
	public void drawsTheOutlineWithTheMagnifierFollowing() {
		CopyPaste editor = open(true);
		View imgs = editor.findViewById(R.id.imgs);
		drawOutline(editor);
		ViewGroup parent = (ViewGroup) imgs.getParent();
		// The magnifier is the last child of the image view's parent.
		View magnifier = parent.getChildAt(parent.getChildCount() - 1);
		assertTrue(magnifier instanceof MagnifyingView);
		assertEquals(View.VISIBLE, magnifier.getVisibility());
		// The first dash of the outline is white over the red photo.
		assertEquals(Color.WHITE, shown(editor, R.id.imgs).getPixel(102, 50) | 0xFF000000);
		// The button container exists only after the finger lifts, and is then added to
		// totalContainer.
		assertNull(editor.findViewById(R.id.bt_n_container));

		touch(editor, MotionEvent.ACTION_UP, 100, 50);
		assertEquals(View.GONE, magnifier.getVisibility());
		assertEquals(editor.findViewById(R.id.totalContainer),
				editor.findViewById(R.id.bt_n_container).getParent());
	}

	@Test
	public void cancelTakesTheOverlayAndOutlineAway() {
		CopyPaste editor = open(true);
		drawOutline(editor);
		touch(editor, MotionEvent.ACTION_UP, 100, 50);
		click(editor, R.id.cancel);
		assertNull(editor.findViewById(R.id.bt_n_container));
		// The dash over (102, 50) is gone, so the photo is red there again.
		assertTrue(Gallery.shows(Color.RED, shown(editor, R.id.imgs).getPixel(102, 50)));
	}

	@Test
	public void cropKeepsOnlyThePixelsInsideTheOutline() throws Exception {
		CopyPaste editor = cut();
		Bitmap cutOut = shown(editor, R.id.coped_img);
		// The cut-out keeps the photo's coordinates: inside the square is red, left of it and
		// below it fully transparent.
		assertTrue(Gallery.shows(Color.RED, cutOut.getPixel(150, 100)));
		assertEquals(0, Color.alpha(cutOut.getPixel(50, 100)));
		assertEquals(0, Color.alpha(cutOut.getPixel(150, 200)));
		assertEquals(View.VISIBLE, editor.findViewById(R.id.croped_layout).getVisibility());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.g_step_two_butons).getVisibility());
		assertNull(editor.findViewById(R.id.bt_n_container));

		// A tall photo is fitted narrower than the view: the cut is where the outline was drawn.
		first = Gallery.photo("tall.jpg", 300, 600, Color.RED, ExifInterface.ORIENTATION_NORMAL);
		editor = cut();
		cutOut = shown(editor, R.id.coped_img);
		// Scales view x 150, the square's middle, by the cut-out's width over the view's.
		int middle = 150 * cutOut.getWidth() / editor.findViewById(R.id.imgs).getWidth();
		assertTrue(Gallery.shows(Color.RED, cutOut.getPixel(middle, 100)));
		assertEquals(0, Color.alpha(cutOut.getPixel(180, 100)));
	}

	@Test
	public void doneBeforePastingAsksForACutThenShowsIt() {
		CopyPaste editor = open(true);
		click(editor, R.id.g_crop_done);
		assertEquals("Please! Select some area to crop before pasting.", latestAlert());

		drawOutline(editor);
		touch(editor, MotionEvent.ACTION_UP, 100, 50);
		click(editor, R.id.crop);
		// Clears the first alert, so a null below proves Done showed none.
		ShadowAlertDialog.reset();
		click(editor, R.id.g_crop_done);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.croped_layout).getVisibility());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.downbutons).getVisibility());
	}

	@Test
	public void pastesTheCutOutOntoAPhotoFromTheGallery() throws Exception {
		CopyPaste editor = pasted();
		Bitmap shown = shown(editor, R.id.imgs);
		// The red cut-out lands where it was cut; (20, 20) lies outside the square and stays blue.
		assertTrue(Gallery.shows(Color.RED, shown.getPixel(150, 100)));
		assertTrue(Gallery.shows(Color.BLUE, shown.getPixel(20, 20)));
		assertEquals(View.VISIBLE, editor.findViewById(R.id.imgs).getVisibility());
	}

	@Test
	public void pastesTheCutOutOntoAPhotoFromTheCamera() throws Exception {
		CopyPaste editor = cut();
		click(editor, R.id.manda_camera);
		Intent take = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
		Uri output = take.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File taken = Gallery.photo("taken.jpg", 320, 240, Color.BLUE,
				ExifInterface.ORIENTATION_NORMAL);
		// Writes the camera photo through the FileProvider uri the editor sent, as a camera app
		// would.
		try (OutputStream out = editor.getContentResolver().openOutputStream(output)) {
			Files.copy(taken.toPath(), out);
		}
		// No data comes back, so the editor must load the file it chose.
		shadowOf(editor).receiveResult(take, Activity.RESULT_OK, null);
		idle();
		Bitmap shown = shown(editor, R.id.imgs);
		assertTrue(Gallery.shows(Color.RED, shown.getPixel(150, 100)));
		assertTrue(Gallery.shows(Color.BLUE, shown.getPixel(20, 20)));
	}

	@Test
	public void movesZoomsAndTurnsThePastedCutOut() throws Exception {
		CopyPaste editor = pasted();
		// One finger drags it 30 px to the right.
		touch(editor, MotionEvent.ACTION_DOWN, 150, 100);
		touch(editor, MotionEvent.ACTION_MOVE, 180, 100);
		touch(editor, MotionEvent.ACTION_UP, 180, 100);
		Bitmap shown = shown(editor, R.id.imgs);
		// The square spans x 130 to 230 now: 115 is uncovered, 215 covered, and (180, 170) lies
		// below it.
		assertTrue(Gallery.shows(Color.BLUE, shown.getPixel(115, 100)));
		assertTrue(Gallery.shows(Color.RED, shown.getPixel(215, 100)));
		assertTrue(Gallery.shows(Color.BLUE, shown.getPixel(180, 170)));

		// Two fingers turn it a quarter round the middle of the cut-out, keeping its size.
		touch(editor, MotionEvent.ACTION_DOWN, 150, 100);
		// The second finger, index 1, lands 100 px right of the first.
		touch(editor, MotionEvent.ACTION_POINTER_DOWN
				| 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 150, 100, 250, 100);
		// From 100 px right to 100 px below: equal distance, angle up by 90 degrees.
		touch(editor, MotionEvent.ACTION_MOVE, 150, 100, 150, 200);
		// While two fingers move, the cut-out is drawn in imgs_touch.
		assertEquals(View.VISIBLE, editor.findViewById(R.id.imgs_touch).getVisibility());
		assertNotNull(((ImageView) editor.findViewById(R.id.imgs_touch)).getDrawable());
		touch(editor, MotionEvent.ACTION_POINTER_UP
				| 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 150, 100, 150, 200);
		// Lifting the second finger hides imgs_touch, and the turned cut-out now covers (180,
		// 170), which was blue after the drag.
		assertEquals(View.GONE, editor.findViewById(R.id.imgs_touch).getVisibility());
		assertTrue(Gallery.shows(Color.RED, shown(editor, R.id.imgs).getPixel(180, 170)));
	}

	@Test
	public void savesThePngAndShowsItForSharing() throws Exception {
		CopyPaste editor = pasted();
		Bitmap composite = shown(editor, R.id.imgs);
		// Storage that can't be written says so and stays, so Done can be tried again.
		File images = new File(Environment.getExternalStorageDirectory(), "CopyPastePhotos/Images");
		images.getParentFile().mkdirs();
		images.createNewFile();
		click(editor, R.id.g_crop_done);
		assertEquals("Image could not be saved!", ShadowToast.getTextOfLatestToast());
		assertNotEquals(View.VISIBLE,
				editor.findViewById(R.id.all_sharer_container).getVisibility());

		// Removing it lets the second Done make the folder.
		images.delete();
		click(editor, R.id.g_crop_done);
		File[] saved = images.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".PNG"));
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		// PNG is lossless, so the saved pixel equals the shown one exactly.
		assertEquals(composite.getPixel(150, 100), png.getPixel(150, 100));
		assertEquals("Image Saved Succesfully!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE,
				editor.findViewById(R.id.all_sharer_container).getVisibility());
		// The sharing view gets the composite that was shown.
		assertEquals(composite, shown(editor, R.id.s_sharing));
	}

	@Test
	public void sharesAfterSignInOnlyWhenOnline() {
		CopyPaste editor = open(true);
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// No active network counts as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		click(editor, R.id.s_sh_facebook);
		assertEquals("Connect to Internet and then try again.", latestAlert());

		// Restores the network Robolectric reported at first.
		shadowOf(connectivity).setActiveNetworkInfo(online);
		click(editor, R.id.s_sh_facebook);
		Dialog share = ShadowDialog.getLatestDialog();
		// The share dialog previews the photo the editor shows.
		assertEquals(shown(editor, R.id.imgs), ((BitmapDrawable) ((ImageView) share
				.findViewById(R.id.e_shareImage)).getDrawable()).getBitmap());
		((EditText) share.findViewById(R.id.e_shareText)).setText("Look");
		share.findViewById(R.id.e_share).performClick();
		// Sharing toasts and closes the dialog.
		assertEquals("Image Uploaded", ShadowToast.getTextOfLatestToast());
		assertFalse(share.isShowing());

		click(editor, R.id.s_sh_twitter);
		assertTrue(editor.isFinishing());
	}

	@Test
	public void leavingAsksFirst() {
		CopyPaste editor = open(true);
		click(editor, R.id.g_cancel_before_paste_layout);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to exit?", latestAlert());
		// No keeps the editor; Yes below ends it.
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(editor.isFinishing());

		click(editor, R.id.g_cancel_before_paste_layout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		idle();
		assertTrue(editor.isFinishing());
	}

	@Test
	public void closeCreateAnotherAndBackEndTheEditor() {
		for (int id : new int[] { R.id.close, R.id.create_another }) {
			CopyPaste editor = open(true);
			click(editor, id);
			assertTrue(editor.isFinishing());
		}
		CopyPaste editor = open(true);
		// Both halves of the back press are sent, as a real key gives.
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(editor.isFinishing());
	}

	@Test
	public void interstitialLoadsUntilOneIsDismissed() {
		CopyPaste editor = open(true);
		assertNotNull(ReflectionHelpers.getField(editor, "interstitial_admob"));
		click(editor, R.id.close);
		// Closing the editor stores copy_add in the copy_shared preferences, which outlive the
		// activity.
		assertTrue(app.getSharedPreferences("copy_shared", Context.MODE_PRIVATE)
				.getBoolean("copy_add", false));

		CopyPaste next = open(true);
		// A later editor reads the flag and creates no interstitial.
		assertNull(ReflectionHelpers.getField(next, "interstitial_admob"));
	}

	@Test
	public void hintsHideAndUseTheStylusFont() {
		CopyPaste editor = open(true);
		TextView hint = editor.findViewById(R.id.dir_description);
		Paint stylus = new Paint(hint.getPaint());
		stylus.setTypeface(Typeface.createFromAsset(editor.getAssets(), "stylus.otf"));
		Paint plain = new Paint(hint.getPaint());
		plain.setTypeface(Typeface.DEFAULT);
		String text = hint.getText().toString();
		// Matching the width of text in the stylus.otf face within 0.01, and differing from the
		// default face, shows which font the hint uses.
		assertEquals(stylus.measureText(text), hint.getPaint().measureText(text), 0.01);
		assertNotEquals(plain.measureText(text), hint.getPaint().measureText(text), 0.01);

		click(editor, R.id.dir_cross);
		// The top hint only turns invisible, keeping its space; the bottom one is gone.
		assertEquals(View.INVISIBLE, editor.findViewById(R.id.directions).getVisibility());
		click(editor, R.id.dir_cross_bot);
		assertEquals(View.GONE, editor.findViewById(R.id.directions_bot).getVisibility());
	}

	@Test
	public void sampleSizeKeepsTheSmallerRatio() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 4000;
		options.outHeight = 3000;
		// 4000 / 1080 is about 3.7 and 3000 / 1920 about 1.6; the expected 2 follows the smaller.
		assertEquals(2, CopyPaste.calculateInSampleSizeB(options, 1080, 1920));
		options.outWidth = 800;
		options.outHeight = 600;
		// 800 x 600 is under both limits, so the photo decodes at full size.
		assertEquals(1, CopyPaste.calculateInSampleSizeB(options, 1080, 1920));
	}

	@Test
	public void exifOrientationTurnsAndMirrors() throws Exception {
		// Red on the left half, blue on the right.
		Bitmap photo = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		new Canvas(photo).drawRect(0, 0, 10, 10, red);
		int[][] cases = { // orientation, width, then the colour at the top left and bottom right
				{ ExifInterface.ORIENTATION_ROTATE_90, 10, Color.RED, Color.BLUE },
				{ ExifInterface.ORIENTATION_ROTATE_270, 10, Color.BLUE, Color.RED },
				{ ExifInterface.ORIENTATION_FLIP_HORIZONTAL, 20, Color.BLUE, Color.RED } };
		for (int[] c : cases) {
			// Only the file's EXIF tag matters; rotateBitmap turns the separate red and blue
			// bitmap.
			File file = Gallery.photo("exif.jpg", 20, 10, Color.GRAY, c[0]);
			Bitmap turned = ExifUtil.rotateBitmap(file.getPath(), photo);
			// A quarter turn of the 20 x 10 bitmap makes it 10 wide; turning 90 brings the red
			// left half to the top.
			assertEquals(c[1], turned.getWidth());
			assertEquals(c[2], turned.getPixel(0, 0));
			assertEquals(c[3], turned.getPixel(turned.getWidth() - 1, turned.getHeight() - 1));
		}
		File normal = Gallery.photo("exif.jpg", 20, 10, Color.GRAY,
				ExifInterface.ORIENTATION_NORMAL);
		// A normal tag gives back the bitmap unchanged.
		assertEquals(photo, ExifUtil.rotateBitmap(normal.getPath(), photo));
	}
}
