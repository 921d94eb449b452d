/*
 * Callback reporting a slider click and whether it moved forward.
 */
package com.synebex.LorneFen.interfaces;

public interface IOnSliderCliclListner {

	public void onSliderClick(boolean isForward);
}
