package com.ralveno.request;

/**
 * Asks the app's server for the notifications newer than latestDate.
 */
public class NotificationRequest extends BaseRequest {

	private String latestDate;
	private String appVersion;

	public NotificationRequest(String latestDate, String appVersion) {
		this.latestDate = latestDate;
		this.appVersion = appVersion;
	}
}
