package com.ixnonor.crafts;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import learn.magic.tricks.R;

public class AnalyticsApplication extends Application {

	private Tracker tracker;
	/**
	 * Lazily builds a single tracker from the XML config; synchronized so concurrent first calls
	 * share one instance.
	 */
	public synchronized Tracker getTracker() {
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			tracker = analytics.newTracker(R.xml.global_tracker1);
		}
		return tracker;
	}
}
