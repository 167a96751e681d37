package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Stand-in for Google Analytics' tracker: logs what it is given, sends nothing.
 */
public class Tracker {
	private static final String TAG = "Tracker";
	private final String mTrackingId;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i(TAG, mTrackingId + " event " + category + "/" + action + "/" + label + "/" + value);
	}

	public void sendView(String screen) {
		Log.i(TAG, mTrackingId + " view " + screen);
	}
}
