/*
 * Exercises the prayer tracker, the first screen of a started MainActivity, against the daily
 * table, which holds one row per date with five mark columns. In those columns, 0 is unmarked, 1
 * prayed, 2 late, 3 in the mosque and 4 missed. Tests fix the clock through Joda's DateTimeUtils,
 * move the device with simulated GPS fixes, tap prayer rows with mark and pick dates through the
 * date header's dialog, then read rows back with query. A start with IS_FIRST_TIME_OPEN false runs
 * a catch-up that fills unmarked prayers up to the shown date, with 4, or with 1 under inverse
 * tracking. Seeding and preferences must therefore come before start, and static flags and the
 * fixed clock are reset around every test.
 */
package com.synebex.LorneFen.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synebex.LorneFen.MainActivity;
import com.synebex.LorneFen.MainActivityTest;
import com.synebex.LorneFen.R;
import com.synebex.LorneFen.database.DBOperation;
import com.synebex.LorneFen.database.DatabaseHelper;
import com.synebex.LorneFen.itstimings.NamaazCalculation;
import com.synebex.LorneFen.namaaz.sliders.NamaazType;
import com.synebex.LorneFen.supports.Constants;
import com.synebex.LorneFen.supports.FragmentTagManager;
import com.synebex.LorneFen.supports.InstructionPreferences;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

	/**
	 * Preference key of the share counter; everyTenthQualifyingMarkAsksToShare sets it to 9 to
	 * reach the prompt in a few marks.
	 */
	private static final String COUNT = "INSTRUCT_PREF_SALAAT_TRACKERLAST_COUNT";

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void reset() {
		Constants.isAdded = false;
		// With IS_FIRST_TIME_OPEN false, each start runs its catch-up.
		Constants.IS_FIRST_TIME_OPEN = false;
		Constants.IS_INVERSE_TRACKING_ON = false;
		Constants.IS_SLIDER_ITEM_PRESSED = false;
		Constants.IS_HAV_VALUE = false;
		FragmentTagManager.destroyFragmentTagManager();
	}

	@After
	public void stop() {
		// Puts Joda's clock back on system time, so a fixed time cannot leak into later tests.
		DateTimeUtils.setCurrentMillisSystem();
		// controller is null where a test destroyed it itself, and also if start failed before
		// assigning it.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void showsTodayWithSkyColourAndSunOrMoonByPrayerTime() throws Exception {
		// On the equator at the zone's own meridian fajr is near 5:25, sunrise 6:05, zuhr 14:00 and
		// maghrib 18:10 local (each within 20 min all year): 3:00 is night and 12:00 is between
		// sunrise and zuhr. Idling runs the sky's colour animation to the end of its band.
		DateTimeUtils.setCurrentMillisFixed(new DateTime().withTimeAtStartOfDay().plusHours(3).getMillis());
		start();
		Calendar today = Calendar.getInstance();
		assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), text(R.id.tv_date));
		assertEquals(new SimpleDateFormat("MMMM", Locale.ENGLISH).format(today.getTime()), text(R.id.tv_month));
		assertEquals(", " + today.get(Calendar.YEAR), text(R.id.tv_year));
		assertEquals(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(today.getTime()), text(R.id.tv_day));

		locate();
		View sky = activity.findViewById(R.id.rl_top_back_salaat);
		// sun_base holds the moon (added first) and the sun.
		ViewGroup base = (ViewGroup) activity.findViewById(R.id.sun_base);
		// At 3:00, before fajr, the sky shows its night colour, the moon is shown, the sun is gone
		// and the date text is white.
		assertEquals(Color.parseColor("#4b3e4f"), ((ColorDrawable) sky.getBackground()).getColor());
		assertEquals(View.VISIBLE, base.getChildAt(0).getVisibility());
		assertEquals(View.GONE, base.getChildAt(1).getVisibility());
		assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.tv_date)).getCurrentTextColor());

		// Moves the clock to noon; pause and resume make the screen read the new time.
		DateTimeUtils.setCurrentMillisFixed(new DateTime().withTimeAtStartOfDay().plusHours(12).getMillis());
		controller.pause().resume();
		idle(1000);
		assertEquals(Color.parseColor("#ffa136"), ((ColorDrawable) sky.getBackground()).getColor());
		assertEquals(View.GONE, base.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, base.getChildAt(1).getVisibility());
	}

	@Test
	public void sunAndMoonTimersDoNotPileUpAndStopWithTheScreen() throws Exception {
		// Timer threads already alive from earlier tests are recorded so they can be left out.
		Set<Thread> before = timers();
		DateTimeUtils.setCurrentMillisFixed(new DateTime().withTimeAtStartOfDay().plusHours(12).getMillis());
		start();
		locate();
		controller.pause().resume();
		controller.pause().resume();
		// Within the ten minutes before fajr the setting moon moves on a timer.
		long fajr = LorneFenFragment.getTimeInMillis(NamaazCalculation.getInstance(0,
				TimeZone.getDefault().getRawOffset() / 240000.0, new DateTime().withTimeAtStartOfDay(), false).getFajr());
		// Five minutes before fajr, each resume falls inside the moon's ten-minute timer window.
		DateTimeUtils.setCurrentMillisFixed(new DateTime().withTimeAtStartOfDay().plus(fajr - 300000).getMillis());
		controller.pause().resume();
		controller.pause().resume();
		controller.pause().stop().destroy();
		controller = null;
		Set<Thread> left = timers();
		// Polls for up to 2 s, because timer threads end on their own schedule after destroy.
		for (int i = 0; i < 20 && !before.containsAll(left); i++) {
			Thread.sleep(100);
			left = timers();
		}
		// Only threads that were not alive at the start count.
		left.removeAll(before);
		assertEquals(0, left.size());
	}

	@Test
	public void onlyBackClosesTheTracker() throws Exception {
		start();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void marksPrayersAndTheSecondTapMakesMissedAndReopeningShowsThem() throws Exception {
		seedThisYear(RuntimeEnvironment.getApplication());
		start();
		// FAJR is marked prayed, ZUHR in the mosque, and ASR late twice, where the second
		// identical tap turns it into 4.
		mark(activity, 0, 1);
		mark(activity, 1, 3);
		mark(activity, 2, 2);
		mark(activity, 2, 2);
		// MAGHRIB and ISHA were turned into missed by the first start's catch-up.
		assertEquals("13444", row(day(0)));

		controller.pause().stop().destroy();
		start();
		// A fresh start must show the saved marks, with ASR's 4 shown as missed.
		assertEquals(R.drawable.prayed_sel, shownMark(0));
		assertEquals(R.drawable.prayed_in_mosque_sel, shownMark(1));
		assertEquals(R.drawable.missed_prayed_sel, shownMark(2));
		// Tapping prayed on a FAJR already saved as 1 turns it into 4, even across a restart.
		mark(activity, 0, 1);
		assertEquals("43444", row(day(0)));
	}

	@Test
	public void pickingYesterdayMarksYesterdaysRow() throws Exception {
		start();
		// Today's row is read first, to prove that marking yesterday leaves it alone.
		String todayBefore = row(day(0));
		pick(-1);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals(String.valueOf(yesterday.get(Calendar.DAY_OF_MONTH)), text(R.id.tv_date));
		// Row 3 is MAGHRIB and choice 2 is late, written to yesterday's date.
		mark(activity, 3, 2);
		assertEquals("2", query("SELECT MAGHRIB FROM daily WHERE date = ?", day(-1)));
		assertEquals(todayBefore, row(day(0)));
	}

	@Test
	public void pickingTomorrowIsRefusedAndChangesNothing() throws Exception {
		start();
		// The whole table, dates and marks, is compared before and after.
		String before = table();
		pick(1);
		assertEquals("You can not update future dates.", ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), text(R.id.tv_date));
		assertEquals(before, table());
		// The header stays enabled, so the date can still be picked again.
		assertTrue(activity.findViewById(R.id.rl_top_back_salaat).isEnabled());
	}

	@Test
	public void catchUpTurnsOnlyUnmarkedPrayersUpToTheShownDateIntoPrayedUnderInverseTrackingElseMissed()
			throws Exception {
		// Under inverse tracking from the start: the start's catch-up (first) makes the 0s prayed.
		seedThisYear(RuntimeEnvironment.getApplication());
		markTodayOnly();
		preferences().edit().putBoolean("inverse_tracking", true).commit();
		start();
		// Today keeps its 1, 2 and 3 and its two 0s become 1, giving 11213. Every earlier row
		// becomes 11111, and later rows stay 00000.
		assertCaughtUp("11213", "1");

		// Without it, picking a date makes the 0s up to that date missed.
		preferences().edit().putBoolean("inverse_tracking", false).commit();
		markTodayOnly();
		// Picking today runs the catch-up without inverse tracking, so today reads 14243 and
		// earlier rows 44444.
		pick(0);
		assertCaughtUp("14243", "4");
	}

	@Test
	public void theFirstStartInANewYearSeedsItAndCatchesUpLeavingLastYear() throws Exception {
		String year = day(0).substring(0, 4);
		// Only last year is seeded and dbAdded is set, so the start must add this year itself.
		DBOperation.insertAllEntries(RuntimeEnvironment.getApplication(), "" + (Integer.parseInt(year) - 1));
		preferences().edit().putBoolean("dbAdded", true).commit();
		String lastYear = table();
		start();
		// 365 rows, even in a leap year, because the seeding skips 29 February.
		assertEquals("365", query("SELECT COUNT(*) FROM daily WHERE date LIKE ?", year + "-%"));
		// Every row from 1 January to today is caught up to 44444. The dates compare correctly as
		// yyyy-MM-dd text.
		assertEquals("0", query("SELECT COUNT(*) FROM daily WHERE date BETWEEN ? AND ? AND "
				+ "(FAJR || ZUHR || ASR || MAGHRIB || ISHA) != '44444'", year + "-01-01", day(0)));
		// Last year's rows, read the same way as table(), must be unchanged.
		assertEquals(lastYear, query("SELECT group_concat(date || FAJR || ZUHR || ASR || MAGHRIB || ISHA) FROM daily "
				+ "WHERE date < ?", year + "-01-01"));
		controller.pause().stop().destroy();
		start();
		// A second start adds nothing, leaving 730 rows, 365 for each year.
		assertEquals("730", query("SELECT COUNT(*) FROM daily"));
	}

	/** Seeds this year as the app does, and today's row where the seeding skips it (29 February). */
	public static void seedThisYear(Context context) {
		// The year is the first four characters of today's yyyy-MM-dd.
		DBOperation.insertAllEntries(context, day(0).substring(0, 4));
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		// Adds today's row only if the seeding left none; an existing row is kept.
		db.execSQL("INSERT OR IGNORE INTO daily (date, FAJR, ZUHR, ASR, MAGHRIB, ISHA) VALUES (?, '0', '0', '0', '0', '0')",
				new Object[] { day(0) });
		db.close();
	}

	/** Every prayer of the year unmarked except today's FAJR (1), ASR (2) and ISHA (3). */
	private void markTodayOnly() {
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL("UPDATE daily SET FAJR = 0, ZUHR = 0, ASR = 0, MAGHRIB = 0, ISHA = 0");
		db.execSQL("UPDATE daily SET FAJR = 1, ASR = 2, ISHA = 3 WHERE date = ?", new Object[] { day(0) });
		db.close();
	}

	private void assertCaughtUp(String today, String filled) {
		assertEquals(today, row(day(0)));
		// Every row before today must be filled in all five columns; for example, filled 4 gives
		// 44444.
		assertEquals("0", query("SELECT COUNT(*) FROM daily WHERE date < ? AND "
				+ "(FAJR || ZUHR || ASR || MAGHRIB || ISHA) != ?", day(0), filled + filled + filled + filled + filled));
		// Rows after today must be untouched.
		assertEquals("0", query("SELECT COUNT(*) FROM daily WHERE date > ? AND "
				+ "(FAJR || ZUHR || ASR || MAGHRIB || ISHA) != '00000'", day(0)));
	}

	@Test
	public void everyTenthQualifyingMarkAsksToShare() throws Exception {
		start();
		// The counter starts at 9, one below ten.
		InstructionPreferences.writeInteger(activity, COUNT, 9);
		mark(activity, 0, 1);
		// Changing FAJR from prayed to in the mosque does not raise the counter, so it stays at 10
		// with no share prompt.
		mark(activity, 0, 3);
		assertEquals(10, InstructionPreferences.readInteger(activity, COUNT, 0));
		assertNotEquals("Share Salaat Tracker", latestAlertTitle());
		// Marking MAGHRIB late takes the counter to 11, and the share prompt appears.
		mark(activity, 3, 2);
		assertEquals(11, InstructionPreferences.readInteger(activity, COUNT, 0));
		assertEquals("Share Salaat Tracker", latestAlertTitle());
	}

	private void start() throws Exception {
		controller = MainActivityTest.startApp();
		activity = controller.get();
		// The prayer rows load their marks 500 ms after the screen is built.
		idle(600);
	}

	/** Places the device on the equator at the zone's own meridian, as a GPS fix. */
	private void locate() {
		Location place = new Location(LocationManager.GPS_PROVIDER);
		// Longitude comes from the zone's raw offset at 240,000 ms (4 minutes) per degree; for
		// example, UTC+3's 10,800,000 ms gives 45. Latitude stays at 0.
		place.setLongitude(TimeZone.getDefault().getRawOffset() / 240000.0);
		place.setTime(System.currentTimeMillis());
		// GPS is enabled before the fix is delivered to the app's registered listeners.
		shadowOf(activity.locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(activity.locationManager).simulateLocation(place);
		idle(1000);
	}

	/** The live threads of java.util.Timer. */
	private static Set<Thread> timers() {
		Set<Thread> timers = new HashSet<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// java.util.Timer names its threads Timer-0, Timer-1 and so on, unless it is given a
			// name.
			if (thread.getName().startsWith("Timer-")) {
				timers.add(thread);
			}
		}
		return timers;
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static NamaazType prayer(MainActivity activity, int index) {
		return (NamaazType) ((LinearLayout) activity.findViewById(R.id.namaz_type_layout)).getChildAt(index);
	}

	/** Opens the prayer row (0 FAJR .. 4 ISHA) and taps prayed (1), late (2) or in mosque (3). */
	public static void mark(MainActivity activity, int index, int choice) {
		NamaazType type = prayer(activity, index);
		// img_fjr opens the row's choices, and the choice tap then writes the mark. Any choice
		// other than 1 or 2 taps in the mosque.
		type.img_fjr.performClick();
		(choice == 1 ? type.fjhr_iv_prayed : choice == 2 ? type.fjhr_iv_prayed_late : type.fjhr_iv_prayed_in_mosque)
				.performClick();
		// 600 ms covers the row's delayed reload.
		idle(600);
	}

	private int shownMark(int index) {
		// The selected image must be visible before its background resource is read.
		assertEquals(View.VISIBLE, prayer(activity, index).lin_fajhr_selected_image.getVisibility());
		return shadowOf(prayer(activity, index).iv_drawer_selected_fajhr.getBackground()).getCreatedFromResId();
	}

	/** Taps the date header and sets the date that many days from today. */
	private void pick(int days) {
		activity.findViewById(R.id.rl_top_back_salaat).performClick();
		idle(100);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DAY_OF_MONTH, days);
		// updateDate takes a zero-based month, like Calendar.MONTH; the positive button confirms
		// the date.
		dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(600);
	}

	private static String latestAlertTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no alert has been shown yet.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
	}

	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		// Locale.ROOT keeps the digits ASCII, so the text matches the table's yyyy-MM-dd dates.
		return String.format(Locale.ROOT, "%tF", c);
	}

	/** FAJR, ZUHR, ASR, MAGHRIB and ISHA of the date's row. */
	private String row(String date) {
		return query("SELECT FAJR || ZUHR || ASR || MAGHRIB || ISHA FROM daily WHERE date = ?", date);
	}

	private String table() {
		return query("SELECT group_concat(date || FAJR || ZUHR || ASR || MAGHRIB || ISHA) FROM daily");
	}

	private static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private String query(String sql, String... args) {
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor c = db.rawQuery(sql, args);
		// Returns the first column of the first row, or null when no row matches; the cursor and
		// database are closed on each call.
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		db.close();
		return value;
	}
}
