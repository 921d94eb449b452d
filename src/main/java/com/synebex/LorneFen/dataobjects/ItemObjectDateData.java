package com.synebex.LorneFen.dataobjects;

/**
 * One prayer of one day: its yyyy-MM-dd date, the prayer name (FAJR, ZUHR, ASR, MAGHRIB, ISHA)
 * and its state as stored in the daily table ("0" unmarked, "1" prayed, "2" late, "3" in mosque,
 * "4" missed).
 */
public class ItemObjectDateData {

	public String myDate;
	public String namaaz_type;
	public String timings;
}
