package com.synebex.LorneFen.dataobjects;

/**
 * The two yyyy-MM-dd ends of a date range.
 */
public class DateObjectData {

	public String startDate;
	public String endDate;
}
