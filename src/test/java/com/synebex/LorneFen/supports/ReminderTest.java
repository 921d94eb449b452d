/*
 * Checks the reminder's receiver, its boot handling, AlarmService and the day-picker dialog
 * against Robolectric's shadow AlarmManager and NotificationManager. setUp saves tracking on, a
 * 9:30 PM time, a sound and only Monday and Thursday enabled. Each test moves the local clock by
 * replacing the default time zone through setNow. It then compares the scheduled alarms with dates
 * that at builds in that same zone, and tearDown restores the original zone.
 */
package com.synebex.LorneFen.supports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;

import com.synebex.LorneFen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The reminder's receivers and service, on a clock that each test sets. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	private static final String SOUND = "content://media/internal/audio/media/7";
	private static final String[] DAYS = { "sun", "mon", "tue", "wed", "thu", "fri", "sat" };
	private final TimeZone zone = TimeZone.getDefault();
	private Context context;
	private SharedPreferences prefs;

	/**
	 * Makes the local clock read the given weekday and time of this week. The app reads the time
	 * through Calendar, which asks the real clock, so the default zone is moved instead.
	 */
	public static void setNow(int dayOfWeek, int hour, int minute) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		long now = utc.getTimeInMillis();
		utc.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		utc.set(Calendar.HOUR_OF_DAY, hour);
		utc.set(Calendar.MINUTE, minute);
		utc.set(Calendar.SECOND, 0);
		utc.set(Calendar.MILLISECOND, 0);
		// The zone offset is the wanted UTC wall time minus now, cut to whole seconds. For
		// example, if now is Tuesday 10:00 UTC and Monday 21:30 is wanted, the offset is −12.5 h.
		// A week at most is about 6.05e8 ms, which fits in an int.
		TimeZone.setDefault(new SimpleTimeZone((int) ((utc.getTimeInMillis() - now) / 1000 * 1000), "Test"));
	}

	/** The local weekday and time of this week, moved on by the given number of weeks. */
	public static Date at(int dayOfWeek, int hour, int minute, int weeks) {
		// Called after setNow, so Calendar uses the moved zone and "this week" is the week the
		// clock was put in.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.WEEK_OF_YEAR, weeks);
		return c.getTime();
	}

	/** The scheduled alarms' times to the second (the app keeps the clock's milliseconds). */
	public static List<Date> alarms(Context context) {
		List<Date> times = new ArrayList<Date>();
		for (ScheduledAlarm a : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			times.add(new Date(a.getTriggerAtMs() / 1000 * 1000));
		return times;
	}

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously, so the receivers see these values as soon as they run.
		prefs.edit().putBoolean("alarm_tracking", true).putString("alarm_time", "9:30 PM").putString("uri", SOUND).putBoolean("all", false).commit();
		for (String day : DAYS)
			prefs.edit().putBoolean(day, day.equals("mon") || day.equals("thu")).commit();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	private void fire(int index) {
		// The receiver is addressed directly with the index extra it reads; idling runs onReceive
		// before the caller checks anything.
		context.sendBroadcast(new Intent(context, Receiver.class).putExtra("index", index));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void boot() {
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Notification posted() {
		List<Notification> all = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Fails if more than one notification was posted; returns null when there is none.
		assertTrue(all.size() <= 1);
		return all.isEmpty() ? null : all.get(0);
	}

	private void assertReminder(Notification n) {
		assertEquals("Track your Salaat.", shadowOf(n).getContentText());
		assertEquals(Uri.parse(SOUND), n.sound);
	}

	@Test
	public void firingMondayPostsTheReminderAndArmsTheFollowingMonday() {
		setNow(Calendar.MONDAY, 21, 30);
		fire(1);
		assertReminder(posted());
		// Firing at the alarm's own time arms exactly one alarm, the same time a week later.
		assertEquals(List.of(at(Calendar.MONDAY, 21, 30, 1)), alarms(context));
	}

	@Test
	public void bootArmsTheEnabledDaysAgain() {
		setNow(Calendar.WEDNESDAY, 10, 0);
		boot();
		List<Date> armed = alarms(context);
		// From Wednesday 10:00, Monday's time has passed, so it is armed for next week, while
		// Thursday's is still ahead this week.
		assertEquals(2, armed.size());
		assertTrue(armed.contains(at(Calendar.MONDAY, 21, 30, 1)));
		assertTrue(armed.contains(at(Calendar.THURSDAY, 21, 30, 0)));
	}

	@Test
	public void everyDayChosenInTheDialogIsArmedAfterBoot() {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		AddDateDialog.newInstance().show(controller.get().getSupportFragmentManager(), "");
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Checking all and confirming saves every day, so the boot that follows arms seven alarms.
		dialog.findViewById(R.id.chk_all).performClick();
		dialog.findViewById(R.id.btn_Add_add_promotion_dialog).performClick();
		controller.pause().stop().destroy();
		boot();
		assertEquals(7, alarms(context).size());
	}

	@Test
	public void checkingAllAfterUncheckingADayChecksEveryDay() {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		AddDateDialog.newInstance().show(controller.get().getSupportFragmentManager(), "");
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// "all" is already unchecked here
		dialog.findViewById(R.id.chk_mon).performClick();
		dialog.findViewById(R.id.chk_all).performClick();
		for (int id : new int[] { R.id.chk_sun, R.id.chk_mon, R.id.chk_tue, R.id.chk_wed, R.id.chk_thu, R.id.chk_fri, R.id.chk_sat })
			assertTrue(((CheckBox) dialog.findViewById(id)).isChecked());
		controller.pause().stop().destroy();
	}

	@Test
	public void startingTheServicePostsTheReminder() {
		Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
		assertReminder(posted());
	}

	@Test
	public void withTrackingOffNothingIsPostedOrArmed() {
		prefs.edit().putBoolean("alarm_tracking", false).commit();
		// With tracking off, none of the three paths, whether firing, boot or the service, posts
		// or arms anything.
		setNow(Calendar.MONDAY, 21, 30);
		fire(1);
		boot();
		Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
		assertNull(posted());
		assertTrue(alarms(context).isEmpty());
	}

	@Test
	public void bothReceiversReadTheSavedTime() {
		prefs.edit().putBoolean("thu", false).commit();
		setNow(Calendar.MONDAY, 21, 30);
		// Twelve-hour times are read as 24-hour: 12 PM stays 12, 12 AM becomes 0 and 9 PM becomes
		// 21. Each is earlier than Monday 21:30, so Monday's alarm falls a week ahead; Thursday is
		// off.
		String[] saved = { "12:15 PM", "12:05 AM", "9:05 PM" };
		int[][] read = { { 12, 15 }, { 0, 5 }, { 21, 5 } };
		for (int i = 0; i < saved.length; i++) {
			prefs.edit().putString("alarm_time", saved[i]).commit();
			List<Date> expected = List.of(at(Calendar.MONDAY, read[i][0], read[i][1], 1));
			fire(1);
			// Both paths must leave exactly one alarm, so neither adds a second one for Monday.
			assertEquals(saved[i], expected, alarms(context));
			boot();
			assertEquals(saved[i], expected, alarms(context));
		}
	}
}
