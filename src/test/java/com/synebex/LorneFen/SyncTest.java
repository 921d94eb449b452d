/*
 * Tests the account sync against a server whose port setUp writes into Constants.SERVER_URL.
 * Picking an account on the settings screen stores it and schedules syncs, and picking another
 * moves automatic sync to it. A full two-device round trip carries today's marks across, with the
 * later mark winning, and merge on its own takes new dates and strictly later changes only. The
 * two devices share one app context by renaming the database file between them, and sync calls
 * onPerformSync directly rather than going through the sync manager.
 */
package com.synebex.LorneFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.PeriodicSync;
import android.content.SyncResult;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.synebex.LorneFen.database.DBOperation;
import com.synebex.LorneFen.database.DatabaseHelper;
import com.synebex.LorneFen.dataobjects.JsonObjectDateData;
import com.synebex.LorneFen.fragments.SettingsFragment;
import com.synebex.LorneFen.fragments.TrackerTest;
import com.synebex.LorneFen.supports.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	/**
	 * This must equal SalaatProvider.AUTHORITY, because the sync settings are checked per account
	 * and authority.
	 */
	private static final String AUTHORITY = "com.synebex.LorneFen.SalaatProvider";
	/**
	 * 24 * 3600 * 1000 = 86,400,000 milliseconds; the long literal keeps products such as 5 * DAY
	 * in long arithmetic.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	/**
	 * The account whose encoded name forms the records path and whose sync settings the tests
	 * check.
	 */
	private final Account account = new Account("me@example.com", "com.google");
	private Context context;
	private standin.StandInServer server;
	private String year;
	private String today;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		server = new standin.StandInServer(0);
		// Points readUrl and upload at this test's server.
		Constants.SERVER_URL = "http://localhost:" + server.port();
		// Cleared so that the next start in this test runs the tracker's catch-up marking again.
		Constants.IS_FIRST_TIME_OPEN = false;
		Calendar now = Calendar.getInstance();
		year = String.valueOf(now.get(Calendar.YEAR));
		// Today's date in the yyyy-MM-dd form that keys the daily table's rows.
		today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now.getTime());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void pickingAnAccountOnSettingsStoresItAndSchedulesSync() throws Exception {
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(context.getPackageManager()).installPackage(gms);
		shadowOf(AccountManager.get(context)).addAccount(account);

		ActivityController<MainActivity> controller = MainActivityTest.startApp();
		MainActivity activity = controller.get();
		// Opens the settings screen, as the next assertion checks.
		activity.showScreen(1, 6, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.activityFrame) instanceof SettingsFragment);

		// No account yet: the Sync button (enabled once auto sync is off) requests nothing.
		CheckBox autoSync = (CheckBox) activity.findViewById(R.id.chk_box_sync);
		Button syncButton = (Button) activity.findViewById(R.id.btn_sync);
		autoSync.setChecked(false);
		syncButton.performClick();
		// A null status means no sync was ever requested for this account and authority.
		assertNull(ShadowContentResolver.getStatus(account, AUTHORITY));
		autoSync.setChecked(true);

		// Turning auto sync on with no account stored opens the account chooser for a result.
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull(picker);
		// Only the component is compared, since the chooser intent's extras are not checked here.
		assertEquals(AccountManager.newChooseAccountIntent(null, null, new String[] { "com.google" }, false,
				null, null, null, null).getComponent(), picker.intent.getComponent());
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.com"));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("me@example.com", PreferenceManager.getDefaultSharedPreferences(context)
				.getString("selected_account_preference", null));
		// Picking the account turns automatic sync on for it.
		assertTrue(ContentResolver.getSyncAutomatically(account, AUTHORITY));
		List<PeriodicSync> periodic = ContentResolver.getPeriodicSyncs(account, AUTHORITY);
		assertEquals(1, periodic.size());
		// The period is in seconds, so 900 means a sync every 15 minutes.
		assertEquals(900, periodic.get(0).period);
		// Picking the account has requested exactly one sync so far.
		assertEquals(1, ShadowContentResolver.getStatus(account, AUTHORITY).syncRequests);

		// Auto sync off: the button requests a sync; the activity requests one on stop.
		autoSync.setChecked(false);
		assertFalse(ContentResolver.getSyncAutomatically(account, AUTHORITY));
		syncButton.performClick();
		// With auto sync off and an account stored, the button raises the request count from 1 to
		// 2.
		assertEquals(2, ShadowContentResolver.getStatus(account, AUTHORITY).syncRequests);
		controller.pause().stop();
		// Stopping the activity requests the third sync.
		assertEquals(3, ShadowContentResolver.getStatus(account, AUTHORITY).syncRequests);
		controller.destroy();
	}

	@Test
	public void pickingAnotherAccountMovesAutoSyncToIt() throws Exception {
		Account other = new Account("you@example.com", "com.google");
		shadowOf(AccountManager.get(context)).addAccount(account);
		shadowOf(AccountManager.get(context)).addAccount(other);
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("selected_account_preference", account.name).commit();
		ActivityController<MainActivity> controller = MainActivityTest.startApp();
		MainActivity activity = controller.get();
		activity.showScreen(1, 6, null);
		shadowOf(Looper.getMainLooper()).idle();
		SettingsFragment settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.activityFrame);
		assertTrue(ContentResolver.getSyncAutomatically(account, AUTHORITY));

		// The chooser's result is fed straight to the fragment with request code 1, without
		// opening the chooser.
		settings.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, other.name));
		// Automatic sync is turned off for the old account and on for the new one.
		assertFalse(ContentResolver.getSyncAutomatically(account, AUTHORITY));
		assertTrue(ContentResolver.getSyncAutomatically(other, AUTHORITY));
		assertEquals(other.name, PreferenceManager.getDefaultSharedPreferences(context)
				.getString("selected_account_preference", null));
		controller.pause().stop().destroy();
	}

	@Test
	public void syncCarriesMarksToASecondDeviceAfterItsFirstStartAndTheLaterMarkWins() throws Exception {
		// Device one: the first start catches the year up to today as missed; FAJR prayed, ZUHR in the mosque.
		TrackerTest.seedThisYear(context);
		// Row 0 (FAJR) is marked 1, prayed, and row 1 (ZUHR) is marked 3, in the mosque. Every
		// other prayer today stays at the catch-up's 4, missed.
		startAndMark(0, 1, 1, 3);
		sync();
		// Device one's database is kept as one.sqlite. The rename of bring is not checked, so a
		// name with no file leaves the second device with no database and a fresh first start.
		switchDevice("one.sqlite", "none.sqlite");

		// Device two: its own first start, then sync.
		PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
		// Together with the cleared preferences, this makes the second device start as if newly
		// installed.
		Constants.IS_FIRST_TIME_OPEN = false;
		startAndMark();
		sync();
		// The second device's own catch-up marked today 44444 with no change time, so device one's
		// marked row, which has a change time, is strictly later and wins, giving 1 and 3 followed
		// by 444.
		assertEquals("13444", marks(local(today)));
		for (JsonObjectDateData row : DBOperation.getAllJsonObjectDateData(context)) {
			if (row.myDate.compareTo(today) < 0) {
				// Days before today were caught up as missed on both devices, so they match in
				// full.
				assertEquals(row.myDate, "44444", marks(row));
			}
		}
		JSONArray cloud = new JSONArray(Constants.readUrl(Constants.SERVER_URL + "/records/me%40example.com"));
		// After upload the server holds exactly as many rows as the local table.
		assertEquals(DBOperation.getAllJsonObjectDateData(context).size(), cloud.length());
		for (int i = 0; i < cloud.length(); i++) {
			if (cloud.getJSONObject(i).getString("myDate").equals(today)) {
				assertEquals("3", cloud.getJSONObject(i).getString("timings_zuhr"));
			}
		}

		// A later mark on device two (UpdatedTime counts seconds) reaches device one.
		Thread.sleep(1000);
		// FAJR is marked 2, late, on the second device after a one-second wait. Because
		// UpdatedTime keeps whole seconds, this change time is strictly later than device one's.
		startAndMark(0, 2);
		sync();
		// The second device is kept as two.sqlite and device one's database comes back, so the
		// next sync pulls the later FAJR mark into it.
		switchDevice("two.sqlite", "one.sqlite");
		sync();
		// FAJR 2 from the second device is merged with device one's ZUHR 3, and the rest stay
		// missed.
		assertEquals("23444", marks(local(today)));
	}

	/** Starts the app, marks today's prayers (pairs of row 0..4 and 1 prayed, 2 late, 3 in the mosque) and closes it. */
	private void startAndMark(int... marks) throws Exception {
		ActivityController<MainActivity> controller = MainActivityTest.startApp();
		MainActivity activity = controller.get();
		// Waits past the 500 ms after which the prayer rows load, so that mark can find them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		for (int i = 0; i < marks.length; i += 2) {
			TrackerTest.mark(activity, marks[i], marks[i + 1]);
		}
		// Stopping the app also requests a sync, but the tests run onPerformSync themselves.
		controller.pause().stop().destroy();
	}

	/** Keeps this device's database under one name and brings back another device's. */
	private void switchDevice(String keep, String bring) {
		File database = context.getDatabasePath(DatabaseHelper.DATABASE_NAME);
		// The keep rename must succeed, or the next start would reuse this device's data.
		assertTrue(database.renameTo(context.getDatabasePath(keep)));
		context.getDatabasePath(bring).renameTo(database);
	}

	private static String marks(JsonObjectDateData data) {
		return data.timings_fajr + data.timings_zuhr + data.timings_asr + data.timings_maghrib + data.timings_isha;
	}

	@Test
	public void mergeTakesNewDatesAndLaterChangesOnly() throws Exception {
		TrackerTest.seedThisYear(context);
		// Picks a second date this year that is never today, so the two rows test different cases.
		String other = today.equals(year + "-01-02") ? year + "-01-03" : year + "-01-02";
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		// Both rows get marks of 1 and a change time of now, formatted in the default time zone as
		// UpdatedTime stores it.
		db.execSQL("UPDATE daily SET FAJR = '1', ZUHR = '1', ASR = '1', MAGHRIB = '1', ISHA = '1', UpdatedTime = ? "
				+ "WHERE date IN (?, ?)", new Object[] { new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), today, other });
		db.close();
		// Two days ahead, rounded down to whole seconds so that it survives UpdatedTime's second
		// precision unchanged; for example 1,234,567 ms becomes 1,234,000.
		long newer = (System.currentTimeMillis() + 2 * DAY) / 1000 * 1000;
		// The last day of the previous year is not in this year's table, so merge must insert it.
		String lastYear = (Integer.parseInt(year) - 1) + "-12-31";

		// The three items cover an unknown date (insert), a later change to today (update), and an
		// older change to the other date (skip).
		JSONArray remote = new JSONArray()
				.put(json(row(lastYear, "3", "0", "0", "0", "0", newer - 5 * DAY)))
				.put(json(row(today, "2", "2", "2", "2", "2", newer)))
				.put(json(row(other, "4", "4", "4", "4", "4", System.currentTimeMillis() - 2 * DAY)));
		SyncResult result = new SyncResult();
		SyncAdapter.merge(context, remote, result);

		// The skipped item counts neither as an insert nor as an update.
		assertEquals(1, result.stats.numInserts);
		assertEquals(1, result.stats.numUpdates);
		assertEquals("3", local(lastYear).timings_fajr);
		// The inserted row keeps the remote change time, which is whole seconds because newer is.
		assertEquals(newer - 5 * DAY, local(lastYear).last_updated);
		assertEquals("2", local(today).timings_isha);
		// The pulled row keeps the remote change time, so a later change elsewhere still wins.
		assertEquals(newer, local(today).last_updated);
		// The older remote change leaves the local 1 in place.
		assertEquals("1", local(other).timings_isha);
	}

	private void sync() {
		SyncResult result = new SyncResult();
		// The provider client is null here because onPerformSync goes through DBOperation and
		// never reads the provider.
		new SyncAdapter(context, true).onPerformSync(account, new Bundle(), AUTHORITY, null, result);
		// Any exception inside onPerformSync is counted as an I/O error, which this assertion
		// catches.
		assertFalse(result.hasError());
	}

	private JsonObjectDateData local(String date) {
		// A linear scan of all rows; it returns null when the date has no row.
		for (JsonObjectDateData data : DBOperation.getAllJsonObjectDateData(context)) {
			if (data.myDate.equals(date)) {
				return data;
			}
		}
		return null;
	}

	private static JsonObjectDateData row(String date, String fajr, String zuhr, String asr, String maghrib,
			String isha, long lastUpdated) {
		JsonObjectDateData data = new JsonObjectDateData();
		data.myDate = date;
		data.timings_fajr = fajr;
		data.timings_zuhr = zuhr;
		data.timings_asr = asr;
		data.timings_maghrib = maghrib;
		data.timings_isha = isha;
		data.last_updated = lastUpdated;
		return data;
	}

	private static JSONObject json(JsonObjectDateData data) throws Exception {
		// These are the same keys merge reads and upload writes.
		return new JSONObject().put("myDate", data.myDate).put("timings_fajr", data.timings_fajr)
				.put("timings_zuhr", data.timings_zuhr).put("timings_asr", data.timings_asr)
				.put("timings_maghrib", data.timings_maghrib).put("timings_isha", data.timings_isha)
				.put("last_updated", data.last_updated);
	}
}
