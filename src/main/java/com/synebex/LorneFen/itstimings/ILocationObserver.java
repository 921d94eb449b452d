/*
 * Observer told of a new android Location or that location became enabled.
 */
package com.synebex.LorneFen.itstimings;

import android.location.Location;

public interface ILocationObserver {
    void locationDidChange(Location location);
    void locationDidEnable();
}
