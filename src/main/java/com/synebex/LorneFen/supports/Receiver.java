/*
 * Handles a broadcast that carries a non-negative "index" extra, acting only when the
 * "alarm_tracking" preference is on. It posts a notification that opens MainActivity and sets a
 * one-shot alarm for the same index one week on. The alarm's PendingIntent uses the index as its
 * request code with FLAG_UPDATE_CURRENT, so each index owns one alarm slot. generateNotification
 * cancels that slot and setAlarm sets it again, using the hour and minute read from "alarm_time"
 * just before.
 */
package com.synebex.LorneFen.supports;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.synebex.LorneFen.MainActivity;
import com.synebex.LorneFen.R;

import java.util.Calendar;

public class Receiver extends BroadcastReceiver  {

	private NotificationManager mManager;
	private PendingIntent pendingIntent;
	private AlarmManager alarmManager;
	private int hour, minute;
	private SharedPreferences mpPreferences;

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();

		if (bundle != null) {

			// getInt returns 0 when the key is absent, so a bundle without "index" acts as index
			// 0.
			int index = bundle.getInt("index");
			if (index >= 0) {
				Intent myIntent = new Intent(context, Receiver.class);
				myIntent.putExtra("index", index);

				mManager = (NotificationManager) context.getApplicationContext().getSystemService(
						Context.NOTIFICATION_SERVICE);
				pendingIntent = PendingIntent.getBroadcast(context, index, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

				mpPreferences = PreferenceManager.getDefaultSharedPreferences(context);

				if (mpPreferences != null && mpPreferences.getBoolean("alarm_tracking", false)) {
					setHourAndMinute(context);
					generateNotification(context);
					setAlarm(index, context);
				}
			}
		}
	}

	private void generateNotification(Context context) {
		
		String sound = "";
		// The notification sound is the URI stored under the "uri" preference.
		sound = mpPreferences.getString("uri", sound);
		Log.e("service sound", sound);
		
		Intent notificationIntent = new Intent(context.getApplicationContext(), MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification.Builder builder = new Notification.Builder(context);
		builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.ic_launcher).setWhen(System.currentTimeMillis())
				.setAutoCancel(true).setContentTitle("Sallat Tracker").setContentText("Track your Salaat.")
				.setSound(Uri.parse(sound));

		// The id is fixed at 0, so each new notification replaces the last one.
		nm.notify(0, builder.build());
		alarmManager.cancel(pendingIntent);

	}

	public void setAlarm(int dayOfWeek, Context con) {
		// this means after 1week i want alarm!
		Calendar alarmCalendar = Calendar.getInstance();
		// Slots 0 to 6 are Sunday to Saturday. Index 1 fired on a Monday gives that Monday at
		// hour:minute, then one week is added below.
		alarmCalendar.set(Calendar.DAY_OF_WEEK, dayOfWeek + 1);
		alarmCalendar.set(Calendar.HOUR_OF_DAY, hour);
		alarmCalendar.set(Calendar.MINUTE, minute);
		alarmCalendar.set(Calendar.SECOND, 00);

		// One week is 604,800,000 ms, which still fits in int arithmetic before it is added to the
		// long.
		Long alarmTime = alarmCalendar.getTimeInMillis() + (7 * 24 * 60 * 60 * 1000);
		Log.e("alarm time", "-" + alarmTime + "day-" + dayOfWeek + "-" + hour + minute);
		
		alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);

		alarmCalendar.getTime();

	}
	
	/**
	 * Parses "h:mm am/pm" into a 24-hour hour, defaulting to 21:00. "3:15 pm" becomes 15:15,
	 * "12:30 pm" stays 12:30 and "12:05 am" becomes 0:05. A non-numeric part throws
	 * NumberFormatException.
	 */
	private void setHourAndMinute(Context con) {
		
		hour = 21; minute = 00;
		
		String prev_time = PreferenceManager.getDefaultSharedPreferences(con).getString("alarm_time", "");
		if (prev_time != null && prev_time.length() > 0) {
			System.out.println("time" + prev_time);
			String[] time = prev_time.split(":");
			hour = 21; minute = 00;
			if (time.length == 2) {
				// Without an " am/pm" suffix, the hour keeps its parsed value and the minute stays
				// 0. Any other shape keeps 21:00.
				hour = Integer.parseInt(time[0]);
				String[] ampm = time[1].split(" ");
				if (ampm.length == 2) {
					minute = Integer.parseInt(ampm[0]);
					if (ampm[1].equalsIgnoreCase("pm")) {
						if (hour == 12) {
							hour = Integer.parseInt(time[0]);
						} else {
							hour = Integer.parseInt(time[0]) + 12;
						}
					}else {
						if (hour == 12) {
							hour = 0;
						} else {
							hour = Integer.parseInt(time[0]);
						}
					}
				}
			}
		} else {
			
			hour = 21; minute = 00;
		}
	}


}
