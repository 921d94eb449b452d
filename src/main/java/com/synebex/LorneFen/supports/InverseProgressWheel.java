package com.synebex.LorneFen.supports;

import android.content.Context;

/**
 * ProgressWheel whose arcs are laid counter-clockwise from the start angle.
 */
public class InverseProgressWheel extends ProgressWheel {

	public InverseProgressWheel(Context context) {
		super(context);
	}

	@Override
	protected int getDirection() {
		return -1;
	}
}
