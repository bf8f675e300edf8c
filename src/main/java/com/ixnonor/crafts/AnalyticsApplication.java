/*
 * Sets up app-wide state when the process starts. On Android 8.0 and later it registers two
 * notification channels, and it hands out one Google Analytics tracker that is built on first
 * request and reused afterwards.
 */
package com.ixnonor.crafts;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import learn.magic.tricks.R;

public class AnalyticsApplication extends Application {

	private Tracker tracker;

	/**
	 * Creates the channels that MyFirebaseMessagingService posts to: article links to BeautyTips,
	 * the rest to Others.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = getSystemService(NotificationManager.class);
			manager.createNotificationChannel(new NotificationChannel("BeautyTips", "Articles", NotificationManager.IMPORTANCE_DEFAULT));
			manager.createNotificationChannel(new NotificationChannel("Others", "Others", NotificationManager.IMPORTANCE_DEFAULT));
		}
	}
	/**
	 * Synchronized so that two threads calling at once cannot each build a tracker. The first call
	 * creates it from the global_tracker1 XML config, and every later call returns that same
	 * instance.
	 */
	public synchronized Tracker getTracker() {
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			tracker = analytics.newTracker(R.xml.global_tracker1);
		}
		return tracker;
	}
}
