/*
 * An image view that keeps a checked flag and two drawable ids, and setChecked switches the shown
 * image between those ids.
 */
package com.synebex.LorneFen.namaaz.sliders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NamaazButton extends ImageView {
	private boolean isChecked = false;
	private int selectResId = 0;
	private int unSelectedResId = 0;

	public NamaazButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NamaazButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NamaazButton(Context context) {
		super(context);
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
		// An id of zero counts as unset, so the current image stays when no id was given for the
		// new state.
		if (isChecked) {
			if (selectResId != 0) {
				setImageResource(selectResId);
			}

		} else {
			if (unSelectedResId != 0) {
				setImageResource(unSelectedResId);
			}

		}
	}

	public int getSelectResId() {
		return selectResId;
	}

	/**
	 * Changing an id does not refresh the image; the new id shows only on the next setChecked
	 * call.
	 */
	public void setSelectResId(int selectResId) {
		this.selectResId = selectResId;
	}

	public int getUnSelectedResId() {
		return unSelectedResId;
	}

	public void setUnSelectedResId(int unSelectedResId) {
		this.unSelectedResId = unSelectedResId;
	}

}
