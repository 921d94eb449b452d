/*
 * Drives the Reports screen of a started MainActivity through Robolectric. Each test writes prayer
 * marks straight into the daily table, opens Reports from the menu, and reads back the shown
 * percentages, date ranges, wheel arcs, slider items and month grid. Marks are stored as strings,
 * and only the marks 1, 2 and 3 count towards a share: Fajr's 4 is left out of the 43% below. Data
 * must be seeded before openReports or openMonthly, since the screen reads it as it opens. Every
 * fling and click is followed by idling the main looper, so that delayed work and animations
 * finish before the asserts run.
 */
package com.synebex.LorneFen.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.synebex.LorneFen.MainActivity;
import com.synebex.LorneFen.MainActivityTest;
import com.synebex.LorneFen.R;
import com.synebex.LorneFen.calendar.CalenderFragment;
import com.synebex.LorneFen.database.DBOperation;
import com.synebex.LorneFen.database.DatabaseHelper;
import com.synebex.LorneFen.dataobjects.ItemObjectDateData;
import com.synebex.LorneFen.namaaz.sliders.NamaazType;
import com.synebex.LorneFen.namaaz.sliders.Slider;
import com.synebex.LorneFen.supports.Constants;
import com.synebex.LorneFen.supports.FragmentTagManager;
import com.synebex.LorneFen.supports.ProgressWheel;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The Reports screen as the menu opens it. Robolectric's own TabHost shadow is a fake that never
 * builds the tab widget, so these tests put the platform's TabHost back in its place.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = { ReportsTest.PlatformTabHost.class, ReportsTest.PlatformTabSpec.class })
public class ReportsTest {

	@Implements(TabHost.class)
	public static class PlatformTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class PlatformTabSpec {
	}

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	// Set in start to the Monday of the current week. Tests derive week dates from it with day,
	// which clones, so this value stays fixed.
	private final Calendar monday = Calendar.getInstance();

	@Before
	public void start() throws Exception {
		// Constants flags are static and outlive each test, so each one is cleared before the app
		// starts.
		Constants.IS_FIRST_TIME_OPEN = false;
		Constants.IS_INVERSE_TRACKING_ON = false;
		Constants.IS_MONTHLY_CHART_DRAWN = false;
		Constants.IS_FAJR_PRESSED = Constants.IS_ZUHR_PRESSED = Constants.IS_ASR_PRESSED = false;
		Constants.IS_MAGHRIB_PRESSED = Constants.IS_ISHA_PRESSED = false;
		FragmentTagManager.destroyFragmentTagManager();
		// The first day of the week must be set before the day of week. The set below then
		// resolves within a Monday-to-Sunday week and lands on the Monday on or before today,
		// never a later one.
		monday.setFirstDayOfWeek(Calendar.MONDAY);
		monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		controller = MainActivityTest.startApp();
		activity = controller.get();
		// Lets the first screen's delayed loading run before Reports is opened.
		idle(600);
	}

	@After
	public void stop() {
		controller.pause().stop().destroy();
	}

	@Test
	public void weekShowsSharesAndWheels() {
		// Fajr is on time, late, in the mosque and missed from Monday to Thursday, Zuhr is prayed
		// all week and Isha is unmarked. Three counted Fajr days of seven give 43%. Adding seven
		// Zuhr gives 10 of the week's 35 prayers, shown as 28%.
		markWeek(0, new String[] { "1", "2", "3", "4", "0", "0", "0" }, "1", "0");
		View week = openReports();
		assertEquals("43%", text(week, R.id.txt_fjr_prcnt));
		assertEquals("100%", text(week, R.id.txt_zuhr_prcnt));
		assertEquals("0%", text(week, R.id.txt_asr_prcnt));
		assertEquals("you have prayed 28% this week", text(week, R.id.txt_cntre));
		// The range runs from this Monday to Sunday, each end written as the day of the month
		// followed by the full month name.
		assertEquals(String.format(Locale.US, "%1$td %1$tB - %2$td %2$tB", monday, day(monday, 6)),
				text(week, R.id.txt_date_range));
		// The Fajr wheel: one on time, one late, one in the mosque, each a seventh of the circle.
		ProgressWheel fajr = (ProgressWheel) ((ViewGroup) week.findViewById(R.id.rl_circle)).getChildAt(1);
		assertEquals(129, fajr.getProgress());
		float[] sweeps = sweeps(fajr);
		assertEquals(4, sweeps.length);
		for (int i = 1; i < 4; i++)
			assertEquals(360f / 7, sweeps[i], 0.01);
	}

