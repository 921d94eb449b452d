package com.synebex.LorneFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synebex.LorneFen.fragments.LorneFenFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The start: opens the app as a phone does (location granted at install, a last GPS fix), prints
 * the texts of the first screen and saves a picture of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	@Test
	public void startShowsTheTracker() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// A place on the meridian of this machine's time zone, so the sky matches the local time.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30);
		fix.setLongitude(TimeZone.getDefault().getRawOffset() / 240000.0);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		ActivityController<MainActivity> controller = startApp();
		MainActivity activity = controller.get();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.activityFrame) instanceof LorneFenFragment);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("dbAdded", false));
		// The prayer rows load 500 ms after the screen is built.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

		View screen = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		shownTexts(screen, texts);
		System.out.println("The first screen shows:\n" + texts);
		for (String prayer : new String[] { "FAJR", "ZUHR", "ASR", "MAGHRIB", "ISHA" }) {
			assertTrue(prayer, texts.indexOf(prayer) >= 0);
		}

		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
		controller.pause().stop().destroy();
	}

	/** A network fix and a GPS without one: the start takes the network fix; the listeners go at the end. */
	@Test
	public void locationComesFromTheNetworkWhenGpsHasNoFix() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(21.4);
		fix.setLongitude(39.8);
		locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		ActivityController<MainActivity> controller = startApp();
		MainActivity activity = controller.get();
		assertEquals(21.4, activity.getLatitude(), 0);
		assertEquals(39.8, activity.getLocation().getLongitude(), 0);
		controller.pause().stop().destroy();
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
	}

	/** Starts the app as a phone does and waits for its first screen, placed after a 2 s wait. */
	public static ActivityController<MainActivity> startApp() throws InterruptedException {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		for (int i = 0; i < 50 && activity.getSupportFragmentManager().findFragmentById(R.id.activityFrame) == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return controller;
	}

	/** The texts of the shown text views, one a line, in layout order. */
	private static void shownTexts(View view, StringBuilder texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				shownTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
