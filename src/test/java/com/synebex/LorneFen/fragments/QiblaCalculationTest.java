package com.synebex.LorneFen.fragments;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Expected bearings worked by hand from theta = atan2(sin dL, cos(lat) tan(21.4225) - sin(lat) cos dL),
 * dL = 39.8262 - lon, tan(21.4225) = 0.39235. One point on each side of the Kaaba, so the answer
 * falls in each quadrant of the compass, plus one across the date line.
 */
@RunWith(RobolectricTestRunner.class)
public class QiblaCalculationTest {

	private final QiblaCalculation calc = new QiblaCalculation();

	@Test
	public void bearingFallsInEachQuadrant() {
		// London (NW of the Kaaba): dL 39.954, y = 0.64217, x = 0.62241*0.39235 - 0.78269*0.76656
		// = -0.35577: atan2 gives 180 - 61.01 = 118.99, south-east.
		assertEquals(118.99, calc.calculateQibla(51.5074, -0.1278), 0.01);
		// Cape Town (SW): dL 21.402, y = 0.36491, x = 0.82977*0.39235 + 0.55811*0.93104 = 0.84518:
		// atan(0.43176) = 23.35, north-east.
		assertEquals(23.35, calc.calculateQibla(-33.9249, 18.4241), 0.01);
		// Jakarta (SE): dL -67.019, y = -0.92064, x = 0.99413*0.39235 + 0.10815*0.39042 = 0.43227:
		// -atan(2.12977) = -64.85, north-west.
		assertEquals(-64.85, calc.calculateQibla(-6.2088, 106.8456), 0.01);
		// Tehran (NE): dL -11.563, y = -0.20044, x = 0.81219*0.39235 - 0.58339*0.97971 = -0.25289:
		// -(180 - atan(0.79263)) = -(180 - 38.40) = -141.60, south-west.
		assertEquals(-141.60, calc.calculateQibla(35.6892, 51.3890), 0.01);
	}

	@Test
	public void longitudeDifferenceWrapsAcrossTheDateLine() {
		// Honolulu: dL = 197.68 (more than half a turn), y = sin(197.68) = -0.30378,
		// x = 0.93165*0.39235 - 0.36336*(-0.95274) = 0.71172: -atan(0.42682) = -23.11, the short
		// way west over the pole side, not east.
		assertEquals(-23.11, calc.calculateQibla(21.3069, -157.8583), 0.01);
		// Due north of the Kaaba the qibla is due south; New York, near 58 east.
		assertEquals(180.0, Math.abs(calc.calculateQibla(50.0, 39.8262)), 1e-9);
		assertEquals(58.48, calc.calculateQibla(40.7128, -74.0060), 0.01);
	}
}
