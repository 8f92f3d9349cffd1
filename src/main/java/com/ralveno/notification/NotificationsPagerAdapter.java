/*
 * Supplies one ViewPagerNotificationFragment per page from the image name, descriptor and action
 * at that page's index in the config lists. The image path is formed under the content folder. The
 * page count is fixed by the constructor, so each list must hold at least that many entries.
 */
package com.ralveno.notification;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class NotificationsPagerAdapter extends FragmentPagerAdapter {
	// For the FragmentPager Adapter
	private int numPages = 0;
	private Context context = null;
	private ViewPagerNotificationConfig notificationConfig = null;
	private String contentFolder = null;
	private String token = null;

	public NotificationsPagerAdapter(
			android.support.v4.app.FragmentManager fm, int numPages,
			Context context, ViewPagerNotificationConfig notificationConfig,
			String contentFolder, String token) {
		super(fm);
		this.numPages = numPages;
		this.context = context;
		this.notificationConfig = notificationConfig;
		this.contentFolder = contentFolder;
		this.token = token;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page whenever the data set is reported
		// changed.
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		return new ViewPagerNotificationFragment("file://" +
				contentFolder + "/" + notificationConfig.getImageNames().get(position),
				(String) notificationConfig.getDiscriptors().get(position), 
				(String) notificationConfig.getActions().get(position), token, context);
	}

	@Override
	public int getCount() {
		return numPages;
	}

}
