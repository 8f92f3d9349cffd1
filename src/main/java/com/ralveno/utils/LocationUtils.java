package com.ralveno.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location, from the LocationManager.
 */
public class LocationUtils {

	// The newest last known fix of any provider, or null when there is none or no permission.
	public static Location getLastKnownLocation(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		if (manager == null)
			return null;
		for (String provider : manager.getProviders(true)) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime()))
					best = location;
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		return best;
	}
}
