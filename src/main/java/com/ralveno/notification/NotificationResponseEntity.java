package com.ralveno.notification;

/**
 * One notification of NotificationResponse: a Push one (title, body, action) or a ViewPager one whose pages come
 * in the zip at zipUrl. retiredLocally, retiredAction and folderAddress are kept on the device, in the cache file.
 */
public class NotificationResponseEntity {

	private String type;
	private String title;
	private String body;
	private String action;
	private String token;
	private String zipUrl;
	private boolean retiredLocally;
	private String retiredAction;
	private String folderAddress;

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

	public String getAction() {
		return action;
	}

	public String getToken() {
		return token;
	}

	public String getZipUrl() {
		return zipUrl;
	}

	public boolean isRetiredLocally() {
		return retiredLocally;
	}

	public void setRetiredLocally(boolean retiredLocally) {
		this.retiredLocally = retiredLocally;
	}

	public String getRetiredAction() {
		return retiredAction;
	}

	public void setRetiredAction(String retiredAction) {
		this.retiredAction = retiredAction;
	}

	public String getFolderAddress() {
		return folderAddress;
	}

	public void setFolderAddress(String folderAddress) {
		this.folderAddress = folderAddress;
	}
}
