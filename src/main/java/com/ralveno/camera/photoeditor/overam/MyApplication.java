/*
 * Holds app-wide services for the other screens. Analytics trackers are created on first request,
 * one per tracker kind, and kept for the life of the app. The shared image loader is set up with
 * default settings on first use.
 */
package com.ralveno.camera.photoeditor.overam;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

/**
 * The application: keeps one analytics tracker for each TrackerName, and the image loader.
 */
public class MyApplication extends Application {

	public enum TrackerName {
		APP_TRACKER, GLOBAL_TRACKER
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	public synchronized Tracker getTracker(TrackerName trackerId) {
		// Synchronized, so two threads asking for the same kind at once get one tracker, not two.
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, new Tracker());
		}
		return mTrackers.get(trackerId);
	}

	public ImageLoader getImageLoaderInstance() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Sets up the loader's singleton only once; later calls return the already configured
		// instance.
		if (!imageLoader.isInited())
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		return imageLoader;
	}
}
