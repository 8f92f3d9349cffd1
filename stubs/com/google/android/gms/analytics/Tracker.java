/*
 * Stand-in for Google Analytics' Tracker (a host service, not rebuilt here): called members only.
 * Nothing is sent anywhere; each hit is kept in memory so that a run can see what the app reported.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

	private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

	public void send(Map<String, String> hit) {
		sentHits.add(hit);
	}

	public List<Map<String, String>> getSentHits() {
		return sentHits;
	}
}
