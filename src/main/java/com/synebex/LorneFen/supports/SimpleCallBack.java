/*
 * A single-method callback that passes any number of untyped values to its receiver.
 */
package com.synebex.LorneFen.supports;

public interface SimpleCallBack {
	public void onCallBack(Object... params);
}
