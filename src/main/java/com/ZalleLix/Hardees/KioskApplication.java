package com.ZalleLix.Hardees;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application class. Screens cast getApplication() to it to get their analytics trackers.
 */
public class KioskApplication extends Application {

	/**
	 * APP_TRACKER and APP_TRACKER_ESARAHA are the two analytics properties every screen view goes
	 * to.
	 */
	public enum TrackerName {
		APP_TRACKER,
		APP_TRACKER_ESARAHA
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Hands out one Tracker per name; each is made on its first request and the same instance is
	 * returned afterwards.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			// The enum name stands for the property's tracking id.
			Tracker t = analytics.newTracker(trackerId.name());
			mTrackers.put(trackerId, t);
		}
		return mTrackers.get(trackerId);
	}
}
