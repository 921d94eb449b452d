package com.synebex.LorneFen.itstimings;

import android.location.Location;

public interface ILocationProvider {
    void addObserver(ILocationObserver observer);
    void removeObserver(ILocationObserver observer);
    /**
     * Check noLocation before using these values, since a useful location may be missing.
     */
    double getLatitude();
    double getLongitude ();
    Location getLocation();
    /**
     * @return true if not able to get a useful location.
     */
    boolean noLocation();
    /**
     * @return true if the location held in memory is considered too old.
     */
    boolean isOldLocation();
}
