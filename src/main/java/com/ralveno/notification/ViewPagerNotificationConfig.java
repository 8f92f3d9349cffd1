package com.ralveno.notification;

import java.util.List;

/**
 * The notification-config.txt of a ViewPager notification's folder: a title, one image name, descriptor and action
 * per page, and the button's name and action.
 */
public class ViewPagerNotificationConfig {

	private String title;
	private List<String> imageNames;
	private List<Object> discriptors;
	private List<Object> actions;
	private String buttonName;
	private String buttonAction;

	public String getTitle() {
		return title;
	}

	public List<String> getImageNames() {
		return imageNames;
	}

	public List<Object> getDiscriptors() {
		return discriptors;
	}

	public List<Object> getActions() {
		return actions;
	}

	public String getButtonName() {
		return buttonName;
	}

	public String getButtonAction() {
		return buttonAction;
	}
}
