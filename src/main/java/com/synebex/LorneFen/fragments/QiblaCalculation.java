package com.synebex.LorneFen.fragments;

/**
 * The qibla: the great-circle initial bearing from a point to the Kaaba.
 */
public class QiblaCalculation {

	private static final double KAABA_LATITUDE = 21.4225;
	private static final double KAABA_LONGITUDE = 39.8262;

	/**
	 * @return degrees from north, east positive and west negative (-180..180)
	 */
	public double calculateQibla(double latitude, double longitude) {
		double lat = Math.toRadians(latitude);
		double kaabaLat = Math.toRadians(KAABA_LATITUDE);
		double deltaLon = Math.toRadians(KAABA_LONGITUDE - longitude);
		double y = Math.sin(deltaLon);
		double x = Math.cos(lat) * Math.tan(kaabaLat) - Math.sin(lat) * Math.cos(deltaLon);
		return Math.toDegrees(Math.atan2(y, x));
	}
}
