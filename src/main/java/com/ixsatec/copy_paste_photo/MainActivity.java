/*
 * Shows a start screen with two buttons. The camera button creates an empty JPEG in the app's
 * external pictures folder and asks a camera app to fill it through a FileProvider uri; the
 * gallery button asks for any image. onActivityResult then opens CopyPaste under the same
 * Image_name extra, with the kept file path for the camera or the returned content uri for the
 * gallery, and From_Camera tells the two apart.
 */
package com.ixsatec.copy_paste_photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * The start: picks the first photo from the camera or the gallery and opens CopyPaste with it.
 * It stays beneath CopyPaste, so closing the editor comes back here.
 */
public class MainActivity extends AppCompatActivity implements OnClickListener {

	public int CAMERA_KITKAT = 1;
	public int GALLERY_KITKAT = 3;
	/**
	 * Path of the file handed to the camera; set in onClick and read in onActivityResult once the
	 * camera returns.
	 */
	public String outputMedia_s;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		findViewById(R.id.manda_camera).setOnClickListener(this);
		findViewById(R.id.manda_gallery).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manda_camera:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			try {
				File image = File.createTempFile(System.currentTimeMillis()
						+ "_P", ".jpg",
						getExternalFilesDir(Environment.DIRECTORY_PICTURES));
				outputMedia_s = image.getAbsolutePath();
				// getUriForFile throws unless a FileProvider with this authority is declared.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider
						.getUriForFile(this,
								"com.ixsatec.copy_paste_photo.fileprovider",
								image));
			} catch (IOException e) {
				Log.i("PencilCamera", e.getMessage());
			}
			startActivityForResult(intent, CAMERA_KITKAT);
			return;
		case R.id.manda_gallery:
			Intent in = new Intent(Intent.ACTION_GET_CONTENT);
			in.setType("image/*");
			startActivityForResult(in, GALLERY_KITKAT);
			return;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or capture opens nothing.
		if (resultCode != RESULT_OK)
			return;
		Intent in = new Intent(this, CopyPaste.class);
		if (requestCode == CAMERA_KITKAT) {
			in.putExtra("Image_name", outputMedia_s);
			in.putExtra("From_Camera", true);
			in.putExtra("Kitkat_Camera", true);
		} else {
			in.putExtra("Image_name", data.getData().toString());
			in.putExtra("From_Camera", false);
		}
		startActivity(in);
	}
}
