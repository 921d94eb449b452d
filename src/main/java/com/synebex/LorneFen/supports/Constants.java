package com.synebex.LorneFen.supports;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Flags shared by the screens, and the web service address of the app.
 */
public class Constants {

	/** Whether the tracker screen may write the next mark to the daily table. */
	public static boolean isAdded = false;
	/** Set once the tracker's catch-up marking has run in this process. */
	public static boolean IS_FIRST_TIME_OPEN = false;
	public static boolean IS_INVERSE_TRACKING_ON = false;
	public static boolean IS_SLIDER_ITEM_PRESSED = false;
	public static boolean IS_HAV_VALUE = false;
	public static boolean IS_FAJR_PRESSED = false;
	public static boolean IS_ZUHR_PRESSED = false;
	public static boolean IS_ASR_PRESSED = false;
	public static boolean IS_MAGHRIB_PRESSED = false;
	public static boolean IS_ISHA_PRESSED = false;
	public static boolean IS_MONTHLY_CHART_DRAWN = false;
	public static boolean IS_NOT_EDITED = false;
	public static String NAMAAZ_TYPE = "";
	public static boolean isSliderItemPressed_Prayed = false;
	public static boolean isSliderItemPressed_PrayedLate = false;
	public static boolean isSliderItemPressed_PrayedinMosque = false;
	/** The guide is shown on the first qibla screen only. */
	public static boolean qiblaGuide = true;

	/**
	 * Base address of the app's web service: the reverse geocoding under /maps/api/geocode/json
	 * and the account's copy of the records under /records/.
	 */
	public static String SERVER_URL = "http://localhost:8099";

	/**
	 * Asks the reverse geocoding service for the place at a point.
	 *
	 * @return "locality, country", or the country alone when the answer names no locality
	 */
	public static String getCurrentLocationViaJSON(double lat, double lng) throws Exception {
		JSONObject answer = new JSONObject(readUrl(SERVER_URL + "/maps/api/geocode/json?latlng="
				+ lat + "," + lng + "&sensor=true"));
		JSONArray components = answer.getJSONArray("results").getJSONObject(0)
				.getJSONArray("address_components");
		String locality = null;
		String country = null;
		for (int i = 0; i < components.length(); i++) {
			JSONObject component = components.getJSONObject(i);
			String types = component.getJSONArray("types").toString();
			if (locality == null && types.contains("\"locality\"")) {
				locality = component.getString("long_name");
			} else if (country == null && types.contains("\"country\"")) {
				country = component.getString("long_name");
			}
		}
		return locality == null ? country : locality + ", " + country;
	}

	/** The body of a GET answered with 200. */
	public static String readUrl(String address) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + address);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
