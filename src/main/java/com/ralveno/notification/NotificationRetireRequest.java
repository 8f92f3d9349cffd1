package com.ralveno.notification;

import com.ralveno.request.BaseRequest;

import java.util.List;

/**
 * Tells the server which notifications the user answered: notificationTokens and retiredActions are parallel lists.
 */
public class NotificationRetireRequest extends BaseRequest {

	private String email;
	private List<String> notificationTokens;
	private List<String> retiredActions;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setNotificationTokens(List<String> notificationTokens) {
		this.notificationTokens = notificationTokens;
	}

	public void setRetiredActions(List<String> retiredActions) {
		this.retiredActions = retiredActions;
	}
}
