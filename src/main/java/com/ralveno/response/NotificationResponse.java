/*
 * Holds a notification's action with its argument and display text, filled by deserializing the
 * server's reply. Its getters are its only way out.
 */
package com.ralveno.response;

/**
 * One notification from the app's server.
 */
public class NotificationResponse {

	private String action;
	private String argument;
	private String title;
	private String description;
	private String imageUrl;
	private String longDescription;

	public String getAction() {
		return action;
	}

	public String getArgument() {
		return argument;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLongDescription() {
		return longDescription;
	}
}
