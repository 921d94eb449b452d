/*
 * A single-line white text view for one slider cell: small centred text with an optional image
 * drawn above it.
 */
package com.synebex.LorneFen.namaaz.sliders;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ItemContainer extends TextView {

	public ItemContainer(Context context) {
		super(context);
		inItUi(context);
	}

	private void inItUi(Context context) {
		setGravity(Gravity.CENTER_HORIZONTAL);
		setTextColor(context.getResources().getColor(android.R.color.white));
		setTextSize(8);
		setCompoundDrawablePadding(5);
		setPadding(0, 2, 0, 2);
		setSingleLine(true);

	}

	public void setImageResource(int resourecId) {
		// The drawable goes in the top slot at its own size, so the image sits above the text.
		setCompoundDrawablesWithIntrinsicBounds(0, resourecId, 0, 0);
		invalidate();
	}

}
