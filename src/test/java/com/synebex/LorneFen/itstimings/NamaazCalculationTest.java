package com.synebex.LorneFen.itstimings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.TimeZone;

import com.lornefen.sun.path.MoonPath;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NamaazCalculationTest {

	/** Two minutes, in hours. */
	private static final double TOLERANCE = 2.0 / 60.0;

	/**
	 * On the equator (0 N, 15 E, zone UTC+1) on 2023-03-20, by hand:
	 * - the sun's declination is about -0.2 degrees, so with latitude 0 the hour angle of a zenith
	 *   angle z is z itself (cos H = cos z / cos dec, cos dec = 0.99999), i.e. 4 min per degree;
	 * - 15 E at UTC+1 is on its zone meridian, and the equation of time that day is -7.5 min (sun
	 *   slow, almanac value), so the sun crosses the meridian at 12:07.5 local.
	 * sunrise (z 90.825) 12:07.5 - 363.3 min = 6:04.2; sunset (z 90.95) 12:07.5 + 363.8 min = 18:11.3;
	 * fajr (z 99.6) 12:07.5 - 398.4 min = 5:29.1; sihori = min(sunrise - 75 min = 4:49.2,
	 * z 101.5: 12:07.5 - 406 min = 5:21.5) = 4:49.2; zawaal = (6:04.2 + 18:11.3) / 2 = 12:07.75;
	 * day 727.1 min, ghari 60.59 min: zuhr = zawaal + 121.2 min = 14:08.9, asr = zawaal + 242.4 min
	 * = 16:10.1, isha = zawaal + 12 h = 0:07.75 (wrapped), nisful layl = isha + 120 - 60.59 min =
	 * 1:07.2; with daylight saving every time moves one hour later.
	 */
	@Test
	public void timesForThePlaceAndDateMatchTheHandCalculation() {
		TimeZone saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00"));
		try {
			NamaazCalculation calc = NamaazCalculation.getInstance(0.0, 15.0,
					new DateTime(2023, 3, 20, 0, 0, 0), false);
			assertEquals(hours(6, 4.2), calc.getSunrise(), TOLERANCE);
			assertEquals(hours(18, 11.3), calc.getMaghrib(), TOLERANCE);
			assertEquals(hours(5, 29.1), calc.getFajr(), TOLERANCE);
			assertEquals(hours(4, 49.2), calc.getSihori(), TOLERANCE);
			assertEquals(hours(12, 7.75), calc.getZawaal(), TOLERANCE);
			assertEquals(hours(14, 8.9), calc.getZuhr(), TOLERANCE);
			assertEquals(hours(16, 10.1), calc.getAsr(), TOLERANCE);
			assertEquals(hours(0, 7.75), calc.getIsha(), TOLERANCE);
			assertEquals(hours(1, 7.2), calc.getNisfulLayl(), TOLERANCE);

			NamaazCalculation summer = NamaazCalculation.getInstance(0.0, 15.0,
					new DateTime(2023, 3, 20, 0, 0, 0), true);
			assertEquals(hours(6, 29.1), summer.getFajr(), TOLERANCE);
			assertEquals(hours(19, 11.3), summer.getMaghrib(), TOLERANCE);
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	/**
	 * 20 degrees east of the same place, so 80 min earlier: Isha at 23:47.75, before midnight, and
	 * Nisful Layl at 0:47.2, after it; getState names Nisful Layl as next on both sides of midnight.
	 */
	@Test
	public void nisfulLaylAfterMidnightFollowsALateIsha() {
		TimeZone saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00"));
		try {
			NamaazCalculation calc = NamaazCalculation.getInstance(0.0, 20.0,
					new DateTime(2023, 3, 20, 0, 0, 0), false);
			assertEquals(hours(23, 47.75), calc.getIsha(), TOLERANCE);
			assertEquals(hours(0, 47.2), calc.getNisfulLayl(), TOLERANCE);
			double[][] states = { { 23.7, 7, 5.75 }, { 23.9, 8, 53.2 }, { 0.5, 8, 17.2 }, { 1.0, 0, 209.2 } };
			for (double[] s : states) {
				double[] state = calc.getState(s[0]);
				assertEquals("at " + s[0], s[1], state[0], 0);
				assertEquals("at " + s[0], s[2] / 60.0, state[1], TOLERANCE);
			}
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	/** The moon's path over 25 min (1041 ms a point) ends on its last point, not past it. */
	@Test
	public void moonPathNearItsEndGivesTheLastPoint() {
		MoonPath path = new MoonPath(10, 500, 140, 0, 1500000);
		for (long time : new long[] { 1498000, 1499999 }) {
			assertEquals(1439, path.getResumedIndex(time));
			assertNotNull(path.getPointAt(path.getResumedIndex(time)));
		}
	}

	private static double hours(int h, double minutes) {
		return h + minutes / 60.0;
	}
}
