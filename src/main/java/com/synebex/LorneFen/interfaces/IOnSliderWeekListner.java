/*
 * Callback for a week slider click, told whether it moved forward.
 */
package com.synebex.LorneFen.interfaces;

public interface IOnSliderWeekListner {

	public void onSliderClick(boolean isForward);
}