	@Test
	public void swipeMovesTheWeek() {
		// Only next week gets marks: Isha is late every day, so Isha reads 100% and 7 of 35
		// prayers give 20%. This week keeps the 0s that the year's seeding wrote, so its Isha
		// reads 0%.
		markWeek(7, new String[] { "0", "0", "0", "0", "0", "0", "0" }, "0", "2");
		View week = openReports();
		// A fling from right to left shows the next week; the later fling from left to right goes
		// back.
		fling(week, 250, 50);
		Calendar next = day(monday, 7);
		assertEquals(String.format(Locale.US, "%1$td %1$tB - %2$td %2$tB", next, day(next, 6)),
				text(week, R.id.txt_date_range));
		assertEquals("100%", text(week, R.id.txt_isha_prcnt));
		assertEquals("you have prayed 20% this week", text(week, R.id.txt_cntre));
		fling(week, 50, 250);
		assertEquals(String.format(Locale.US, "%1$td %1$tB - %2$td %2$tB", monday, day(monday, 6)),
				text(week, R.id.txt_date_range));
		assertEquals("0%", text(week, R.id.txt_isha_prcnt));
	}

	@Test
	public void fajrRowOpensTheWeekSlider() {
		markWeek(0, new String[] { "1", "2", "3", "4", "0", "0", "0" }, "0", "0");
		View week = openReports();
		week.findViewById(R.id.rl_fjhr).performClick();
		idle(800);
		Slider slider = (Slider) week.findViewById(R.id.lin_slider_fajr);
		assertTrue(slider.isOpen());
		// The top icon for each day follows its mark: 1, 2 and 3 each have their own, while 4 and
		// 0 share the outline.
		int[] icons = { R.drawable.w_prayed, R.drawable.w_prayed_late, R.drawable.w_pm, R.drawable.prayed_outline,
				R.drawable.prayed_outline, R.drawable.prayed_outline, R.drawable.prayed_outline };
		for (int i = 0; i < 7; i++) {
			TextView item = (TextView) slider.getChildAt(i);
			assertEquals(String.format(Locale.US, "%1$tB %1$td, %1$tY", day(monday, i)), item.getText().toString());
			// Index 1 of getCompoundDrawables is the top drawable.
			assertEquals(icons[i], shadowOf(item.getCompoundDrawables()[1]).getCreatedFromResId());
		}
	}

	@Test
	public void sliderDayOpensTheTrackerOrRefusesALaterDay() {
		String[] none = { "0", "0", "0", "0", "0", "0", "0" };
		// Both weeks are seeded so the slider has rows either way. The fling then shows next week,
		// whose Monday is always after today.
		markWeek(0, none, "0", "0");
		markWeek(7, none, "0", "0");
		View week = openReports();
		fling(week, 250, 50);
		week.findViewById(R.id.rl_fjhr).performClick();
		idle(800);
		((Slider) week.findViewById(R.id.lin_slider_fajr)).getChildAt(0).performClick();
		idle(800);
		// A later day is refused with a toast, and the home fragment stays shown.
		assertEquals("You can not update future dates.", ShadowToast.getTextOfLatestToast());
		assertTrue(shown() instanceof HomeTabFragment);

		week.findViewById(R.id.rl_fjhr).performClick();
		idle(800);
		fling(week, 50, 250);
		week.findViewById(R.id.rl_fjhr).performClick();
		idle(800);
		((Slider) week.findViewById(R.id.lin_slider_fajr)).getChildAt(0).performClick();
		idle(1500);
		View tracker = shown().getView();
		assertEquals(String.format(Locale.US, "%1$td %1$tB", monday), text(tracker, R.id.tv_date) + " " + text(tracker, R.id.tv_month));
		assertEquals("Monday", text(tracker, R.id.tv_day));
		assertTrue(((NamaazType) ((ViewGroup) tracker.findViewById(R.id.namaz_type_layout)).getChildAt(0)).isOpen());
	}

