/*
 * Checks helpers that no screen calls yet, each test standing alone with objects built for it and
 * the Robolectric application context. Prayer-time checks pin the default zone to GMT+01:00 and
 * restore it in finally, because the times are computed in local hours. The database test writes
 * through the app's own DatabaseHelper, then reads the results back with SQL. Only the location
 * test starts MainActivity, through MainActivityTest.startApp, and it destroys the activity
 * itself.
 */
package com.synebex.LorneFen.supports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.synebex.LorneFen.MainActivity;
import com.synebex.LorneFen.MainActivityTest;
import com.synebex.LorneFen.R;
import com.synebex.LorneFen.database.DBOperation;
import com.synebex.LorneFen.database.DatabaseHelper;
import com.synebex.LorneFen.dataobjects.ItemObjectDateData;
import com.synebex.LorneFen.itstimings.NamaazCalculation;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The public calls that the app itself does not call yet (job 13). */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** getState's index and the minutes left until that time. */
	private static String state(NamaazCalculation calc, double realTime) {
		double[] s = calc.getState(realTime);
		// The index and the rounded minutes are joined into one string so that a single assertion
		// compares both.
		return (int) s[0] + " " + Math.round(s[1] * 60);
	}

	@Test
	public void getStateNamesTheNextTimeAroundNoonAndMidnight() {
		TimeZone saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00"));
		try {
			// 0 N 15 E on 2023-03-20 (see NamaazCalculationTest): zawaal 12:07.75, zuhr 14:08.9,
			// maghrib 18:11.3, Isha 0:07.75 and Nisful Layl 1:07.2 after midnight, sihori 4:49.2.
			NamaazCalculation calc = NamaazCalculation.getInstance(0.0, 15.0, new DateTime(2023, 3, 20, 0, 0, 0), false);
			double[] t = calc.getFloatNamaazTimes();
			// t[3] is zuhr at 14:08.9 and the next time, asr at 16:10.1, is 121.2 min later, so 9
			// min after zuhr leaves 112.2, which rounds to 112.
			assertEquals("3 8", state(calc, t[3] - 8 / 60.0));
			assertEquals("4 112", state(calc, t[3] + 9 / 60.0));
			// 23.9 h is 23:54, 13.75 min before Isha at 0:07.75 past midnight, which rounds to 14;
			// getState looks across midnight for the next time.
			assertEquals("7 14", state(calc, 23.9));
			assertEquals("7 5", state(calc, t[7] - 5 / 60.0));
			assertEquals("8 30", state(calc, t[8] - 0.5));
			// Half an hour after Nisful Layl is 1:37.2, and sihori, index 0, comes at 4:49.2,
			// which is 192 min ahead.
			assertEquals("0 192", state(calc, t[8] + 0.5));
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void dateFormattersOnGoodAndMalformedInput() {
		TimeManager tm = new TimeManager();
		assertEquals("2015-03-05", tm.getSubmitFormatedDate("Mar 5, 2015"));
		// Surrounding spaces are trimmed, but the comma is required; on a parse failure the method
		// returns an empty string instead of throwing.
		assertEquals("2014-12-25", tm.getSubmitFormatedDate("  Dec 25, 2014 "));
		assertEquals("", tm.getSubmitFormatedDate("Mar 5 2015"));
		assertEquals("2015-03-05", tm.getFormatedDate("5-2-2015"));
		// Only dashes are accepted, and only numeric months, so both of these inputs give the
		// empty string.
		assertEquals("", tm.getFormatedDate("5/2/2015"));
		assertEquals("", tm.getFormatedDate("5-March-2015"));

		TextView view = new TextView(app);
		// The constructor writes the formatted date straight into the view, and setmonth turns the
		// number into a month name.
		new DateFormat("2015-3-07", view);
		assertEquals("March 07, 2015", view.getText().toString());
		assertEquals("December", new DateFormat().setmonth("12"));
		// A number outside 1 to 12 comes back unchanged.
		assertEquals("13", new DateFormat().setmonth("13"));
		try {
			// A date with no day part throws before the view is written, so the earlier text
			// remains.
			new DateFormat("2015-03", view);
			fail();
		} catch (ArrayIndexOutOfBoundsException e) {
			assertEquals("March 07, 2015", view.getText().toString());
		}
	}

	@Test
	public void weekdayIndexesRunFromSaturdayToFridayAndBack() {
		int[] days = { Calendar.SATURDAY, Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
				Calendar.THURSDAY, Calendar.FRIDAY };
		for (int i = 0; i < days.length; i++) {
			// Saturday maps to 0 and Friday to 6, and gettWeekDay reverses the mapping; 0 in one
			// direction and 7 in the other both give 0.
			assertEquals(i, Utils.setAlarmIndex(days[i]));
			assertEquals(days[i], Utils.gettWeekDay(i));
		}
		assertEquals(0, Utils.setAlarmIndex(0));
		assertEquals(0, Utils.gettWeekDay(7));
	}

	@Test
	public void instructionPreferencesKeepEachTypeAndIgnoreANullContext() {
		InstructionPreferences.writeBoolean(app, "b", true);
		InstructionPreferences.writeInteger(app, InstructionPreferences.LAST_COUNT, 9);
		InstructionPreferences.writeString(app, InstructionPreferences.LAST_LOCATION, "Makkah");
		// A write with a null context is dropped, so the read below still gets Makkah.
		InstructionPreferences.writeString(null, InstructionPreferences.LAST_LOCATION, "lost");
		assertTrue(InstructionPreferences.readBoolean(app, "b", false));
		// The screens read these keys by their literal names.
		assertEquals(9, InstructionPreferences.readInteger(app, "INSTRUCT_PREF_SALAAT_TRACKERLAST_COUNT", 0));
		assertEquals("Makkah", InstructionPreferences.readString(app, "INSTRUCT_PREF_SALAAT_TRACKERLAST_LOCATION", ""));
		// A read with a null context returns the given default.
		assertEquals("none", InstructionPreferences.readString(null, InstructionPreferences.LAST_LOCATION, "none"));
	}

	@Test
	public void getdataallListsEveryPrayerAndDeleteFavouriteClearsOneFlag() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// The current year's table is filled, then one ZUHR value and two favourite quotes are
		// set, so the queries below have known answers.
		DBOperation.insertAllEntries(app, "" + year);
		SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
		db.execSQL("UPDATE daily SET ZUHR = '3' WHERE date = ?", new Object[] { year + "-02-10" });
		db.execSQL("INSERT INTO LoveQuotes (ID, isFav) VALUES ('7', 1), ('8', 1)");
		db.close();

		List<ItemObjectDateData> all = DBOperation.getdataall(app);
		// 365 days with five prayers each; every timing stays 0 except the row that was updated.
		assertEquals(365 * 5, all.size());
		int marked = 0;
		for (ItemObjectDateData item : all) {
			if (!item.timings.equals("0")) {
				assertEquals(year + "-02-10 ZUHR 3", item.myDate + " " + item.namaaz_type + " " + item.timings);
				marked++;
			}
		}
		assertEquals(1, marked);

		assertTrue(DBOperation.deleteFavourite(app, "7"));
		db = new DatabaseHelper(app).getReadableDatabase();
		// group_concat lists ID:isFav in ID order, showing that only quote 7 was cleared and 8
		// kept its flag.
		assertEquals("7:0,8:1", DatabaseUtils.stringForQuery(db,
				"SELECT group_concat(ID || ':' || isFav) FROM (SELECT * FROM LoveQuotes ORDER BY ID)", null));
		db.close();
	}

	@Test
	public void updateLocationTakesTheLastFixAndSaysSo() throws Exception {
		// Cleared for the same reason as in MenuTest, so the activity does not reuse a manager
		// from an earlier test.
		FragmentTagManager.tagManager = null;
		// The first screen comes after a 2 s wait; it must be placed before the activity goes.
		ActivityController<MainActivity> controller = MainActivityTest.startApp();
		MainActivity activity = controller.get();
		// With no last fix in the shadow LocationManager the update fails with a toast; once a GPS
		// fix is set, it is stored in _location.
		activity.updateLocation();
		assertEquals("Location not updated", ShadowToast.getTextOfLatestToast());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(21.4225);
		fix.setLongitude(39.8262);
		shadowOf(activity.locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		activity.updateLocation();
		assertEquals("Location updated successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(21.4225, activity._location.getLatitude(), 0);
		controller.pause().stop().destroy();
	}
}
