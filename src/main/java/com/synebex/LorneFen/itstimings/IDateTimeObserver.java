/*
 * Observer notified, with no arguments, when the date or time changes.
 */
package com.synebex.LorneFen.itstimings;

public interface IDateTimeObserver {
    void dateTimeDidChange();
}
