/*
 * Posts one fixed notification each time the service is started, but only while the
 * "alarm_tracking" preference is true. The notification plays the sound URI saved under "uri" and
 * opens MainActivity when tapped. No binding is offered and nothing is kept between starts.
 */
package com.synebex.LorneFen.supports;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.synebex.LorneFen.MainActivity;
import com.synebex.LorneFen.R;

 public class AlarmService extends Service {

	private NotificationManager mManager;
	private SharedPreferences mpPreferences;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);

		mpPreferences =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		if (mpPreferences != null) {
			// Tracking defaults to off, so with no saved value the start ends without a
			// notification.
			if(!mpPreferences.getBoolean("alarm_tracking", false))
				return;
		}else{
			return;
		}

		mManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

		String sound = "";
		sound = mpPreferences.getString("uri", sound);

		 Log.e("service sound", sound);

		Intent resultIntent = new Intent(getApplicationContext(),
				MainActivity.class);

		// CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity forward instead of
		// stacking a new one.
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingNotificationIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder = new Notification.Builder(getApplicationContext());
		builder.setContentIntent(pendingNotificationIntent).setSmallIcon(R.drawable.ic_launcher)
				.setTicker("Track your Salaat.").setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setContentTitle("Sallat Tracker").setContentText("Track your Salaat.");
		if (sound != null)
			builder.setSound(Uri.parse(sound));

		// The id is always 0, so each new notification replaces the previous one instead of adding
		// another.
		mManager.notify(0, builder.build());

		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
