/*
 * Computes nine daily times as fractional local hours from a position, a calendar day and a
 * timezone offset, and reports which of them comes next for a given hour. getInstance keeps one
 * static instance and rebuilds it only when position, offset or day changes; the constructor runs
 * initCalculation, which takes rising and setting times at four zenith angles from
 * SunriseCalculation. The other times are derived from the sunrise and sunset midpoint and from
 * twelfths of the day or night length. getState arranges indices 0 to 8 into a rotation that
 * allows for night times past midnight, then returns the upcoming index with hours until it and
 * until the following one.
 */
package com.synebex.LorneFen.itstimings;

import java.util.Calendar;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class NamaazCalculation
{
	/**
	 * for easy looping
	 */
	private int _namaazCount;
	
	/**
	 * Shared by all callers; getInstance replaces it whenever its inputs differ, so a reference
	 * held earlier keeps its old day's values.
	 */
	private static NamaazCalculation _instance;
	
	double _latitude;
	double _longitude;
	DateTime _currentDate;
	double _timeOffset;
	
	private double _sunrise;
	private double _sunset;
	private double _fajr;
	private double _sihori;
	private double _dayLenght;
	private double _dayGhari;
	private double _nightGhari;
	/**
	 * Zenith angles in degrees given to SunriseCalculation; for a rising time a larger angle gives
	 * an earlier result, so _fajr and _sihori fall before _sunrise.
	 */
	private final double _riseZenith = 90.825;
	private final double _setZenith = 90.95;
	private final double _fajrZenith = 99.6;
	private final double _sihoriZenith = 101.5;
	
	private NamaazCalculation(double latitude, double longitude, DateTime currentDate, double timeOffset){
		// Must match the nine entries of getFloatNamaazTimes, since indicesForOffset builds its
		// rotation from this count.
		_namaazCount = 9;
		_timeOffset = timeOffset;
		_latitude = latitude;
		_longitude = longitude;
		_currentDate = currentDate;
		initCalculation();
	}
	
	public static NamaazCalculation getInstance(double latitude, double longitude, DateTime currentDate, boolean isDaylight)
	{
		// The offset comes from the device's default zone, not from the coordinates.
		Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();

        // Raw offset from GMT in hours; daylight saving is added separately below
        int millisOffset = tz.getRawOffset();
        // Example: a raw offset of 19800000 ms gives 5.5 hours.
        double timeOffset = millisOffset/(60.0*60.0*1000.0);
        
		if (isDaylight) {
			// Adds a flat hour whenever the caller says daylight saving is on, whatever the zone's
			// actual shift.
			timeOffset += 1.0;
		}
		
		// The tolerance is .001 in degrees and hours; only the year, month and day of currentDate
		// count, so a later time on the same day reuses the cached instance.
		if ( _instance == null || 
				Math.abs(latitude - _instance._latitude) > .001 || Math.abs(longitude - _instance._longitude) > .001
				|| Math.abs(timeOffset - _instance._timeOffset) > .001
				|| currentDate.getYear() != _instance._currentDate.getYear()
				|| currentDate.getMonthOfYear() != _instance._currentDate.getMonthOfYear()
				|| currentDate.getDayOfMonth() != _instance._currentDate.getDayOfMonth() ) {
			_instance = new NamaazCalculation(latitude, longitude, currentDate, timeOffset);
		}
		return _instance;
	}
	
	public void initCalculation(){
		SunriseCalculation sunCalc = new SunriseCalculation();

        // All results are local fractional hours, normalized into 0 to 24 by SunriseCalculation.
        _sunrise = sunCalc.getSunriseToZenith(_latitude, _longitude, _currentDate.getYear(), _currentDate.getMonthOfYear(), _currentDate.getDayOfMonth(), _timeOffset, _riseZenith);
        _sunset = sunCalc.getSunsetToZenith(_latitude, _longitude, _currentDate.getYear(), _currentDate.getMonthOfYear(), _currentDate.getDayOfMonth(), _timeOffset, _setZenith);

        _fajr = sunCalc.getSunriseToZenith(_latitude, _longitude, _currentDate.getYear(), _currentDate.getMonthOfYear(), _currentDate.getDayOfMonth(), _timeOffset, _fajrZenith);
        _sihori = sunCalc.getSunriseToZenith(_latitude, _longitude, _currentDate.getYear(), _currentDate.getMonthOfYear(), _currentDate.getDayOfMonth(), _timeOffset, _sihoriZenith);

        // Example: sunrise 6.0 and sunset 18.5 give length 12.5, _dayGhari 1.0417 and _nightGhari
        // 0.9583.
        _dayLenght = _sunset - _sunrise;
        _dayGhari = _dayLenght / 12.0;
        // A twelfth of the night: (24 - day length) / 12 simplifies to 2 - _dayGhari.
        _nightGhari = 2.0 - _dayGhari;
	}
    
    public double getZawaal()
    {
        // Midpoint of sunrise and sunset; 6.0 and 18.5 give 12.25.
        return (_sunrise + _sunset) / 2.0;
    }
    
    public double getZuhr()
    {
        // With the example values, 12.25 + 2.0833 gives 14.3333.
        return getZawaal() + 2.0*_dayGhari;
    }
    
    public double getAsr()
    {
        // Four day twelfths past the midpoint, 16.4167 in the example.
        return getZawaal() + 4.0*_dayGhari;
    }
    
    public double getMaghrib()
    {
        return _sunset;
    }
    
    public double getIsha()
    {        
        // Twelve hours after the midpoint, wrapped: 12.25 gives 0.25, so any midpoint past noon
        // puts Isha after midnight.
        return (getZawaal() + 12.0) % 24.0;
    }
    
    public double getNisfulLayl()
    {        
        // Wrapped like Isha, so a late Isha at 23.8 puts this after midnight, e.g. at 0.8.
        return (getIsha() + _nightGhari) % 24.0;
    }
    
    public double getSihori()
    {        
        // The earlier of 1.25 hours before sunrise and the rising time at the deepest zenith;
        // sunrise 6.0 and a zenith time of 4.6 give 4.6.
        return Math.min((_sunrise - 1.25), _sihori);
    }
    		
    public double getSunrise()
    {        
        return _sunrise;
    }    
    
    
    public double getFajr()
    {        
        return _fajr;
    }    
    
    public double[] getFloatNamaazTimes(){
    	// getState relies on this index order: 7 and 8 are the two night times that may wrap past
    	// midnight.
    	double[] result = new double[9];
    	result[0] = getSihori();
        result[1] = getFajr();
        result[2] = _sunrise;
        result[3] = getZawaal();
        result[4] = getZuhr();
        result[5] = getAsr();
        result[6] = getMaghrib();
        result[7] = getIsha();
        result[8] = getNisfulLayl();
    	
    	return result;
    }
    
    private DateTime getTime(double floatTime)
    {
        // Each part is truncated: 14.3333 gives 14:19:59 on _currentDate's day.
        int hours = (int)Math.floor(floatTime);        
        double minutes_d = ((floatTime - hours) *60.0);
        
        int minutes = (int)Math.floor(minutes_d);
        
        double seconds_d = ((minutes_d - minutes) * 60.0);
        
        int seconds = (int)Math.floor(seconds_d);
        
        DateTime result = new DateTime(_currentDate.getYear(), _currentDate.getMonthOfYear(), _currentDate.getDayOfMonth(), hours, minutes, seconds);
        return result;
    }
    
    /*
     *return new double[] {
     *	<current namaaz index, state>,
     * 	<time left for this namaaz>,
     * 	<time left for next namaaz>,
     * }
     */
    public double[] getState(double realTime)
    {
        print("realTime", ""+realTime);
    	double[] namaazTimes = getFloatNamaazTimes();
        int offset = offsetIteratorForNamaazes(namaazTimes[7], namaazTimes[8]);

        print("offset", ""+offset);
        // adjust for overnight namaazes, only for Isha and Nisful Layl - the night is fully covered on both sides.
        if (offset == 3 && (realTime > namaazTimes[6] || realTime < namaazTimes[8]))
        {
            // Both night times after midnight: between Isha and Nisful Layl means index 8; after
            // Maghrib or before Isha means Isha, 7.
            int secondLastNamazOfDayIndex;
            if (realTime < namaazTimes[8] && realTime >= namaazTimes[7])
            {
                secondLastNamazOfDayIndex = namaazTimes.length-1;
            }
            else
            {
                secondLastNamazOfDayIndex = namaazTimes.length-2;
            }
            
            print("secondLastNamazOfDayIndex", ""+secondLastNamazOfDayIndex);
            return stateForNamaazTimesAtIndex(namaazTimes, secondLastNamazOfDayIndex, realTime);
        }else{
        	// dealing with Isha offset, and that it comes before Nisful Layl, which makes the iteration of it two different.
        	
        	if (offset == 3) {
				// Outside that window both night times have wrapped, so the offset 2 rotation 7,
				// 8, 0 ... 6 lists the times in clock order from midnight.
				offset = 2;
			}
        	

            for (int i : indicesForOffset(offset)) {

            	print("indicesForOffset", ""+i);
            	// The first rotation entry strictly later than realTime is the upcoming one; a
            	// realTime equal to an entry skips that entry.
            	if (realTime < namaazTimes[i])
                {
                    return stateForNamaazTimesAtIndex(namaazTimes, i, realTime);
                }
			}

        	// No time in the rotation is ahead, so its first comes next, tomorrow; offsets 0, 1, 2
        	// pick index 0, 8, 7.
        	int lastNamazOfDayIndex = (namaazTimes.length - offset) % namaazTimes.length;
        	
        	print("lastNamazOfDayIndex", ""+lastNamazOfDayIndex);
            return stateForNamaazTimesAtIndex(namaazTimes, lastNamazOfDayIndex, realTime);
        }
    }
    
    /**
     * Empty body, so every print call here has no effect.
     */
    private void print(String tag, String value){
    }
        
    
    private double[] stateForNamaazTimesAtIndex(double[] namaazTimes, int index, double realTime){
    	double[] result = new double[3];
        
        result[0] = index;
        // Hours until the chosen time and until the one after it, with index 8 wrapping to 0;
        // realTime 23.0 and a target of 4.6 give 5.6.
        result[1] = shiftTimeTo24Range(namaazTimes[index]-realTime);
        result[2] = shiftTimeTo24Range(namaazTimes[(index + 1) % namaazTimes.length]-realTime);
        
        print("stateForNamaazTimesAtIndex:0", ""+result[0]);
        print("stateForNamaazTimesAtIndex:1", ""+result[1]);
        print("stateForNamaazTimesAtIndex:2", ""+result[2]);
        
		return result;
    }
    
    private int[] indicesForOffset(int offset)
    {
        int[] indices = new int[_namaazCount];
        for (int i = 0; i < indices.length; i++) {
			// The rotation starts at 9 - offset: offset 1 gives 8, 0, 1 ... 7 and offset 2 gives
			// 7, 8, 0 ... 6.
			indices[i] = (_namaazCount + i - offset) % _namaazCount;
		}
        
        return indices;
    }
    
    private double shiftTimeTo24Range(double time)
    {
        // Inputs are differences of two values in 0 to 24, so a single addition lifts any negative
        // result into range.
        if (time < 0.0)
        {
            time += 24.0;
        }
        else if (time >= 24.0)
        {
            time %= 24.0;
        }
        
        return time;
    }
    	
    private int offsetIteratorForNamaazes(double firstNightNamaaz, double secondNightNamaaz){
		int offset;
        // Sorts the night times by noon: both after gives 0, Isha after and Nisful Layl before
        // gives 1, both before gives 3, and anything else, including exactly 12, gives 2.
        if (firstNightNamaaz > 12 && secondNightNamaaz > 12) {
        	offset = 0;
        } else if (firstNightNamaaz > 12 && secondNightNamaaz < 12) {
        	offset = 1;
        } else if (firstNightNamaaz < 12 && secondNightNamaaz < 12) {
        	offset = 3;
		}else{
        	offset = 2;
        }

		return offset;
	}
}
