package com.synebex.LorneFen.dataobjects;

/**
 * One row of the daily table as it is synced: the date, the five prayer states and the time of
 * the row's last change in epoch milliseconds (-1 when it never changed).
 */
public class JsonObjectDateData {

	public String myDate;
	public String timings_fajr;
	public String timings_zuhr;
	public String timings_asr;
	public String timings_maghrib;
	public String timings_isha;
	public long last_updated;
}
