package com.synebex.LorneFen.supports;

import android.location.Location;

/**
 * This class will provide functionality to implement the location observer
 *
 */
public abstract interface ILocationObserver
{
	/**
	 * Implementations register through ILocationProvider.addObserver to receive these callbacks.
	 */
	public abstract void locationDidChange(Location location);
	public abstract void locationDidEnable();
}
