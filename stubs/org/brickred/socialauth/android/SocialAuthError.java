// Stand-in for SocialAuth for Android (a sign-in and posting service not served here; see README, "Stand-ins").
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {
}
