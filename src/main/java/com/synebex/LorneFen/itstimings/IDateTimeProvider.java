/*
 * Lets IDateTimeObserver instances register for and unregister from change notices.
 */
package com.synebex.LorneFen.itstimings;

public interface IDateTimeProvider {
    void addObserver(IDateTimeObserver observer);
    void removeObserver(IDateTimeObserver observer);
}
