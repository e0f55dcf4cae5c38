// Stand-in for SocialAuth for Android (a sign-in and posting service not served here; see README, "Stand-ins").
// Signing in succeeds at once; an upload encodes the image and reports it posted (status 200),
// but nothing is sent anywhere.
package org.brickred.socialauth.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class SocialAuthAdapter {

	public enum Provider {
		FACEBOOK, TWITTER, GOOGLEPLUS, LINKEDIN
	}

	private final DialogListener listener;
	private Provider provider;

	public SocialAuthAdapter(DialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Empty here, so providers and icons are ignored; the real adapter registers them for its
	 * sign-in dialog.
	 */
	public void addProvider(Provider provider, int icon) {
	}

	public void addCallBack(Provider provider, String callBack) {
	}

	public void authorize(Context context, Provider provider) {
		this.provider = provider;
		listener.onComplete(new Bundle());
	}

	public void uploadImageAsync(String message, String fileName, Bitmap bitmap,
			int quality, SocialAuthListener<Integer> listener) {
		bitmap.compress(fileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG, quality, new ByteArrayOutputStream());
		listener.onExecute(provider.name(), 200);
	}
}
