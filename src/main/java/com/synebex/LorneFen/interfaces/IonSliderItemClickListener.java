/*
 * Callback handed the ItemObjectDateData of an item chosen on a slider.
 */
package com.synebex.LorneFen.interfaces;

import com.synebex.LorneFen.dataobjects.ItemObjectDateData;

public interface IonSliderItemClickListener {
	public void onItemSelected(ItemObjectDateData itemObjectDateData);
}
