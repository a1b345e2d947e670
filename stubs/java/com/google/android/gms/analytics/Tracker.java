// Stand-in for Google Play services' analytics Tracker: records the screen names sent; nothing leaves the device.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

	private String screenName;
	private final List<String> sentScreenNames = new ArrayList<String>();

	Tracker() {
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		sentScreenNames.add(screenName);
	}

	/** The screen names sent, in order. */
	public List<String> getSentScreenNames() {
		return sentScreenNames;
	}
}
