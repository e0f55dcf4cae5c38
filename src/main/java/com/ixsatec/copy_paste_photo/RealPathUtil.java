/*
 * Resolves a gallery content uri to a file path by querying the content resolver for the
 * MediaStore data column and reading it from the first row.
 */
package com.ixsatec.copy_paste_photo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class RealPathUtil {

	/**
	 * The file behind a gallery content uri, read from the MediaStore's data column of its row.
	 */
	public static String getPath(Context context, Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection,
				null, null, null);
		// Throws if the provider's cursor lacks that column.
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}
}
