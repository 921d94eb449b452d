/*
 * Stand-in for the Google Analytics v2 tracker: records each view sent, sends nothing.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public class Tracker {

	final String trackingId;
	final List<String> sentViews = new ArrayList<String>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void sendView(String screenName) {
		sentViews.add(screenName);
	}
}
