/*
 * A vertical strip of seven cells that SliderSupport fills with dates and images. Each setList
 * call with a seven-item list fills the cells and then toggles the strip up or down with
 * translationY animators. Tapping a cell passes the list entry at the same index to the item-click
 * listener. The week listener is told the open state before each slide.
 */
package com.synebex.LorneFen.namaaz.sliders;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.synebex.LorneFen.R;
import com.synebex.LorneFen.dataobjects.ItemObjectDateData;
import com.synebex.LorneFen.interfaces.IOnSliderWeekListner;
import com.synebex.LorneFen.interfaces.IonSliderItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class Slider extends LinearLayout {

	private SliderSupport sliderSupport;

	private float startValue = 0;

	private float endValue = 0;

	private ObjectAnimator closeAnimator;

	private ObjectAnimator openAnimation;

	private boolean isOpen = false;

	private ArrayList<ItemContainer> viewContainerList;

	private List<ItemObjectDateData> itemObjectDateDatas;

	private IOnSliderWeekListner onSlideListner;

	private IonSliderItemClickListener onSliderItemClickListener;

	public Slider(Context context, AttributeSet attrs) {
		super(context, attrs);
		inItUi(context);
	}

	public Slider(Context context) {
		super(context);
		inItUi(context);
	}

	private void inItUi(Context context) {
		loadAnimation();
		sliderSupport = new SliderSupport();
		viewContainerList = new ArrayList<ItemContainer>();
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		int margin_TB = (int) (context.getResources()
				.getDimension(R.dimen.padding_normal));
		params.setMargins(0, margin_TB, 0, margin_TB);
		// Always builds exactly seven cells, tagged 0 to 6, which is why setList accepts only
		// seven-item lists.
		for (int i = 0; i < 7; i++) {
			ItemContainer containerText = new ItemContainer(context);
			containerText.setLayoutParams(params);
			addView(containerText);
			viewContainerList.add(containerText);

			containerText.setTag(i);
			containerText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A null list or a missing index throws inside the try and is only logged.
					int index = (Integer) v.getTag();
					if (onSliderItemClickListener != null) {
						try {
							onSliderItemClickListener
									.onItemSelected(itemObjectDateDatas
											.get(index));
						} catch (Exception e) {
							Log.e("Slider",
									"SORRY NO ITEMOBJECTDATEDATA FOUND AT INDEX"
											+ index);
						}
					}
				}
			});

		}
	}

	public void slideToUP() {
		// Guarded so repeated calls do nothing; the listener gets the state before the change,
		// which is false here.
		if (!isOpen) {
			if (onSlideListner != null) {
				onSlideListner.onSliderClick(isOpen);
			}
			openAnimation.start();
			setOpen(true);
		}
	}

	public void slideToDown() {
		if (isOpen) {
			if (onSlideListner != null) {
				onSlideListner.onSliderClick(isOpen);
			}
			closeAnimator.start();
			setOpen(false);

		}
	}

	public void setList(List<ItemObjectDateData> list) {
		// The list is kept even when its size is wrong, so clicks can reach it while the cells
		// keep their old content.
		this.itemObjectDateDatas = list;
		if (list != null) {
			if (list.size() != viewContainerList.size()) {
				Log.e("Slider", "please provide list for"
						+ viewContainerList.size() + " items");
			} else {
				updateItems(list);
				// Each accepted list flips the strip: it opens if closed and closes if open.
				onTouchForSlider();
			}
		} else {
			Log.e("Slider", "List is null");
		}

	}

	private void loadAnimation() {
		// Runs from the constructor before layout, so getHeight returns 0. Both animators then
		// move between 1280 px down and 0, whatever the screen size.
		endValue = -getHeight();
		startValue = 1280;

		openAnimation = ObjectAnimator.ofFloat(this, "translationY",
				startValue, endValue);
		openAnimation.setDuration(700);

		closeAnimator = ObjectAnimator.ofFloat(this, "translationY", endValue,
				startValue);

		closeAnimator.setDuration(700);

	}

	private void updateItems(List<ItemObjectDateData> list) {
		setVisibility(View.VISIBLE);
		for (int i = 0; i < viewContainerList.size(); i++) {
			ItemObjectDateData itemObjectDateData = list.get(i);
			viewContainerList.get(i).setText(
					sliderSupport.getProperDate(itemObjectDateData.myDate));
			int res[] = sliderSupport
					.getFilterResourceIdes(itemObjectDateData);
			// res[0] is applied as the whole strip's background colour on each pass, so the
			// seventh item's colour is the one that stays; res[1] is the top drawable of cell i.
			setBackgroundColor(res[0]);
			viewContainerList.get(i).setImageResource(res[1]);

		}
	}

	private void onTouchForSlider() {
		if (isOpen) {
			slideToDown();

		} else {
			slideToUP();
		}
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpened) {
		this.isOpen = isOpened;
	}

	public void setOnSlideListner(IOnSliderWeekListner onSlideListner) {
		this.onSlideListner = onSlideListner;
	}

	public void setOnSliderItemClickListener(
			IonSliderItemClickListener onSliderItemClickListener) {
		this.onSliderItemClickListener = onSliderItemClickListener;
	}

}