	@Test
	public void sliderDaysOfOtherYearsAreComparedByTheirYear() {
		markWeek(0, new String[] { "0", "0", "0", "0", "0", "0", "0" }, "0", "0");
		openReports();
		// The Weekly tab's fragment is reached directly, so onItemSelected can be fed dates
		// outside any shown week.
		WeeklyReportsFragment reports = (WeeklyReportsFragment) shown().getChildFragmentManager()
				.findFragmentById(R.id.realtabcontent);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		ItemObjectDateData item = new ItemObjectDateData();
		item.namaaz_type = "FAJR";
		// 1 January of next year is after today whatever today's month and day, so comparing by
		// year must refuse it.
		item.myDate = (year + 1) + "-01-01";
		reports.onItemSelected(item);
		assertEquals("You can not update future dates.", ShadowToast.getTextOfLatestToast());

		// Last year is seeded so that 31 December has a row to open; that date is earlier than
		// today whatever the month and day.
		DBOperation.insertAllEntries(activity, "" + (year - 1));
		item.myDate = (year - 1) + "-12-31";
		reports.onItemSelected(item);
		idle(1500);
		Calendar lastDay = new GregorianCalendar(year - 1, Calendar.DECEMBER, 31);
		// %tA gives the full weekday name, to match the tracker's day label.
		assertEquals(String.format(Locale.US, "%tA", lastDay), text(shown().getView(), R.id.tv_day));
	}

	@Test
	public void otherKeysLeaveTheWeekOpenAndBackClosesIt() {
		View week = openReports();
		// Volume Up, pressed down and up, must not finish the activity; a Back key-down alone is
		// enough to finish it.
		week.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		week.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(activity.isFinishing());
		week.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void monthShowsShares() {
		// markMonth gives 3 counted Fajr days (10%) and 15 Zuhr days (50%), which together make 18
		// counted prayers, shown as 12% for the month.
		markMonth();
		View month = openMonthly();
		assertEquals(String.format(Locale.US, "%1$tB %1$tY", Calendar.getInstance()), text(month, R.id.currentMonth));
		assertEquals("10%", text(month, R.id.txt_fjr_prcnt));
		assertEquals("50%", text(month, R.id.txt_zuhr_prcnt));
		assertEquals("you have prayed 12% this month", text(month, R.id.txt_cntre_calendar));
		// Zuhr turns the other way; 31-day months count on a base of 30 like the labels, others on 31.
		int base = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) == 31 ? 30 : 31;
		float[] sweeps = sweeps((ProgressWheel) ((ViewGroup) month.findViewById(R.id.rl_circle_chart_week)).getChildAt(2));
		// Zuhr's 15 days as a negative sweep: in a 31-day month this is -15 × 360 / 30 = -180
		// degrees, and in a 30-day month -15 × 360 / 31 ≈ -174.19.
		assertEquals(-15 * 360f / base, sweeps[1], 0.01);
	}

