/*
 * Builds five concentric progress wheels, centred inside a RelativeLayout. The constructor renders
 * the layout's first child to a bitmap to learn its size, then registers a one-shot global layout
 * listener. Once the parent has been measured, startAddingItems takes a stroke thickness and five
 * growing diameters from the parent's shorter side. It adds the wheels from smallest to largest,
 * alternating ProgressWheel and InverseProgressWheel, and then tells the listener. The wheel
 * getters return null until that has happened.
 */
package com.synebex.LorneFen.supports;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class ProgressWheelLayout {
	/**
	 * The five wheel diameters in pixels, innermost first, filled once the parent has been
	 * measured.
	 */
	private float[] size;

	private ProgressWheel fazrProgressWheel;
	private ProgressWheel asarProgressWheel;

	private ProgressWheel eshaProgressWheel;

	private InverseProgressWheel zuhrProgressWheel;
	private InverseProgressWheel maghrvProgressWheel;

	/**
	 * The min values come from the first child's bitmap and the max values from the parent's
	 * measured size; each stays zero until set.
	 */
	private float minWidth = (float) 0, maxWidth = (float) 0, minHeight = (float) 0, maxHeight = (float) 0;

	/**
	 * The default of 12 is replaced by one fortieth of the parent's shorter side. The ratios
	 * divide it into the stroke widths given to setupPaints: a thickness of 20 gives 20, 13, 5 and
	 * 5.
	 */
	private int maxThikNess = 12;
	private float thikestRatio = (float) 1, thikerRatio = 1.5f, thikRatio = 4;

	private IOnViewPrepareListner onViewPrepareListner;

	/**
	 * The view must be a RelativeLayout with at least one child, or the casts and getBitmap throw.
	 * The child's size is read first so that minHeight is set before the layout callback uses it.
	 */
	public ProgressWheelLayout(View view, IOnViewPrepareListner onViewPrepareListner) {
		this.onViewPrepareListner = onViewPrepareListner;
		Log.e("Child Count", ":" + ((RelativeLayout) view).getChildCount());
		loadChildWIdthHeight(view);
		loadParenLayout((RelativeLayout) view);
	}

	private void loadChildWIdthHeight(View view) {
		Bitmap child = getBitmap(((RelativeLayout) view).getChildAt(0));
		// The bitmap is null when the child was already measured, and then the min sizes stay
		// zero.
		if (child != null) {
			setMinWidth(child.getWidth());
			setMinHeight(child.getHeight());
		}
	}

	private void loadParenLayout(final RelativeLayout view) {
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The listener removes itself first, so the wheels are added once; otherwise every
				// later layout pass would add five more.
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				maxWidth = view.getMeasuredWidth();
				maxHeight = view.getMeasuredHeight();
				startAddingItems(view);

			}

		});
	}

	private void startAddingItems(View view) {
		size = new float[5];
		float availableHeight;
		// The shorter side limits the rings. An 800 by 1200 parent gives an available size of 800
		// and a thickness of 20.
		if (maxHeight <= maxWidth) {
			maxThikNess = (int) (maxHeight / 40);
			availableHeight = maxHeight;
		} else {
			maxThikNess = (int) (maxWidth / 40);
			availableHeight = maxWidth;
		}
		// Worked example with availableHeight 800, minHeight 100 and thickness 20: parent_padding
		// is 33.33 and wheelSize is 100 + 50 + 33.33 + 20 = 203.33.
		float parent_padding = availableHeight / 24;
		float wheelSize = minHeight + minHeight / 2 + parent_padding + maxThikNess;
		// The space left after five strokes and the innermost wheel is split into five gaps.
		// Continuing the example gives (800 - 100 - 203.33) / 5 = 99.33, so the sizes are 203.33,
		// 322.67, 442, 561.33 and 680.67.
		float padding = (availableHeight - maxThikNess * 5 - wheelSize) / 5;
		size[0] = wheelSize;
		for (int i = 1; i < 5; i++) {
			wheelSize = wheelSize + padding + maxThikNess;

			size[i] = wheelSize;
		}

		RelativeLayout parent = (RelativeLayout) view;
		// The diameters are truncated to int, and the wheels are added smallest first.
		addFazrView(parent, (int) size[0]);
		addZuhrView(parent, (int) size[1]);
		addAsarView(parent, (int) size[2]);
		addMaghriveView(parent, (int) size[3]);
		addEsharView(parent, (int) size[4]);
		if (onViewPrepareListner != null)
			onViewPrepareListner.onPrepared();

	}

	/**
	 * Renders the view only when it has no measured height yet: it measures the view unbounded,
	 * lays it out at that size and draws it into an ARGB_8888 bitmap. Otherwise it returns null.
	 * createBitmap throws if either measured side is zero.
	 */
	private Bitmap getBitmap(View view) {
		Bitmap bitmap = null;
		if (view.getMeasuredHeight() <= 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			view.draw(c);
		}
		return bitmap;

	}

	public float getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(float maxHeight) {
		this.maxHeight = maxHeight;
	}

	public float getMinHeight() {
		return minHeight;
	}

	public void setMinHeight(float minHeight) {
		this.minHeight = minHeight;
	}

	public float getMinWidth() {
		return minWidth;
	}

	public void setMinWidth(float minWidth) {
		this.minWidth = minWidth;
	}

	public float getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(float maxWidth) {
		this.maxWidth = maxWidth;
	}

	public ProgressWheel getFazrProgressWheel() {
		return fazrProgressWheel;
	}

	public ProgressWheel getAsarProgressWheel() {
		return asarProgressWheel;
	}

	public ProgressWheel getEshaProgressWheel() {
		return eshaProgressWheel;
	}

	public InverseProgressWheel getZuhrProgressWheel() {
		return zuhrProgressWheel;
	}

	public InverseProgressWheel getMaghrvProgressWheel() {
		return maghrvProgressWheel;
	}

	/**
	 * Each add method replaces its field with a new wheel of the given diameter, centred in the
	 * parent. It passes three colours and four stroke widths taken from the current maxThikNess,
	 * so it should be called after startAddingItems has set the thickness.
	 */
	public void addFazrView(RelativeLayout view, int size) {

		fazrProgressWheel = new ProgressWheel(view.getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		fazrProgressWheel.setLayoutParams(params);
		fazrProgressWheel.setupPaints("#67c9d0", "#4e989d", "#3a7075", (int) (maxThikNess / thikestRatio),
				(int) (maxThikNess / thikerRatio), (int) (maxThikNess / thikRatio), (int) (maxThikNess / thikRatio));
		view.addView(fazrProgressWheel);

	}

	public void addZuhrView(RelativeLayout view, int size) {
		zuhrProgressWheel = new InverseProgressWheel(view.getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		zuhrProgressWheel.setLayoutParams(params);
		zuhrProgressWheel.setupPaints("#f9a13b", "#bd7a2d", "#8d5a21", (int) (maxThikNess / thikestRatio),
				(int) (maxThikNess / thikerRatio), (int) (maxThikNess / thikRatio), (int) (maxThikNess / thikRatio));
		view.addView(zuhrProgressWheel);

	}

	public void addAsarView(RelativeLayout view, int size) {
		asarProgressWheel = new ProgressWheel(view.getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		asarProgressWheel.setLayoutParams(params);
		asarProgressWheel.setupPaints("#e8635a", "#b04b44", "#843756", (int) (maxThikNess / thikestRatio),
				(int) (maxThikNess / thikerRatio), (int) (maxThikNess / thikRatio), (int) (maxThikNess / thikRatio));
		view.addView(asarProgressWheel);

	}

	public void addEsharView(RelativeLayout view, int size) {
		eshaProgressWheel = new ProgressWheel(view.getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		eshaProgressWheel.setLayoutParams(params);
		eshaProgressWheel.setupPaints("#4b3e50", "#392f3d", "#2a232d", (int) (maxThikNess / thikestRatio),
				(int) (maxThikNess / thikerRatio), (int) (maxThikNess / thikRatio), (int) (maxThikNess / thikRatio));
		view.addView(eshaProgressWheel);

	}

	public void addMaghriveView(RelativeLayout view, int size) {
		maghrvProgressWheel = new InverseProgressWheel(view.getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		maghrvProgressWheel.setLayoutParams(params);
		maghrvProgressWheel.setupPaints("#755569", "#59404f", "#422f3b", (int) (maxThikNess / thikestRatio),
				(int) (maxThikNess / thikerRatio), (int) (maxThikNess / thikRatio), (int) (maxThikNess / thikRatio));
		view.addView(maghrvProgressWheel);

	}

	/**
	 * Called once, from the layout callback, after all five wheels are in the layout.
	 */
	public interface IOnViewPrepareListner {
		public void onPrepared();
	}
}
