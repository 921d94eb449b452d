/*
 * Background task that turns one Location into an English place name using the platform Geocoder
 * and the first of up to five matches, as "locality, country" or just the country. doInBackground
 * returns "" when the lookup throws IOException, and null for an empty result list or any other
 * exception. onPostExecute only logs a non-empty result.
 */
package com.synebex.LorneFen.fragments;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

class LocationName extends AsyncTask<Location, Void, String> {
	Context activity;

	public LocationName(Context activity){
		this.activity = activity;
	}
	@Override
	protected String doInBackground(Location... params) {
		String s = null;
		try {
		Geocoder geo = new Geocoder(activity, Locale.ENGLISH);
		List<Address> addresses = null;
		try {
			addresses = geo.getFromLocation(params[0].getLatitude(),params[0].getLongitude(), 5);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (addresses == null) {
			s = "";
		} else if (addresses.size() > 0) {
			// A locality that is null, or is the literal text "null", is dropped. For example, a
			// locality of "Leeds" with a country of "United Kingdom" gives "Leeds, United
			// Kingdom", while no locality gives "United Kingdom".
			String cityName = (addresses.get(0).getLocality() != null && !addresses.get(0).getLocality().equals("null")) ? (addresses.get(0).getLocality() + ", ") : "";
			s = cityName + addresses.get(0).getCountryName();
		}
		} catch (Exception e) {
			s=null;
		}

		return s;
	}

	@Override
	protected void onPostExecute(String s) {
		if (s != null && !s.equals("")) {
		Log.e("my home town is", " " + s);
		}
	}
}
