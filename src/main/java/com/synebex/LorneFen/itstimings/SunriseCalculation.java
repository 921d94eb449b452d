package com.synebex.LorneFen.itstimings;

/**
 * Steps share state through fields, so calcTime must run them in order; each reads what the
 * previous wrote.
 */
public class SunriseCalculation {
	// Input
	public double _latitude;
	public double _longitude;
	int _day;
	int _month;
	int _year;
	double _localOffset;
	public boolean _risingTime;

	double _zenith = 101.0;

	// calculation values
	private int _N;
	private double _t;
	private double _M;
	private double _L;
	private double _RA;
	private double _sinDec;
	private double _cosDec;
	private double _cosH;
	private double _H;
	private double _T;
	private double _UT;
	private double _localT;
	private double _lngHour;

	/**
	 * Converts degrees to radians; the argument is in degrees.
	 */
	private double DtoR(double degreeAngle) {
		return Math.PI * degreeAngle / 180.0;
	}

	/**
	 * Brings angles into 0..360, e.g. 725 becomes 5.
	 */
	private double AngleNormalizer(double oldAnlge) {
		while (oldAnlge > 360) {
			oldAnlge -= 360;
		}

		while (oldAnlge < 0) {
			oldAnlge += 360;
		}

		return oldAnlge;
	}

	/**
	 * 24 itself is kept, not turned into 0.
	 */
	private double HourNormalizer(double oldHour) {
		while (oldHour > 24) {
			oldHour -= 24;
		}

		while (oldHour < 0) {
			oldHour += 24;
		}

		return oldHour;

	}

	private double RtoD(double radianAngle) {
		return 180.0 * radianAngle / Math.PI;
	}

	private int DayOfYear() {
		// '1. calculate the day of the year
		int N1 = (int) Math.floor(_month * 275 / 9);
		int N2 = (int) Math.floor((_month + 9) / 12);
		int N3 = (int) Math.floor((_year - 4.0 * Math.floor(_year / 4) + 2.0) / 3.0) + 1;
		int N = N1 - (N2 * N3) + _day - 30;

		return N;
	}

	private double ApproxTime() {
		// '2 convert the longitude to hours and
		// calculate an approximate time
		_lngHour = _longitude / 15.0;

		double t = 0.0;
		if (_risingTime) {
			t = _N + ((6.0 - _lngHour) / 24.0);
		} else {
			t = _N + ((18.0 - _lngHour) / 24.0);
		}

		return t;
	}

	private double SunAnomaly() {
		// '3. calculate the sun's mean anomaly
		double M = (0.9856 * _t) - 3.289;
		return M;
	}

	private double TrueLongitude() {
		// '4. calculate the sun's true longitude
		double L = _M + (1.916 * Math.sin(DtoR(_M))) + (0.020 * Math.sin(2.0 * DtoR(_M))) + 282.634;
		L = AngleNormalizer(L);

		return L;
	}

	private double RightAscension() {
		// '5a. calculate the sun's right ascension

		double R_L = DtoR(_L);

		double tan_L = Math.tan(R_L);

		// atan returns -90..90 degrees, so RAquadrant moves RA into the quadrant of L.
		double atan_L = Math.atan(0.91764 * tan_L);

		double RA = RtoD(atan_L);
		RA = AngleNormalizer(RA);

		return RA;
	}

	private void RAquadrant() {
		// '5b. right ascension value needs to be in the same quadrant as L
		double Lquadrant = Math.floor(_L / 90.0) * 90.0;
		double RAquadrant = Math.floor(_RA / 90.0) * 90.0;
		_RA = _RA + (Lquadrant - RAquadrant);

		// '5c. right ascension value needs to be converted into hours
		_RA = _RA / 15.0;
	}

	private void SunDeclination() {
		// '6. calculate the sun's declination
		_sinDec = 0.39782 * Math.sin(DtoR(_L));
		_cosDec = Math.cos(Math.asin(_sinDec));
	}

	/**
	 * When cosH lies outside -1..1 the sun never reaches this zenith that day; acos then yields
	 * NaN, which flows into the result.
	 */
	private double HourAngle() {
		// '7a. calculate the sun's local hour angle
		double cosH = (Math.cos(DtoR(_zenith)) - (_sinDec * Math.sin(DtoR(_latitude)))) / (_cosDec * Math.cos(DtoR(_latitude)));

		return cosH;
	}

	private double CalcHour() {
		// '7b. finish calculating H and convert into hours
		double H = 0.0;
		if (_risingTime) {
			H = 360.0 - RtoD(Math.acos(_cosH));
		} else {
			H = RtoD(Math.acos(_cosH));
		}

		H = H / 15.0;

		return H;
	}

	private double CalcTime() {
		// '8. calculate local time of rising/setting
		double T = _H + _RA - (0.06571 * _t) - 6.622;

		return T;
	}

	private double ToUTC() {
		double UT = _T - _lngHour;

		return UT;
	}

	private double ToLocalTimezone() {
		// Result kept within 0..24.
		double localTime = HourNormalizer(_UT + _localOffset);

		return localTime;
	}

	private double calcTime() {
		_N = DayOfYear();

		_t = ApproxTime();

		_M = SunAnomaly();

		_L = TrueLongitude();

		_RA = RightAscension();

		RAquadrant();

		SunDeclination();

		_cosH = HourAngle();

		_H = CalcHour();

		_T = CalcTime();

		_UT = ToUTC();

		_localT = ToLocalTimezone();

		return _localT;
	}

	public double getSunriseToZenith(double latitude, double longitude, int year, int month, int day, double localOffset, double zenith) {
		_latitude = latitude;
		_longitude = longitude;
		_year = year;
		_month = month;
		_day = day;
		_localOffset = localOffset;
		_risingTime = true;
		_zenith = zenith;

		return calcTime();
	}

	public double getSunsetToZenith(double latitude, double longitude, int year, int month, int day, double localOffset, double zenith) {
		_latitude = latitude;
		_longitude = longitude;
		_year = year;
		_month = month;
		_day = day;
		_localOffset = localOffset;
		_risingTime = false;
		_zenith = zenith;

		return calcTime();
	}
}
