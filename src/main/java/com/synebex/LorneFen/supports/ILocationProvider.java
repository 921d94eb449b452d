package com.synebex.LorneFen.supports;

import android.location.Location;

/**
 * This class will give the information about the current location so that adhan time could be estimated according to it.
 *
 */
public abstract interface ILocationProvider
{
	/**
	 * Observers added here receive ILocationObserver callbacks until passed to removeObserver.
	 */
	public abstract void addObserver(ILocationObserver locationObserver);
	public abstract boolean isOldLocation();
	public abstract Location getLocation();
	public abstract boolean noLocation();
	public abstract void removeObserver(ILocationObserver locationObserver);
	public abstract double getLatitude();
	public abstract double getLongitude();
}
