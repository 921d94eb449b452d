/*
 * Checks the rules under the report screens: date rolling and month naming, the colour and icon
 * picked for each prayer and state, how the progress wheels split their circle into arcs, and how
 * the wheel layout sizes a label. Legacy graphics mode makes ShadowLegacyCanvas record each
 * drawArc call, which assertArcs reads back as start and sweep pairs drawn on a 100 px square.
 */
package com.synebex.LorneFen.supports;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synebex.LorneFen.R;
import com.synebex.LorneFen.dataobjects.ItemObjectDateData;
import com.synebex.LorneFen.namaaz.sliders.SliderSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** The rules the weekly and monthly reports rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ReportRulesTest {

	@Test
	public void rectifyDateRollsPastMonthEndOnce() {
		TimeManager t = new TimeManager();
		// A day past the month's end rolls to the 1st of the next month, while 29 February stays
		// as it is.
		assertEquals("02-01", t.rectifyDate(32, 1));
		assertEquals("02-29", t.rectifyDate(29, 2));
		assertEquals("05-01", t.rectifyDate(31, 4));
		assertEquals("04-30", t.rectifyDate(30, 4));
		assertEquals("12-31", t.rectifyDate(31, 12));
		assertEquals("11-05", t.rectifyDate(5, 11));
	}

	@Test
	public void getProperDateNamesTheMonth() {
		TimeManager t = new TimeManager();
		// The month is accepted with or without a leading zero.
		assertEquals("01 February", t.getProperDate("02-01"));
		assertEquals("30 April", t.getProperDate("4-30"));
		assertEquals("31 December", t.getProperDate("12-31"));
		assertEquals("March 07, 2026", new SliderSupport().getProperDate("2026-3-07"));
	}

	@Test
	public void sliderShowsEachStateInThePrayerColour() {
		SliderSupport s = new SliderSupport();
		String[] prayers = { "FAJR", "zuhr", " ASR ", "MAGHRIB", "ISHA" };
		String[] colours = { "#68c9d0", "#ffa136", "#e6635a", "#755468", "#4b3e4f" };
		// "x" is no known state and falls back to the outline icon, as 0 and 4 do; prayer names
		// match regardless of case and surrounding spaces.
		String[] timings = { "0", "1", "2", "3", "4", "x" };
		int[] icons = { R.drawable.prayed_outline, R.drawable.w_prayed, R.drawable.w_prayed_late, R.drawable.w_pm,
				R.drawable.prayed_outline, R.drawable.prayed_outline };
		for (int p = 0; p < prayers.length; p++)
			for (int t = 0; t < timings.length; t++)
				assertArrayEquals(prayers[p] + " " + timings[t], new int[] { Color.parseColor(colours[p]), icons[t] },
						s.getFilterResourceIdes(item(prayers[p], timings[t])));
		// A name outside the five prayers gives 0 for both colour and icon.
		assertArrayEquals(new int[2], s.getFilterResourceIdes(item("SUNRISE", "1")));
	}

	@Test
	public void wheelDrawsCountsInProportionAsItGrows() {
		ProgressWheel wheel = new ProgressWheel(RuntimeEnvironment.getApplication());
		// With a total of 7, each count of 1 spans 360/7 ≈ 51.43 degrees, drawn one after another
		// from 284 after the full background circle.
		wheel.setValues(284, 1, 1, 1, 7);
		// 129 steps at 1.2 degrees each make 154.8, past the 154.29 that the three counts need, so
		// every arc is drawn in full.
		for (int i = 0; i < 129; i++)
			wheel.incrementProgress();
		float s = 360f / 7;
		assertArcs(wheel, 0, 360, 284, s, 284 + s, s, 284 + 2 * s, s);
		// 60 steps are 72 degrees: the on-time arc and part of the late one.
		wheel.stopSpinning();
		for (int i = 0; i < 60; i++)
			wheel.incrementProgress();
		assertArcs(wheel, 0, 360, 284, s, 284 + s, 72 - s);

		InverseProgressWheel inverse = new InverseProgressWheel(RuntimeEnvironment.getApplication());
		// 15 of 30 is half the circle, drawn as a −180 sweep from 270; the 361 steps run past
		// that, and the sweep stays at −180.
		inverse.setValues(270, 15, 0, 0, 30);
		for (int i = 0; i < 361; i++)
			inverse.incrementProgress();
		assertArcs(inverse, 0, 360, 270, -180);
		inverse.stopSpinning();
		// stopSpinning resets progress to 0, which leaves only the background circle.
		assertEquals(0, inverse.getProgress());
		assertArcs(inverse, 0, 360);
	}

	@Test
	public void wheelLayoutMeasuresAnUnmeasuredFirstChildAtItsOwnSize() {
		RelativeLayout parent = new RelativeLayout(RuntimeEnvironment.getApplication());
		RelativeLayout first = new RelativeLayout(parent.getContext());
		TextView mosque = new TextView(parent.getContext());
		mosque.setText("Mosque");
		first.addView(mosque, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		parent.addView(first);
		// The layout works from the parent's first child, which has not been measured yet.
		ProgressWheelLayout wheels = new ProgressWheelLayout(parent, null);
		// A one-word label is measured at its own width, far less than the screen's.
		float width = wheels.getMinWidth();
		assertTrue(width > 0 && width < parent.getResources().getDisplayMetrics().widthPixels);
	}

	/** Draws the wheel on a 100 px square and compares its arcs, given as start, sweep pairs. */
	private static void assertArcs(ProgressWheel wheel, float... arcs) {
		// The wheel must be laid out before draw so its arcs are computed within 100 px bounds.
		wheel.layout(0, 0, 100, 100);
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		wheel.draw(canvas);
		ShadowLegacyCanvas shadow = Shadow.extract(canvas);
		// Each recorded arc gives two floats, start and sweep.
		float[] drawn = new float[shadow.getArcPaintHistoryCount() * 2];
		for (int i = 0; i < drawn.length / 2; i++) {
			drawn[2 * i] = shadow.getDrawnArc(i).startAngle;
			drawn[2 * i + 1] = shadow.getDrawnArc(i).sweepAngle;
		}
		assertArrayEquals(arcs, drawn, 0.01f);
	}

	private static ItemObjectDateData item(String prayer, String timings) {
		ItemObjectDateData item = new ItemObjectDateData();
		item.namaaz_type = prayer;
		item.timings = timings;
		return item;
	}
}
