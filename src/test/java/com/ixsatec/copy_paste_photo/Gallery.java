/*
 * Maps each uri's path to a file's absolute path and hands that path back in the MediaStore data
 * column, so the app decodes the file directly; the static helpers write and compare the test
 * photos.
 */
package com.ixsatec.copy_paste_photo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The tests' gallery and MediaStore: content://photos/<file path> answers the columns that the
 * app reads for that file, and photo() writes the files a camera or a gallery would hold.
 */
public class Gallery extends ContentProvider {

	static void start() {
		Robolectric.setupContentProvider(Gallery.class, "photos");
	}

	/**
	 * The absolute path starts with a slash, so it becomes the uri path unchanged.
	 */
	static Uri uri(File photo) {
		return Uri.parse("content://photos" + photo.getAbsolutePath());
	}

	/** A JPEG of one colour with the given EXIF orientation. */
	static File photo(String name, int width, int height, int color, int orientation)
			throws IOException {
		// Files live in the cache directory; a repeated name overwrites the earlier photo.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		ExifInterface exif = new ExifInterface(file.getAbsolutePath());
		// The tag is written after compressing, as the decimal string of the orientation.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
		exif.saveAttributes();
		return file;
	}

	/** Whether a pixel shows the colour, as near as a JPEG keeps it. */
	static boolean shows(int color, int pixel) {
		// Each channel may be off by up to 15 to allow for JPEG error; a pixel that is not fully
		// opaque never counts.
		return Math.abs(Color.red(color) - Color.red(pixel)) < 16
				&& Math.abs(Color.green(color) - Color.green(pixel)) < 16
				&& Math.abs(Color.blue(color) - Color.blue(pixel)) < 16
				&& Color.alpha(pixel) == 255;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// One row for any uri, in whatever columns were asked; only the data column has a value,
		// the others are 0.
		MatrixCursor cursor = new MatrixCursor(projection);
		Object[] row = new Object[projection.length];
		for (int i = 0; i < projection.length; i++)
			row[i] = projection[i].equals(MediaStore.Images.Media.DATA) ? uri.getPath() : 0;
		cursor.addRow(row);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
