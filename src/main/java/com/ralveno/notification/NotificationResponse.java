/*
 * Root of the notification JSON, holding the list of NotificationResponseEntity items that the
 * notification classes filter and update.
 */
package com.ralveno.notification;

import java.util.List;

public class NotificationResponse{
	
	
	private List<NotificationResponseEntity> notificationList;

	/**
	 * @return the notificationList
	 */
	public List<NotificationResponseEntity> getNotificationList() {
		return notificationList;
	}

	/**
	 * @param notificationList the notificationList to set
	 */
	public void setNotificationList(List<NotificationResponseEntity> notificationList) {
		this.notificationList = notificationList;
	}
	
	
	
}
