package com.synebex.LorneFen.supports;

import android.widget.TextView;

/**
 * The purpose of this class is to set the format for the date which can be seen in the weekly section of this application.
 *
 */
public class DateFormat {

	String date = "";
	/** to set the date formate */
	TextView txTextView;
	
	/**
	 * Default constructor for date format
	 */
	public DateFormat(){
		
	}
	/**
	 * 
	 * @param date the date passed from the calling class which needed to be formated
	 * @param txTextView the view where it needed to be set. 
	 */
	public DateFormat(String date,TextView txTextView) {
	this.date =date;
	this.txTextView = txTextView;
	// The view is written during construction, so txTextView must be non-null when this
	// constructor is used.
	getProperDate();
	}

	/**
	 * The purpose of this method is to set the proper date format and it is called from the constructor of this class.
	 * 
	 */
    public String getProperDate() {
    	// Expects "year-month-day", e.g. "2015-3-07" shows "March 07, 2015". Fewer than three
    	// dash-separated parts throws ArrayIndexOutOfBoundsException on the next line.
    	String[] ParseDate=date.split("-");
    	System.out.println("my date is:"+ParseDate[0]+" "+ParseDate[1]+" "+ParseDate[2]);
    	// Stays empty when the month part is not 1–12 (e.g. "13" or "00"), and the text then
    	// starts with a space.
    	String month_name="";
    	if(ParseDate[1].equalsIgnoreCase("01") || ParseDate[1].equalsIgnoreCase("1"))
    	{
    		month_name="January";
    	}else if(ParseDate[1].equalsIgnoreCase("02") || ParseDate[1].equalsIgnoreCase("2"))
    	{
    		month_name="February";
    	}else if(ParseDate[1].equalsIgnoreCase("03") || ParseDate[1].equalsIgnoreCase("3"))
    	{
    		month_name="March";
    	}else if(ParseDate[1].equalsIgnoreCase("04") || ParseDate[1].equalsIgnoreCase("4"))
    	{
    		month_name="April";
    	}else if(ParseDate[1].equalsIgnoreCase("05") || ParseDate[1].equalsIgnoreCase("5"))
    	{
    		month_name="May";
    	}else if(ParseDate[1].equalsIgnoreCase("06") || ParseDate[1].equalsIgnoreCase("6"))
    	{
    		month_name="June";
    	}else if(ParseDate[1].equalsIgnoreCase("07") || ParseDate[1].equalsIgnoreCase("7"))
    	{
    		month_name="July";
    	}else if(ParseDate[1].equalsIgnoreCase("08") || ParseDate[1].equalsIgnoreCase("8"))
    	{
    		month_name="August";
    	}else if(ParseDate[1].equalsIgnoreCase("09") || ParseDate[1].equalsIgnoreCase("9"))
    	{
    		month_name="September";
    	}else if(ParseDate[1].equalsIgnoreCase("10") )
    	{
    		month_name="October";
    	}else if(ParseDate[1].equalsIgnoreCase("11"))
    	{
    		month_name="November";
    	}else if(ParseDate[1].equalsIgnoreCase("12"))
    	{
    		month_name="December";
    	}
    	
    	
    	// Day and year are shown exactly as given; a leading zero in the day is kept.
    	txTextView.setText(month_name + " "+ParseDate[2]+", "+ParseDate[0]);

		// Returns the unchanged input string, not the formatted text.
		return date;
    	
    }
	/**
	 * 
	 * @param month the month passed from the calling class needed to be set in the proper format
	 * @return month the formated month will be returned
	 */
    public String setmonth(String month) {

    	// Accepts both padded and unpadded forms ("03" or "3" gives "March"); any other value is
    	// returned unchanged.
    	if(month.equalsIgnoreCase("01") || month.equalsIgnoreCase("1"))
    	{
    		month ="January";
    	}else if(month.equalsIgnoreCase("02") || month.equalsIgnoreCase("2"))
    	{
    		month="February";
    	}else if(month.equalsIgnoreCase("03") || month.equalsIgnoreCase("3"))
    	{
    		month="March";
    	}else if(month.equalsIgnoreCase("04") || month.equalsIgnoreCase("4"))
    	{
    		month="April";
    	}else if(month.equalsIgnoreCase("05") || month.equalsIgnoreCase("5"))
    	{
    		month="May";
    	}else if(month.equalsIgnoreCase("06") || month.equalsIgnoreCase("6"))
    	{
    		month="June";
    	}else if(month.equalsIgnoreCase("07") || month.equalsIgnoreCase("7"))
    	{
    		month="July";
    	}else if(month.equalsIgnoreCase("08") || month.equalsIgnoreCase("8"))
    	{
    		month="August";
    	}else if(month.equalsIgnoreCase("09") || month.equalsIgnoreCase("9"))
    	{
    		month="September";
    	}else if(month.equalsIgnoreCase("10") )
    	{
    		month="October";
    	}else if(month.equalsIgnoreCase("11"))
    	{
    		month="November";
    	}else if(month.equalsIgnoreCase("12"))
    	{
    		month="December";
    	}
    	
    
		return month;
    	
    }
    
	
}
