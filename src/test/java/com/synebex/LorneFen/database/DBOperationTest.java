/*
 * Checks DBOperation against the SQLite database that DatabaseHelper opens under Robolectric.
 * insertAllEntries seeds one row per day of a year, insert and update write a day's five prayer
 * columns, and the read methods return one item per prayer per day. Two tests seed 2025 and read
 * it back, through raw SQL or the read methods, while the third builds rows by hand and writes
 * UpdatedTime in SQL.
 */
package com.synebex.LorneFen.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synebex.LorneFen.dataobjects.ItemObjectDateData;
import com.synebex.LorneFen.dataobjects.JsonObjectDateData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBOperationTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * With 365 rows, index 59 is March 1, because January and February fill 31 + 28 = 59 slots
	 * from index 0. getdataall gives 365 × 5 = 1825 items, one per prayer per day.
	 */
	@Test
	public void insertAllEntriesSeedsEveryDayOfTheYearUnmarked() {
		assertTrue(DBOperation.insertAllEntries(context, "2025"));
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT date, FAJR || ZUHR || ASR || MAGHRIB || ISHA, ID FROM daily ORDER BY date", null);
		List<String> dates = new ArrayList<String>();
		while (c.moveToNext()) {
			dates.add(c.getString(0));
			assertEquals("00000", c.getString(1));
			assertEquals("isnotupdated", c.getString(2));
		}
		c.close();
		db.close();
		assertEquals(365, dates.size());
		assertEquals("2025-01-01", dates.get(0));
		assertEquals("2025-03-01", dates.get(59));
		assertEquals("2025-12-31", dates.get(364));
		assertEquals(365 * 5, DBOperation.getdataall(context).size());
	}

	@Test
	public void getallReadsTheFivePrayersOfOneDate() {
		DBOperation.insertAllEntries(context, "2025");
		DBOperation.update(context, row("2025-06-02", "1", "2", "3", "4", "0"));

		List<ItemObjectDateData> day = DBOperation.getall(context, "2025-06-02");
		// The items come back as ASR, FAJR, MAGHRIB, ZUHR, ISHA, not in the order row takes them.
		assertEquals(5, day.size());
		StringBuilder read = new StringBuilder();
		for (ItemObjectDateData item : day) {
			read.append(item.namaaz_type).append('=').append(item.timings).append(' ');
		}
		assertEquals("ASR=3 FAJR=1 MAGHRIB=4 ZUHR=2 ISHA=0 ", read.toString());
		// A date with no row gives an empty list, not an error.
		assertEquals(0, DBOperation.getall(context, "2024-06-02").size());

		// Both ends count: 3 days × 5 = 15 items. With the same order each day, index 5 opens June
		// 2 and index 6 is its FAJR value "1".
		List<ItemObjectDateData> range = DBOperation.getdateBetweenDates(context, "2025-06-01", "2025-06-03");
		assertEquals(15, range.size());
		assertEquals("2025-06-02", range.get(5).myDate);
		assertEquals("1", range.get(6).timings);
	}

	@Test
	public void insertAndUpdateShowInTheJsonRowsWithTheirUpdateTime() {
		DBOperation.insert(context, row("2024-12-30", "3", "3", "3", "3", "3"));
		DBOperation.insert(context, row("2024-12-31", "0", "0", "0", "0", "0"));
		DBOperation.update(context, row("2024-12-31", "1", "2", "1", "2", "1"));
		// The tracker writes the time of a mark with it; update leaves it as it is.
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		db.execSQL("UPDATE daily SET UpdatedTime = ? WHERE date = ?", new Object[] { "2024-12-31 21:30:05", "2024-12-31" });
		db.close();

		// The list's order is not relied on, so each row is picked out by its date. The row that
		// was only inserted reads last_updated -1. The other reads the UpdatedTime text taken as
		// local time in the default zone.
		List<JsonObjectDateData> all = DBOperation.getAllJsonObjectDateData(context);
		assertEquals(2, all.size());
		JsonObjectDateData inserted = all.get(0).myDate.equals("2024-12-30") ? all.get(0) : all.get(1);
		JsonObjectDateData updated = all.get(0) == inserted ? all.get(1) : all.get(0);
		assertEquals("3", inserted.timings_isha);
		assertEquals(-1, inserted.last_updated);
		assertEquals("1 2 1 2 1", updated.timings_fajr + " " + updated.timings_zuhr + " " + updated.timings_asr
				+ " " + updated.timings_maghrib + " " + updated.timings_isha);
		assertEquals(new GregorianCalendar(2024, Calendar.DECEMBER, 31, 21, 30, 5).getTimeInMillis(), updated.last_updated);
	}

	/**
	 * Only the date and the five prayer strings are set, and every other field keeps its default.
	 */
	private static JsonObjectDateData row(String date, String fajr, String zuhr, String asr, String maghrib,
			String isha) {
		JsonObjectDateData data = new JsonObjectDateData();
		data.myDate = date;
		data.timings_fajr = fajr;
		data.timings_zuhr = zuhr;
		data.timings_asr = asr;
		data.timings_maghrib = maghrib;
		data.timings_isha = isha;
		return data;
	}
}
