/*
 * Checks the start screen's two paths into the editor. Each test launches the app through Launch,
 * taps a button and answers the picker or camera intent as the other app would. It then builds
 * CopyPaste from the intent MainActivity started and checks the photo it shows. Storage is granted
 * in advance so the editor loads without asking, and AsyncTasks run inline so the photo is ready
 * after one looper idle.
 */
package com.ixsatec.copy_paste_photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

/** The launcher picks the first photo and opens the editor with it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Gallery serves the content uris used below; Launch.launch starts the manifest's own
		// providers, including the FileProvider the camera path needs.
		Gallery.start();
	}

	/** Opens the editor that the start asked for and returns the photo it shows. */
	private Bitmap editorShows(Activity start) {
		// Robolectric records the started intent without running it, so the editor is built here
		// from that intent.
		Intent open = shadowOf(start).getNextStartedActivity();
		assertEquals(CopyPaste.class.getName(), open.getComponent().getClassName());
		CopyPaste editor = Robolectric.buildActivity(CopyPaste.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imgs))
				.getDrawable()).getBitmap();
	}

	@Test
	public void galleryChoiceOpensThePickedPhoto() throws Exception {
		Activity start = Launch.launch();
		start.findViewById(R.id.manda_gallery).performClick();
		Intent pick = shadowOf(start).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		File photo = Gallery.photo("g.jpg", 320, 240, Color.RED,
				ExifInterface.ORIENTATION_NORMAL);
		shadowOf(start).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Gallery.uri(photo)));
		Bitmap shown = editorShows(start);
		assertTrue(Gallery.shows(Color.RED, shown.getPixel(10, 10)));
	}

	@Test
	public void cameraChoiceOpensThePhotoTakenUpright() throws Exception {
		Activity start = Launch.launch();
		start.findViewById(R.id.manda_camera).performClick();
		Intent take = shadowOf(start).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
		Uri output = take.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("com.ixsatec.copy_paste_photo.fileprovider", output.getAuthority());

		// The camera writes a landscape photo whose EXIF tag says to turn it 90 degrees.
		File taken = Gallery.photo("c.jpg", 320, 160, Color.RED,
				ExifInterface.ORIENTATION_ROTATE_90);
		// Writing through the uri fills the temp file MainActivity made and whose path it kept, as
		// a camera app would.
		try (OutputStream out = start.getContentResolver().openOutputStream(output)) {
			Files.copy(taken.toPath(), out);
		}
		// The result has no data, so MainActivity must use the path it kept.
		shadowOf(start).receiveResult(take, Activity.RESULT_OK, null);
		Bitmap shown = editorShows(start);
		// The 320 x 160 photo, turned a quarter, is taller than wide.
		assertTrue(shown.getHeight() > shown.getWidth());
		assertFalse(start.isFinishing());
	}
}
