/*
 * Drives the reminder end to end through MainActivity under Robolectric. From Settings it opens
 * the alarm screen and picks days in a dialog, a sound through the ringtone picker and a time in a
 * TimePickerDialog. It then checks the alarms AlarmManager holds, fires one, reads the
 * notification it posts, and reads the summary back on Settings. setUp resets static flags and
 * pins the clock to a Wednesday morning before the activity is built. click and back both run the
 * main looper before the next check.
 */
package com.synebex.LorneFen.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.synebex.LorneFen.MainActivity;
import com.synebex.LorneFen.R;
import com.synebex.LorneFen.supports.Constants;
import com.synebex.LorneFen.supports.FragmentTagManager;
import com.synebex.LorneFen.supports.ReminderTest;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** The reminder set on the alarm screen, and its summary on the Settings screen. */
@RunWith(RobolectricTestRunner.class)
public class AlarmFragmentTest {

	/**
	 * This is the URI the picker result hands back. setUp registers media info for it so
	 * ShadowMediaPlayer can prepare it, and the notification is expected to carry it as its sound.
	 */
	private static final Uri SOUND = Uri.parse("content://media/internal/audio/media/7");
	/**
	 * The zone is read when the test object is built and put back in tearDown, so a default time
	 * zone changed during a test does not reach the next one.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// Static fields outlive a single test, so they are reset before each activity is built.
		Constants.IS_NOT_EDITED = false;
		FragmentTagManager.destroyFragmentTagManager();
		// With now at Wednesday 10:00, the next Thursday is tomorrow and the next Monday falls in
		// the following week. That is why the expected Monday passes 1 and Thursday 0 as the last
		// argument to at.
		ReminderTest.setNow(Calendar.WEDNESDAY, 10, 0);
		// the device can play the sound that the picker hands back, and has no default ringtone
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), SOUND),
				new ShadowMediaPlayer.MediaInfo());
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Waits up to 50 rounds of about 100 ms for the first screen to land in activityFrame.
		for (int i = 0; i < 50 && shown() == null; i++)
			idle();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		TimeZone.setDefault(zone);
	}

	/**
	 * The real sleep gives other threads time to post their work back, and idle then runs
	 * everything queued on the main looper.
	 */
	private static void idle() throws Exception {
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Fragment shown() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.activityFrame);
	}

	private void click(int id) throws Exception {
		activity.findViewById(id).performClick();
		idle();
	}

	private void back() throws Exception {
		// The key goes to the shown fragment's view, not to the activity, and the assertion fails
		// unless the screen lands back on Settings.
		shown().getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue(shown() instanceof SettingsFragment);
	}

	private void assertMondayAndThursdayArmed(int hour, int minute) {
		List<Date> armed = ReminderTest.alarms(activity);
		assertEquals(2, armed.size());
		assertTrue(armed.contains(ReminderTest.at(Calendar.MONDAY, hour, minute, 1)));
		assertTrue(armed.contains(ReminderTest.at(Calendar.THURSDAY, hour, minute, 0)));
	}

	/**
	 * Only mon and thu are left unwritten and "all" is off, so opening the screen arms nothing.
	 * Ticking the box then arms those two days at 21:00, even though no time was saved.
	 */
	@Test
	public void openingAfterARestartKeepsTheSavedDaysAndArmsNothingWhileOff() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		prefs.edit().putBoolean("all", false).commit();
		for (String day : new String[] { "sun", "tue", "wed", "fri", "sat" })
			prefs.edit().putBoolean(day, false).commit();
		click(R.id.mainmenu_settings);
		click(R.id.rl_frst);
		assertTrue(ReminderTest.alarms(activity).isEmpty());
		click(R.id.chk_box_alarm);
		assertMondayAndThursdayArmed(21, 0);
	}

	@Test
	public void mondayAndThursdayAt930PmAreArmedAndSummed() throws Exception {
		click(R.id.mainmenu_settings);
		click(R.id.rl_frst);
		assertTrue(shown() instanceof AlarmFragment);

		click(R.id.rl_repeat);
		Dialog days = ShadowDialog.getLatestDialog();
		// Clicking the other five day boxes leaves Monday and Thursday as the chosen days.
		for (int id : new int[] { R.id.chk_sun, R.id.chk_tue, R.id.chk_wed, R.id.chk_fri, R.id.chk_sat })
			days.findViewById(id).performClick();
		days.findViewById(R.id.btn_Add_add_promotion_dialog).performClick();
		idle();
		click(R.id.rl_sound);
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		// Hands an OK result carrying SOUND straight back to the activity, as the ringtone picker
		// would.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, SOUND));
		click(R.id.rl_time);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(21, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		back();
		// back on the alarm screen later, the box turns the reminder on
		click(R.id.rl_frst);
		click(R.id.chk_box_alarm);

		List<Date> armed = ReminderTest.alarms(activity);
		assertEquals(2, armed.size());
		assertTrue(armed.contains(ReminderTest.at(Calendar.MONDAY, 21, 30, 1)));
		assertTrue(armed.contains(ReminderTest.at(Calendar.THURSDAY, 21, 30, 0)));
		// Trigger times are cut to the whole second before comparing, so 1000123 ms becomes
		// 1000000. Only the Monday alarm's PendingIntent is sent.
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			if (alarm.getTriggerAtMs() / 1000 * 1000 == ReminderTest.at(Calendar.MONDAY, 21, 30, 1).getTime())
				alarm.operation.send();
		idle();
		Notification reminder = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("Track your Salaat.", shadowOf(reminder).getContentText());
		assertEquals(SOUND, reminder.sound);

		back();
		// 21:30 reads back as "9:30 PM". Of the seven day labels, starting at Sunday, only index 1
		// (Monday) and index 4 (Thursday) are black, and the rest are gray.
		assertEquals("9:30 PM", ((TextView) activity.findViewById(R.id.time_text)).getText().toString());
		int[] ids = { R.id.sunday_s, R.id.monday_s, R.id.tuesday_s, R.id.wednesday_s, R.id.thursday_s, R.id.friday_s, R.id.saturday_s };
		for (int i = 0; i < ids.length; i++)
			assertEquals("day " + i, i == 1 || i == 4 ? Color.BLACK : Color.parseColor("#808080"),
					((TextView) activity.findViewById(ids[i])).getCurrentTextColor());
	}
}
