package com.synebex.LorneFen.supports;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * When the "alarm_tracking" preference is on, schedules a reminder alarm for each day that is
 * still enabled.
 */
public class BroadcastReceiverUpdateTime extends BroadcastReceiver {
	
	private AlarmManager alarmManager;
	private PendingIntent pendingIntent;
	private int hour, minute;
	private SharedPreferences mpPreferences;

	@Override
	public void onReceive(Context context, Intent intent) {
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		mpPreferences =  PreferenceManager.getDefaultSharedPreferences(context);
		if (mpPreferences != null) {
			if(!mpPreferences.getBoolean("alarm_tracking", false))
				return;
		}else{
			return;
		}
		
		setHourAndMinute(context);
		if(mpPreferences.getBoolean("sun", true))
		setAlarm(0, context);
		if(mpPreferences.getBoolean("mon", true))
			setAlarm(1, context);
		if(mpPreferences.getBoolean("tue", true))
			setAlarm(2, context);
		if(mpPreferences.getBoolean("wed", true))
			setAlarm(3, context);
		if(mpPreferences.getBoolean("thu", true))
			setAlarm(4, context);
		if(mpPreferences.getBoolean("fri", true))
			setAlarm(5, context);
		if(mpPreferences.getBoolean("sat", true))
			setAlarm(6, context);
		
	}

	
	private void setHourAndMinute(Context con) {
		// Without a stored "alarm_time", the reminder time is 21:00.
		hour = 21; 
		minute = 0;
		String prev_time = PreferenceManager.getDefaultSharedPreferences(con).getString("alarm_time", "");
		
		if(prev_time != null && prev_time.length() > 0){
			System.out.println("time" + prev_time);
			
			hour = 21; 
			minute = 0;
			
			// stored as "h:mm am/pm"
			String[] time = prev_time.split(":");
			
			if(time.length == 2){
				// Examples: "9:30 pm" gives 21:30, "12:15 pm" gives 12:15 and "12:05 am" gives 0:05.
				// A non-numeric part throws NumberFormatException.
				hour = Integer.parseInt(time[0]);
				
				String[] ampm = time[1].split(" ");
				if(ampm.length == 2){
					minute = Integer.parseInt(ampm[0]);
					
					if(ampm[1].equalsIgnoreCase("pm")){
						if (hour == 12) {
							hour =  Integer.parseInt(time[0]);
						} else {
							hour =  Integer.parseInt(time[0]) + 12;
						}
					}else{
						if(hour == 12){
							hour = 0;
						}else
							hour =  Integer.parseInt(time[0]);
					}
				}
			}
		}else{
			 hour = 21; 
			 minute = 0;
		}
	}

	/**
	 * dayOfWeek is a slot 0 to 6 for Sunday to Saturday: the alarm goes to that weekday of the
	 * current week at hour:minute, or of the next week when that time has passed.
	 */
	public void setAlarm(int dayOfWeek, Context con){
		
		Calendar alarmCalendar = Calendar.getInstance();
		Timestamp currentTimeStamp = new Timestamp(alarmCalendar.getTimeInMillis());
		
		alarmCalendar.set(Calendar.DAY_OF_WEEK, dayOfWeek + 1);
		
		alarmCalendar.set(Calendar.HOUR_OF_DAY, hour);
		alarmCalendar.set(Calendar.MINUTE, minute);
		alarmCalendar.set(Calendar.SECOND, 0);
		
		Long alarmTime = alarmCalendar.getTimeInMillis();
		Timestamp alramTimeStamp = new Timestamp(alarmCalendar.getTimeInMillis());
		
		Intent myIntent = new Intent(con, Receiver.class);
		
		myIntent.putExtra("index", dayOfWeek);
		
		// The request code is dayOfWeek, so each of the seven slots has its own PendingIntent.
		// The cancel below replaces only that one alarm.
		pendingIntent = PendingIntent.getBroadcast(con, dayOfWeek, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		 
		Log.e("alarm time", "-" + alarmTime + "day-" + dayOfWeek + "-" + hour + minute);

		alarmManager.cancel(pendingIntent);
		
		// a time already passed today moves to the same day next week
		if(alramTimeStamp.after(currentTimeStamp)){
			alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.longValue(), pendingIntent);
		}else{
			// 1000*60*60*24*7 = 604,800,000 ms, which is one week. It still fits in an int.
			alarmManager.set(AlarmManager.RTC_WAKEUP, (1000 * 60 * 60 * 24 * 7) + alarmTime.longValue(), pendingIntent);
		}
	}
}
