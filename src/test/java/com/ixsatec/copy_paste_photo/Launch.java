/*
 * Brings the app up as a fresh process would. startProviders clears FileProvider's cached roots
 * and ProcessLifecycleOwner's counters left by earlier tests, then creates every provider the
 * manifest lists. launch does that and then starts the launcher activity, and start draws the
 * launched window into a PNG. CopyPasteTest and StartTest call these helpers so each test begins
 * from the same clean state.
 */
package com.ixsatec.copy_paste_photo;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * The README's start command (mvn -q test -Dtest=Launch): starts the app in Robolectric as a
 * phone's launcher does and saves what the screen shows as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	/** What Android does at process start: it creates each provider the manifest declares. */
	@SuppressWarnings("unchecked")
	static void startProviders() throws Exception {
		// A new process starts with no FileProvider roots cached and no activity started; under
		// Robolectric both singletons keep what the test before left.
		ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
		LifecycleOwner process = ProcessLifecycleOwner.get();
		// Zero started and resumed activities, with pause and stop already sent, is the state
		// before any activity starts.
		ReflectionHelpers.setField(process, "mStartedCounter", 0);
		ReflectionHelpers.setField(process, "mResumedCounter", 0);
		ReflectionHelpers.setField(process, "mPauseSent", true);
		ReflectionHelpers.setField(process, "mStopSent", true);
		Application app = RuntimeEnvironment.getApplication();
		// Each provider is created with its ProviderInfo, so it gets the manifest's authority and
		// meta-data; FileProvider reads its paths from these.
		for (ProviderInfo provider : app.getPackageManager().getPackageInfo(
				app.getPackageName(), PackageManager.GET_PROVIDERS).providers)
			Robolectric.buildContentProvider(
					(Class<ContentProvider>) Class.forName(provider.name))
					.create(provider);
	}

	/** Starts the activity of the launch intent that the manifest declares for the package. */
	@SuppressWarnings("unchecked")
	static Activity launch() throws Exception {
		startProviders();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(
				app.getPackageName());
		// setup() runs the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(
				intent.getComponent().getClassName()), intent).setup().get();
	}

	@Test
	public void start() throws Exception {
		View screen = launch().getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// Relative to the working directory; the path printed below is absolute.
		File file = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(file.getAbsolutePath());
	}
}
