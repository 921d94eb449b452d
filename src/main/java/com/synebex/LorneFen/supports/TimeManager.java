/*
 * String helpers that convert dates between formats. They turn "Mon d, yyyy" into "yyyy-MM-dd",
 * day-month-year with a zero-based month into "yyyy-MM-dd", and "MM-dd" into "dd MonthName". One
 * more rolls a day past month end into the next month. The methods keep no state and do not depend
 * on each other.
 */
package com.synebex.LorneFen.supports;

public class TimeManager {
	/**
	 * Turns "Mar 5, 2015" into "2015-03-05". Any exception yields "", and an unmatched month is
	 * kept as its raw text.
	 */
	public String getSubmitFormatedDate(String rawDate) {
		String s = "";

		try {
			rawDate = rawDate.trim();
			String month = rawDate.trim().substring(0, 3);
			// The day is the text from index 3 up to the comma, so "Mar 5, 2015" gives "5".
			// Without a comma, indexOf returns -1, substring throws and "" is returned.
			String day = rawDate.trim().substring(3, rawDate.indexOf(",")).trim();
			String year = rawDate.trim().substring(rawDate.indexOf(",") + 1, rawDate.length()).trim();

			if (day.trim().length() == 1) {
				day = "0" + day.trim();
			}
			String[] _months = { "January", "February", "March", "April", "May", "June", "July", "August", "September",
					"October", "November", "December" };
			String intMonth = month;
			// There is no break, but each three-letter month abbreviation is the prefix of exactly
			// one name, so at most one month matches.
			for (int i = 0; i < _months.length; i++) {
				// the raw month is a three-letter abbreviation
				if (_months[i].toLowerCase().startsWith(month.toLowerCase())) {
					intMonth = (i + 1) + "";
					if (intMonth.length() == 1) {
						intMonth = "0" + intMonth;
					}
				}
			}

			month = intMonth;
			s = (year + "-" + month + "-" + day);
		} catch (Exception e) {

		}
		return s;
	}
	
	/**
	 * Reads day-month-year with a zero-based month and pads both parts to two digits. For example,
	 * "5-2-2015" becomes "2015-03-05". A missing part or a non-numeric month yields "".
	 */
	public String getFormatedDate(String rawDate){
		String[] dates = rawDate.split("-");
		String s = "";
		try {
			String month = ""
					+ String.valueOf(Integer.parseInt(dates[1].trim()) + 1);
			if (month.length() == 1) {
				month = "" + 0 + month;
			}
			String date = dates[0];
			if (date.length() == 1) {
				date = "" + 0 + date;
			}

			s = "" + dates[2] + "-" + month + "-" + date;
		} catch (Exception e) {

		}
		return s;
	}
	
	/**
	 * Turns "MM-dd" into "day MonthName", so "03-05" gives "05 March". An unknown month leaves the
	 * name empty, and input with no dash throws.
	 */
	public  String getProperDate(String date) {
		String[] dates= date.split("-");
		
		String month_name = "";

		if (dates[0].equalsIgnoreCase("01") || dates[0].equalsIgnoreCase("1")) {
			month_name = "January";
		} else if (dates[0].equalsIgnoreCase("02")|| dates[0].equalsIgnoreCase("2")) {
			month_name = "February";
		} else if (dates[0].equalsIgnoreCase("03")|| dates[0].equalsIgnoreCase("3")) {
			month_name = "March";
		} else if (dates[0].equalsIgnoreCase("04")|| dates[0].equalsIgnoreCase("4")) {
			month_name = "April";
		} else if (dates[0].equalsIgnoreCase("05")|| dates[0].equalsIgnoreCase("5")) {
			month_name = "May";
		} else if (dates[0].equalsIgnoreCase("06")|| dates[0].equalsIgnoreCase("6")) {
			month_name = "June";
		} else if (dates[0].equalsIgnoreCase("07")|| dates[0].equalsIgnoreCase("7")) {
			month_name = "July";
		} else if (dates[0].equalsIgnoreCase("08") || dates[0].equalsIgnoreCase("8")) {
			month_name = "August";
		} else if (dates[0].equalsIgnoreCase("09") || dates[0].equalsIgnoreCase("9")) {
			month_name = "September";
		} else if (dates[0].equalsIgnoreCase("10")) {
			month_name = "October";
		} else if (dates[0].equalsIgnoreCase("11")) {
			month_name = "November";
		} else if (dates[0].equalsIgnoreCase("12")) {
			month_name = "December";
		}

		// A day longer than two characters loses its first character, so "005" becomes "05".
		if(dates[1].length()>2){
			dates[1]= dates[1].substring(1);
		}
		return dates[1] + " " + month_name;



	}
	
	/**
	 * Rolls a day past month end into the next month, once only. February counts 29 days, since
	 * a 29th is only ever a leap day, and month 12 can become 13. For example, (32, 1) gives
	 * "02-01".
	 */
	public String rectifyDate(int date, int month){
		int total_days;
		
		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 
				|| month == 10 || month == 12) {
			total_days = 31;
		} else if (month == 2) {
			total_days = 29;
		} else {
			total_days = 30;
		}
		
		if (date > total_days) {
			date = date - total_days;
			month = month + 1;
		}
		
		String mod_date;
		// Both parts are padded to two digits, so (5, 3) gives "03-05".
		if (month >= 10 && date >= 10) {
			mod_date = month + "-" + date;
		} else {
			mod_date = (month < 10 ? "0" + month : "" + month) + "-" + (date < 10 ? "0" + date : "" + date);
		}
		return mod_date;
	}


}
