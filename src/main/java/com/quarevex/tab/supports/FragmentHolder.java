/*
 * Pairs a fragment with an int resource id; both are set in the constructor, can be replaced
 * through the setters, and the class holds no other state.
 */
package com.quarevex.tab.supports;

import android.support.v4.app.Fragment;

public class FragmentHolder {
	
	private int resourceId;

	private Fragment fragment;
	
	public FragmentHolder( Fragment fragment, int resourceId) {
		this.setResourceId(resourceId);
		this.setFragment(fragment);
	}
	public int getResourceId() {
		
		return resourceId;
	}
	public void setResourceId(int resourceId) {
		
		this.resourceId = resourceId;
	}
	public Fragment getFragment() {
		
		return fragment;
	}
	public void setFragment(Fragment fragment) {
		
		this.fragment = fragment;
	}

}
