/*
 * Drives the Qibla and Settings screens through MainActivity using Robolectric shadows. Location
 * fixes come from setLastKnown and move, sensor events from ShadowSensorManager, and town names
 * from a local StandInServer that SERVER_URL points at. open builds the activity once per test and
 * reuses it for later menu clicks. waitFor pumps the main looper between short real sleeps until a
 * condition holds, so results posted from other threads can arrive. The tests cover the bearing
 * text and arrow, the wait spinner, compass turning, the no-compass alert, town names, fixes to
 * old screens, the compass timer on resume, and the double back press.
 */
package com.synebex.LorneFen.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.synebex.LorneFen.MainActivity;
import com.synebex.LorneFen.R;
import com.synebex.LorneFen.supports.Constants;
import com.synebex.LorneFen.supports.FragmentTagManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** The Qibla screen and the town line it shares with Settings, driven through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class QiblaTest {

	/**
	 * This is the town name the server gives for the London fix. Offline, the same name is
	 * expected with "(last known location)" joined straight on.
	 */
	private static final String LONDON = "London, United Kingdom";

	private StandInServer server;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private LocationManager locationManager;

	@Before
	public void setUp() throws Exception {
		// Static fields outlive a test, so they are set again before each one.
		FragmentTagManager.tagManager = null;
		Constants.qiblaGuide = true;
		// The server is built with 0 and then asked for port(), so SERVER_URL follows whatever
		// port it reports.
		server = new StandInServer(0);
		Constants.SERVER_URL = "http://localhost:" + server.port();
		locationManager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	@After
	public void tearDown() {
		// The server is stopped after every test. The controller exists only if the test opened a
		// screen.
		server.stop();
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/**
	 * Both the wall time and the elapsed time are stamped from now, so each location carries the
	 * current clocks.
	 */
	private static Location at(String provider, double lat, double lon) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	/** Moves the clock past the listeners' 200 ms minimum time, then delivers a fix. */
	private void move(double lat, double lon) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shadowOf(locationManager).simulateLocation(at(LocationManager.GPS_PROVIDER, lat, lon));
	}

	private void setLastKnown(double lat, double lon) {
		// Both providers get the same point, so whichever one the app asks for returns it.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(LocationManager.GPS_PROVIDER, lat, lon));
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(LocationManager.NETWORK_PROVIDER, lat, lon));
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls at most 150 rounds of 100 ms, about 15 s. The final check outside the loop turns a
		// timeout into a failure.
		for (int i = 0; i < 150 && !done.call(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.call());
	}

	private Fragment current() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.activityFrame);
	}

	/** Starts the app, waits for its first screen, then opens the menu entry. */
	private void open(final int menuEntry, final Class<?> screen) throws Exception {
		if (controller == null) {
			// Only the first call builds the activity. Later calls click the menu entry in that
			// same activity.
			controller = Robolectric.buildActivity(MainActivity.class).setup();
			activity = controller.get();
			waitFor(() -> current() != null);
			// Lets the tracker's 500 ms start-up runnable run, as it does before a user can reach the menu.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		activity.findViewById(menuEntry).performClick();
		// Waits until the current fragment is both of the asked class and resumed.
		waitFor(() -> screen.isInstance(current()) && current().isResumed());
	}

	private QiblaFragment openQibla() throws Exception {
		open(R.id.mainmenu_qibla, QiblaFragment.class);
		return (QiblaFragment) current();
	}

	private String town() {
		// Qibla and Settings both carry R.id.qibla_town, so the same lookup serves both screens.
		return ((TextView) current().getView().findViewById(R.id.qibla_town)).getText().toString();
	}

	private static String alertMessage() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Returns an empty string when no alert has been shown, so the contains checks work either
		// way.
		return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
	}

	/**
	 * The text is cut, not rounded. New York's 58.48 shows as 58, and Jakarta's -64.85 shows as 64
	 * West, with the sign choosing the side and the size giving the degrees.
	 */
	@Test
	public void bearingAsTextAndArrowFollowTheLocation() throws Exception {
		setLastKnown(51.5074, -0.1278);
		final QiblaFragment qibla = openQibla();
		// 118.99 (see QiblaCalculationTest) is cut to the whole degree.
		assertEquals(" 118\u00b0 East of North", qibla.text_qibla.getText().toString());
		// The 48x96 arrow turned by 119 degrees lies wider than tall.
		Bitmap arrow = ((BitmapDrawable) qibla.image_arrow.getDrawable()).getBitmap();
		// The message shows the actual size if the check fails.
		assertTrue(arrow.getWidth() + "x" + arrow.getHeight(), arrow.getWidth() > arrow.getHeight());
		assertEquals(View.VISIBLE, qibla.image_arrow.getVisibility());

		move(40.7128, -74.0060);
		waitFor(() -> qibla.text_qibla.getText().toString().equals(" 58\u00b0 East of North"));
		move(-6.2088, 106.8456);
		waitFor(() -> qibla.text_qibla.getText().toString().equals(" 64\u00b0 West of North"));
	}

	/**
	 * With no last known location there is nothing to show, so the spinner and lock are up and the
	 * arrow is hidden. The fix from move swaps these.
	 */
	@Test
	public void waitsForAFixThenShowsTheBearing() throws Exception {
		final QiblaFragment qibla = openQibla();
		assertEquals(View.VISIBLE, qibla._waitSpinner.getVisibility());
		assertEquals(View.VISIBLE, qibla._progressLock.getVisibility());
		assertEquals(View.GONE, qibla.image_arrow.getVisibility());

		move(51.5074, -0.1278);
		waitFor(() -> qibla.image_arrow.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, qibla._waitSpinner.getVisibility());
		assertEquals(" 118\u00b0 East of North", qibla.text_qibla.getText().toString());
	}

	@Test
	public void compassTurnsAgainstTheHeading() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		// Both sensors must be registered before the screen opens, so that it finds them and shows
		// no compass alert.
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		shadowSensors.addSensor(accel);
		shadowSensors.addSensor(magnet);
		setLastKnown(51.5074, -0.1278);
		final QiblaFragment qibla = openQibla();
		assertTrue(alertMessage(), !alertMessage().contains("compass"));

		// Lying flat, top edge to the east: north is to the device's left (-x), field dipping down.
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accel).setValues(new float[] { 0f, 0f, 9.81f }).build());
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(magnet).setValues(new float[] { -20f, 0f, -40f }).build());
		waitFor(() -> qibla._compass.getAnimation() instanceof RotateAnimation);
		// Heading 90 (east) turns the compass by -90 so its north points left.
		assertEquals(-90f, qibla._rotateAngle, 0.5f);
	}

	/**
	 * No sensors are added here, so the screen warns and starts no timer.
	 */
	@Test
	public void noCompassShowsTheAlert() throws Exception {
		setLastKnown(51.5074, -0.1278);
		QiblaFragment qibla = openQibla();
		assertTrue(alertMessage(), alertMessage().contains("does not have a built in compass"));
		assertNull(qibla.timer);
	}

	@Test
	public void townFromTheWebServiceOnQiblaAndSettings() throws Exception {
		// Robolectric's Geocoder finds nothing, so the name comes from the stand-in.
		setLastKnown(51.5074, -0.1278);
		openQibla();
		waitFor(() -> town().equals("Current Location: " + LONDON));
		open(R.id.mainmenu_settings, SettingsFragment.class);
		waitFor(() -> town().equals("Current Location: " + LONDON));
	}

	/**
	 * After the server stops and the network is gone, both screens are read straight after
	 * opening, without waiting. The saved name shows with "(last known location)" and without the
	 * "Current Location: " prefix.
	 */
	@Test
	public void offlineShowsTheSavedName() throws Exception {
		setLastKnown(51.5074, -0.1278);
		openQibla();
		waitFor(() -> town().equals("Current Location: " + LONDON));
		server.stop();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		open(R.id.mainmenu_settings, SettingsFragment.class);
		assertEquals(LONDON + "(last known location)", town());
		open(R.id.mainmenu_qibla, QiblaFragment.class);
		assertEquals(LONDON + "(last known location)", town());
	}

	/**
	 * The new last known point reaches the screen only through the button. Each waitFor round also
	 * advances the looper by 2 s so delayed work can run.
	 */
	@Test
	public void updateLocationButtonRenamesTheTown() throws Exception {
		setLastKnown(51.5074, -0.1278);
		open(R.id.mainmenu_settings, SettingsFragment.class);
		waitFor(() -> town().equals("Current Location: " + LONDON));
		setLastKnown(40.7128, -74.0060);
		current().getView().findViewById(R.id.btn_update_location).performClick();
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			return town().equals("Current Location: New York, United States");
		});
	}

	/** A geocoder that finds a place with a country and no town, as at sea or in the country. */
	@Implements(Geocoder.class)
	public static class CountryOnlyGeocoder {
		/**
		 * Returns one address with a country and no locality, whatever coordinates are asked for.
		 */
		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			Address address = new Address(Locale.ENGLISH);
			address.setCountryName("Saudi Arabia");
			return Collections.singletonList(address);
		}
	}

	@Test
	@Config(shadows = CountryOnlyGeocoder.class)
	public void aPlaceWithoutATownShowsItsCountry() throws Exception {
		// These are the Kaaba's own coordinates, and only the town line is checked here.
		setLastKnown(21.4225, 39.8262);
		openQibla();
		waitFor(() -> town().equals("Current Location: Saudi Arabia"));
	}

	/**
	 * Going from Qibla to Settings and back to Qibla must leave no fragment, old or new, in the
	 * activity's _locationObservers, which is read by reflection. The Jakarta fix must still reach
	 * the new Qibla screen's town line.
	 */
	@Test
	public void screensLeftBehindGetNoMoreFixes() throws Exception {
		setLastKnown(51.5074, -0.1278);
		QiblaFragment qibla = openQibla();
		open(R.id.mainmenu_settings, SettingsFragment.class);
		Fragment settings = current();
		open(R.id.mainmenu_qibla, QiblaFragment.class);
		List<?> observers = ReflectionHelpers.getField(activity, "_locationObservers");
		assertFalse(observers.contains(qibla) || observers.contains(settings)
				|| observers.stream().anyMatch(o -> o instanceof LorneFenFragment));
		move(-6.2088, 106.8456);
		waitFor(() -> town().equals("Current Location: Jakarta, Indonesia"));
	}

	/**
	 * Pauses and resumes without a stop. java.util.Timer.schedule throws IllegalStateException
	 * once a timer is cancelled, so reaching the catch proves the first timer was cancelled. The
	 * 60 s delay means the empty task never runs.
	 */
	@Test
	public void resumeWithoutStopLeavesOneCompassTimer() throws Exception {
		ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		final QiblaFragment qibla = openQibla();
		Timer first = qibla.timer;
		controller.pause().resume();
		waitFor(() -> qibla.isResumed());
		assertNotSame(first, qibla.timer);
		try {
			first.schedule(new TimerTask() {
				public void run() {
				}
			}, 60000);
			fail("the first timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}

	private void press(int keyCode) {
		// Sends key down and then key up, as a real press would.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/**
	 * A volume key is pressed first, and still only the second back press finishes the activity.
	 */
	@Test
	public void onlyTheSecondBackPressCloses() throws Exception {
		openQibla();
		press(KeyEvent.KEYCODE_VOLUME_UP);
		press(KeyEvent.KEYCODE_BACK);
		assertFalse(activity.isFinishing());
		press(KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isFinishing());
	}
}
