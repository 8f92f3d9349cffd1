package com.ralveno.response;

import java.util.List;

/**
 * The server's answer to getNotifications: the new notifications and the date of the newest.
 */
public class NotificationResponseList {

	private List<NotificationResponse> notificationList;
	private String latestDate;

	public List<NotificationResponse> getNotificationList() {
		return notificationList;
	}

	public String getLatestDate() {
		return latestDate;
	}
}
