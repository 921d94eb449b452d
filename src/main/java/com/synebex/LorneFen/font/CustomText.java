package com.synebex.LorneFen.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of the app's screens.
 */
public class CustomText extends TextView {

	public CustomText(Context context) {
		super(context);
	}

	public CustomText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