	@Test
	public void prayerRowShowsTheMonthGridAndBackShowsTheWheels() {
		markMonth();
		View month = openMonthly();
		month.findViewById(R.id.rl_fjhr).performClick();
		idle(500);
		GridView grid = (GridView) month.findViewById(R.id.calendar);
		assertEquals(View.VISIBLE, grid.getVisibility());
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Blank cells place the 1st under its weekday in a Sunday-first grid. For example, a month
		// starting on Wednesday (4) has 3 blanks, so the count is 3 plus the month's days.
		int blanks = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		assertEquals(blanks + first.getActualMaximum(Calendar.DAY_OF_MONTH), grid.getAdapter().getCount());
		int[] icons = { R.drawable.w_prayed, R.drawable.w_prayed_late, R.drawable.w_pm, R.drawable.prayed_outline };
		for (int d = 0; d < 4; d++) {
			// The cells for days 1 to 4 follow the blanks and carry Fajr's marks 1, 2, 3 and 4.
			View cell = grid.getAdapter().getView(blanks + d, null, grid);
			assertEquals(String.valueOf(d + 1), text(cell, R.id.calendar_day_number));
			ImageView state = (ImageView) cell.findViewById(R.id.calendar_day_state);
			assertEquals(icons[d], shadowOf(state.getDrawable()).getCreatedFromResId());
		}

		// Back, sent down then up while the grid is shown, hides the grid and brings the wheels
		// back, while Reports stays on screen.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(100);
		assertEquals(View.INVISIBLE, grid.getVisibility());
		assertEquals(View.VISIBLE, month.findViewById(R.id.rl_circle_chart_week).getVisibility());
		assertTrue(shown() instanceof HomeTabFragment);
	}

	@Test
	public void swipeMovesTheMonth() {
		Calendar next = Calendar.getInstance();
		next.set(Calendar.DAY_OF_MONTH, 1);
		// Day 1 is set before the month is added, so the result is the first of next month. Adding
		// a month to 31 January would instead clamp to the end of February.
		next.add(Calendar.MONTH, 1);
		// Next month's first three days get Asr on time, giving 10% for Asr and 2% of all the
		// month's prayers.
		SQLiteDatabase db = seed(next, 3);
		for (int d = 0; d < 3; d++)
			db.execSQL("UPDATE daily SET ASR = '1' WHERE date = ?", new Object[] { String.format("%tF", day(next, d)) });
		db.close();
		View month = openMonthly();
		fling(month, 250, 50);
		assertEquals(String.format(Locale.US, "%1$tB %1$tY", next), text(month, R.id.currentMonth));
		assertEquals("10%", text(month, R.id.txt_asr_prcnt));
		assertEquals("you have prayed 2% this month", text(month, R.id.txt_cntre_calendar));
	}

