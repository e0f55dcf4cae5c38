// Stand-in for SocialAuth for Android (a sign-in and posting service not served here; see README, "Stand-ins").
package org.brickred.socialauth.android;

import android.os.Bundle;

public interface DialogListener {

	void onComplete(Bundle values);

	void onError(SocialAuthError error);

	void onCancel();

	void onBack();
}
