/*
 * Static helpers for connectivity, location providers, restarting the app and weighted layout
 * params. Two of them map between Calendar weekday constants and a Saturday-first index from 0 to
 * 6. The four system-service helpers catch every exception and return false, null or nothing
 * instead.
 */
package com.synebex.LorneFen.supports;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import java.util.Calendar;

public class Utils {

	/**
	 * Check if the user have connectivity that is not roaming.
	 */
	public static boolean haveInternet(Context ctx) {
		boolean haveNet = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();

			// True only for an active network that is connected and not roaming.
			haveNet = (info == null || !info.isConnected()) ? false : !info.isRoaming();
		} catch (Exception e) {
		}
		return haveNet;
	}

	public static Location getLocationByProvider(Context con, String provider, LocationManager locationManager) {

		Location location = null;
		try {
			// The provider's cached last fix is read only when the provider is enabled, and it may
			// be null.
			if (locationManager.isProviderEnabled(provider)) {
				location = locationManager.getLastKnownLocation(provider);
			}
		} catch (Exception e) {

		}
		return location;
	}

	public static void restartApplication(Context ctx) {

		try {
			// getLaunchIntentForPackage returns null when the package has no launch activity; the
			// null dereference is then caught and nothing starts.
			Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ctx.startActivity(intent);
		} catch (Exception e) {

		}

	}

	public static boolean isGPSEnabled(Context mContext, String provider) {
		boolean enabled = false;
		try {
			LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			enabled = locationManager.isProviderEnabled(provider);
		} catch (Exception e) {
			enabled = false;
		}
		return enabled;

	}

	/**
	 * Maps Saturday to 0 through Friday to 6. Any other value also gives 0.
	 */
	public static int setAlarmIndex(int weekDay) {
		int indx = 0;
		if (weekDay == Calendar.SATURDAY) {
			indx = 0;
		} else if (weekDay == Calendar.SUNDAY) {
			indx = 1;
		} else if (weekDay == Calendar.MONDAY) {
			indx = 2;
		} else if (weekDay == Calendar.TUESDAY) {
			indx = 3;
		} else if (weekDay == Calendar.WEDNESDAY) {
			indx = 4;
		} else if (weekDay == Calendar.THURSDAY) {
			indx = 5;
		} else if (weekDay == Calendar.FRIDAY) {
			indx = 6;
		}
		return indx;
	}
	
	/**
	 * The inverse of setAlarmIndex. An index outside 0 to 6 returns 0, which is not a Calendar
	 * weekday constant.
	 */
	public static int gettWeekDay(int week_day) {
		int indx = 0;
		if (week_day == 0) {
			indx = Calendar.SATURDAY;
		} else if (week_day == 1) {
			indx = Calendar.SUNDAY;
		} else if (week_day == 2) {
			indx = Calendar.MONDAY;
		} else if (week_day == 3) {
			indx = Calendar.TUESDAY;
		} else if (week_day == 4) {
			indx = Calendar.WEDNESDAY;
		} else if (week_day == 5) {
			indx = Calendar.THURSDAY;
		} else if (week_day == 6) {
			indx = Calendar.FRIDAY;
		}
		return indx;
	}

	public static LinearLayout.LayoutParams getLayoutParams(FragmentActivity activity){
		// A height of 0 with weight 1 lets a vertical LinearLayout split its free height equally
		// among children with these params.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		params.weight = 1;
		return params;
		}
}