	/** Swiping on 31 January, with the wheels and then with the grid shown, shows February. */
	@Test
	public void swipeFromTheLastDayOfAMonthShowsTheNextMonth() throws Exception {
		View month = openMonthly();
		Calendar feb = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR), Calendar.FEBRUARY, 1);
		for (int grid = 0; grid < 2; grid++) {
			// Flings back one month at a time until January shows. Starting from this year's
			// months, the first January reached is this year's, which matches feb.
			while (!text(month, R.id.currentMonth).startsWith("January"))
				fling(month, 50, 250);
			// The tab's private _calendar is moved to the 31st through reflection, so the next
			// fling starts from the last day of January.
			Field today = CalenderFragment.class.getDeclaredField("_calendar");
			today.setAccessible(true);
			((Calendar) today.get(shown().getChildFragmentManager().findFragmentById(R.id.realtabcontent)))
					.set(Calendar.DAY_OF_MONTH, 31);
			// The second pass opens the Fajr grid first, so that fling runs with the grid shown.
			if (grid == 1)
				month.findViewById(R.id.rl_fjhr).performClick();
			fling(month, 250, 50);
			assertEquals(String.format(Locale.US, "%1$tB %1$tY", feb), text(month, R.id.currentMonth));
		}
	}

	/** Opens Reports from the menu and returns the Weekly tab's view. */
	private View openReports() {
		activity.findViewById(R.id.mainmenu_its).performClick();
		// Waits out the menu's fragment transition before the tab is read.
		idle(3000);
		return tab();
	}

	private View openMonthly() {
		openReports();
		((TabHost) shown().getView().findViewById(android.R.id.tabhost)).setCurrentTabByTag("Monthly");
		idle(3000);
		return tab();
	}

	/** The tab fragment's own view, which holds the touch and key listeners. */
	private View tab() {
		Fragment tab = shown().getChildFragmentManager().findFragmentById(R.id.realtabcontent);
		return ((ViewGroup) tab.getView()).getChildAt(0);
	}

	private Fragment shown() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.activityFrame);
	}

	/** A horizontal fling from x1 to x2, as the touch screen delivers it. */
	private void fling(View view, float x1, float x2) {
		// All three events share one down time and are 20 ms apart in event time, with y fixed at
		// 100. When x1 is greater than x2, the swipe runs right to left.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, 100, 0));
		// Waits out the period change before the caller reads the labels.
		idle(3000);
	}

	/** Sets Fajr, Zuhr and Isha of the week starting offset days after this Monday. */
	private void markWeek(int offset, String[] fajr, String zuhr, String isha) {
		Calendar from = day(monday, offset);
		SQLiteDatabase db = seed(from, 7);
		// Each day takes its own Fajr value from fajr[d], so seven entries are needed. Zuhr and
		// Isha take one value for all seven days, and Asr and Maghrib are set to 0.
		for (int d = 0; d < 7; d++)
			db.execSQL("UPDATE daily SET FAJR = ?, ZUHR = ?, ASR = '0', MAGHRIB = '0', ISHA = ? WHERE date = ?",
					new Object[] { fajr[d], zuhr, isha, String.format("%tF", day(from, d)) });
		db.close();
	}

	/** This month: Fajr on time, late, in the mosque and missed on days 1 to 4; Zuhr on days 1 to 15. */
	private void markMonth() {
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		SQLiteDatabase db = seed(first, days);
		// days is the month's length, 28 to 31, and d counts from the 1st. Only d below 4 gets a
		// Fajr mark, and only d below 15 gets Zuhr.
		for (int d = 0; d < days; d++)
			db.execSQL("UPDATE daily SET FAJR = ?, ZUHR = ?, ASR = '0', MAGHRIB = '0', ISHA = '0' WHERE date = ?",
					new Object[] { d < 4 ? String.valueOf(d + 1) : "0", d < 15 ? "1" : "0", String.format("%tF", day(first, d)) });
		db.close();
	}

	/** Seeds the year of each day as the app does (and a 29 February, which the seeding skips). */
	private SQLiteDatabase seed(Calendar from, int days) {
		// Seeds by each day's own year, so a span that crosses New Year gets both years; the same
		// year may be passed several times.
		for (int d = 0; d < days; d++)
			DBOperation.insertAllEntries(activity, "" + day(from, d).get(Calendar.YEAR));
		SQLiteDatabase db = new DatabaseHelper(activity).getWritableDatabase();
		// INSERT OR IGNORE adds a 0 row only for a date that has no row yet, so rows the seeding
		// wrote are kept.
		for (int d = 0; d < days; d++)
			db.execSQL("INSERT OR IGNORE INTO daily (date, FAJR, ZUHR, ASR, MAGHRIB, ISHA) VALUES (?, '0', '0', '0', '0', '0')",
					new Object[] { String.format("%tF", day(from, d)) });
		// Returned open; each caller closes it after its updates.
		return db;
	}

	/** The wheel's drawn sweeps, rim first, on a 100 px square. */
	private static float[] sweeps(ProgressWheel wheel) {
		// Gives the wheel a 100 × 100 size to draw its arcs in.
		wheel.layout(0, 0, 100, 100);
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		wheel.draw(canvas);
		// With LEGACY graphics mode set on the class, the canvas's shadow is a ShadowLegacyCanvas,
		// which records each drawn arc in order.
		ShadowLegacyCanvas shadow = Shadow.extract(canvas);
		float[] sweeps = new float[shadow.getArcPaintHistoryCount()];
		for (int i = 0; i < sweeps.length; i++) {
			ShadowCanvas.ArcPaintHistoryEvent arc = shadow.getDrawnArc(i);
			sweeps[i] = arc.sweepAngle;
		}
		return sweeps;
	}

	private static Calendar day(Calendar from, int offset) {
		// Cloned so the caller's Calendar, often monday, is left unchanged. The offset may run
		// past the end of a month or year.
		Calendar c = (Calendar) from.clone();
		c.add(Calendar.DATE, offset);
		return c;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private void idle(long ms) {
		// Advances the paused main looper's clock by ms, running everything that falls due in that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
