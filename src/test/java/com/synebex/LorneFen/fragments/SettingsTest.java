/*
 * Opens the Settings screen from the menu of a fully started MainActivity and checks what it shows
 * and what it writes. The checks cover the version label, how the inverse-tracking checkbox
 * changes the daily table and preferences, the location update that fills in the town, and the
 * feedback report with its mail intent. waitFor polls each condition with real sleeps between
 * main-looper drains, so results that arrive after the first drain are still seen. Tests write
 * rows and preferences before openSettings, because the screen reads them as it opens.
 */
package com.synebex.LorneFen.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.synebex.LorneFen.MainActivity;
import com.synebex.LorneFen.R;
import com.synebex.LorneFen.database.DatabaseHelper;
import com.synebex.LorneFen.supports.Constants;
import com.synebex.LorneFen.supports.FragmentTagManager;
import com.synebex.LorneFen.supports.InstructionPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** The Settings screen, opened from the menu of a started MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		// Clears the shared tag manager, so no fragment tags survive from an earlier test in this
		// process.
		FragmentTagManager.tagManager = null;
		// Static flags outlive each test, so they are reset here.
		Constants.IS_INVERSE_TRACKING_ON = false;
		// Skips the tracker's once-per-process catch-up (0 -> 4), so the seeded 0s reach Settings.
		Constants.IS_FIRST_TIME_OPEN = true;
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Makes up to 80 tries 100 ms apart, about 8 s in all. The condition is checked before the
		// first sleep, and once more in the assert, so a late success still passes.
		for (int i = 0; i < 80 && !done.call(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.call());
	}

	private Fragment current() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.activityFrame);
	}

	private void openSettings() throws Exception {
		// setup() drives the activity through create, start and resume; the first fragment is then
		// awaited before the menu is used.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		waitFor(() -> current() != null);
		activity.findViewById(R.id.mainmenu_settings).performClick();
		// Waiting for isResumed as well ensures the view and its listeners exist before any click.
		waitFor(() -> current() instanceof SettingsFragment && current().isResumed());
	}

	private void click(int id) {
		current().getView().findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) current().getView().findViewById(id)).getText().toString();
	}

	private void mark(String date, String prayer, String state) {
		SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
		// The column name is spliced into the SQL because placeholders bind only values, so prayer
		// must be one of the five prayer columns.
		db.execSQL("UPDATE daily SET " + prayer + " = ? WHERE date = ?", new Object[] { state, date });
		db.close();
	}

	/** FAJR..ISHA of one day. */
	private String row(String date) {
		SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
		// Joins the five marks into one string, such as 13111.
		String states = DatabaseUtils.stringForQuery(db, "SELECT FAJR || ZUHR || ASR || MAGHRIB || ISHA FROM daily WHERE date = ?",
				new String[] { date });
		db.close();
		return states;
	}

	@Test
	public void showsTheAppNameAndTheManifestVersion() throws Exception {
		openSettings();
		assertEquals("Salaat Tracker Version 1.0", text(R.id.app_version));
	}

	@Test
	public void inverseTrackingMarksTheUnmarkedPrayersUpToTodayAndSavesTheFlag() throws Exception {
		Calendar today = Calendar.getInstance();
		Calendar tomorrow = (Calendar) today.clone();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		String jan1 = today.get(Calendar.YEAR) + "-01-01";
		TrackerTest.seedThisYear(app);
		// Today's Fajr is set to late and 1 January's Zuhr to in the mosque.
		mark(String.format("%tF", today), "FAJR", "2");
		mark(jan1, "ZUHR", "3");

		openSettings();
		click(R.id.chk_box_inv);
		// On January 1 both marks are on today's row.
		boolean newYear = jan1.equals(String.format("%tF", today));
		assertEquals(newYear ? "23111" : "13111", row(jan1));
		assertEquals(newYear ? "23111" : "21111", row(String.format("%tF", today)));
		// Tomorrow is checked only when it falls in this year, since only this year was seeded.
		if (tomorrow.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			assertEquals("00000", row(String.format("%tF", tomorrow)));
		}
		assertTrue(prefs.getBoolean("inverse_tracking", false));

		// Unchecking saves false and also clears the static flag.
		click(R.id.chk_box_inv);
		assertFalse(prefs.getBoolean("inverse_tracking", true));
		assertFalse(Constants.IS_INVERSE_TRACKING_ON);
	}

	@Test
	public void updateLocationShowsAndKeepsTheNewTown() throws Exception {
		StandInServer server = new StandInServer(0);
		// Points the app's server address at the local server's port, so the town lookup is sent
		// there.
		Constants.SERVER_URL = "http://localhost:" + server.port();
		try {
			openSettings();
			assertEquals("Current Location: ", text(R.id.qibla_town));
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(21.4225);
			fix.setLongitude(39.8262);
			// The fix is set as the GPS provider's last known location before the button is
			// pressed.
			shadowOf(activity.locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
			click(R.id.btn_update_location);
			// The town arrives later, so waitFor polls the label.
			waitFor(() -> text(R.id.qibla_town).equals("Current Location: Mecca, Saudi Arabia"));
			// The town is also saved under LAST_LOCATION.
			assertEquals("Mecca, Saudi Arabia", InstructionPreferences.readString(app, InstructionPreferences.LAST_LOCATION, ""));
		} finally {
			server.stop();
		}
	}

	@Test
	public void feedbackWritesTheReportAndStartsTheMailWithIt() throws Exception {
		// commit() writes synchronously, so the values are stored before the screen opens.
		prefs.edit().putString("alarm_time", "6:30AM").putBoolean("inverse_tracking", true).commit();
		InstructionPreferences.writeString(app, InstructionPreferences.LAST_LOCATION, "Makkah, Saudi Arabia");
		openSettings();
		click(R.id.feedback);

		File report = new File(Environment.getExternalStorageDirectory(), "folderName/UserData.txt");
		String text = new String(Files.readAllBytes(report.toPath()), "UTF-8");
		// Each value must appear on a line of its own in the report.
		assertTrue(text, text.contains("\nAlarm Time: 6:30AM\n"));
		assertTrue(text, text.contains("\nInverse Tracking: true\n"));
		assertTrue(text, text.contains("\nDevice Location: Makkah, Saudi Arabia\n"));

		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The selector carries the mailto address and EXTRA_EMAIL repeats it; the attachment is
		// the report file's Uri.
		assertEquals("mailto:?to=feedback@app.example", mail.getSelector().getDataString());
		assertEquals("feedback@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(Uri.fromFile(report), mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
