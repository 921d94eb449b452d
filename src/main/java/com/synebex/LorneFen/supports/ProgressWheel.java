package com.synebex.LorneFen.supports;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Ring chart of one prayer. The on-time (big), late (medium) and in-mosque (small) counts are drawn
 * as arcs of count * 360 / total degrees, laid end to end clockwise from the start angle over a
 * faint full rim. The arcs grow as the caller increments the progress.
 */
public class ProgressWheel extends View {

	/**
	 * Progress steps that make a full circle. The callers target three steps per percent, so 300
	 * steps are 360 degrees and their full-wheel target of 361 covers the whole ring.
	 */
	public static final int STEPS_PER_CIRCLE = 300;

	private final Paint bigPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mediumPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint smallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	private float startAngle = 0;
	private int big = 0, medium = 0, small = 0, total = 0;
	private int progress = 0;
	private long delayMillis = 0;

	public ProgressWheel(Context context) {
		super(context);
		setupPaints("#000000", "#000000", "#000000", 1, 1, 1, 1);
	}

	/**
	 * Colours are parsed with Color.parseColor ("#rrggbb"). The rim is a faint full circle in the
	 * big colour, drawn behind the arcs.
	 */
	public void setupPaints(String bigColor, String mediumColor, String smallColor, int bigWidth, int mediumWidth,
			int smallWidth, int rimWidth) {
		setupPaint(bigPaint, Color.parseColor(bigColor), bigWidth);
		setupPaint(mediumPaint, Color.parseColor(mediumColor), mediumWidth);
		setupPaint(smallPaint, Color.parseColor(smallColor), smallWidth);
		setupPaint(rimPaint, Color.parseColor(bigColor), rimWidth);
		rimPaint.setAlpha(0x40);
		invalidate();
	}

	private void setupPaint(Paint paint, int color, int width) {
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
	}

	/**
	 * Sets the counts to draw. Angles are in degrees, clockwise from 3 o'clock. A total of 0 or
	 * less draws no arcs; arcs past a full circle are cut at 360 degrees.
	 */
	public void setValues(float startAngle, int big, int medium, int small, int total) {
		this.startAngle = startAngle;
		this.big = Math.max(big, 0);
		this.medium = Math.max(medium, 0);
		this.small = Math.max(small, 0);
		this.total = total;
		invalidate();
	}

	/**
	 * Delay of the redraw that follows each incrementProgress.
	 */
	public void setDelayMillis(long delayMillis) {
		this.delayMillis = Math.max(delayMillis, 0);
	}

	/**
	 * Progress in steps; see STEPS_PER_CIRCLE.
	 */
	public int getProgress() {
		return progress;
	}

	/**
	 * Grows the arcs by one step (1.2 degrees).
	 */
	public void incrementProgress() {
		progress++;
		postInvalidateDelayed(delayMillis);
	}

	/**
	 * Resets the progress to 0, which hides the arcs until the progress is incremented again.
	 */
	public void stopSpinning() {
		progress = 0;
		invalidate();
	}

	/**
	 * 1 sweeps clockwise, -1 counter-clockwise.
	 */
	protected int getDirection() {
		return 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = Math.max(Math.max(bigPaint.getStrokeWidth(), mediumPaint.getStrokeWidth()),
				Math.max(smallPaint.getStrokeWidth(), rimPaint.getStrokeWidth())) / 2;
		bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset, getWidth() - getPaddingRight() - inset,
				getHeight() - getPaddingBottom() - inset);
		if (bounds.width() <= 0 || bounds.height() <= 0)
			return;
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		if (total <= 0)
			return;

		// The visible length grows with the progress and stops at the end of the last arc.
		float left = Math.min(progress * 360f / STEPS_PER_CIRCLE, 360);
		float angle = startAngle;
		int[] counts = { big, medium, small };
		Paint[] paints = { bigPaint, mediumPaint, smallPaint };
		for (int i = 0; i < counts.length && left > 0; i++) {
			float sweep = Math.min(counts[i] * 360f / total, left);
			if (sweep <= 0)
				continue;
			canvas.drawArc(bounds, angle, getDirection() * sweep, false, paints[i]);
			angle += getDirection() * sweep;
			left -= sweep;
		}
	}
}
