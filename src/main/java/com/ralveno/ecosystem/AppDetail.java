package com.ralveno.ecosystem;

/**
 * Gson model of one suggested app in SuggestedAppResponse. favStatus is kept on the device only, in the cache
 * file.
 */
public class AppDetail {
	private String packageName;
	private String title;
	private String description;
	private String coverImageUrl;
	private String iconUrl;
	private int sortOrder;
	private long favCount;
	private boolean favStatus;

	public String getPackageName() {
		return packageName;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getCoverImageUrl() {
		return coverImageUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public long getFavCount() {
		return favCount;
	}

	public boolean isFavStatus() {
		return favStatus;
	}

	public void setFavStatus(boolean favStatus) {
		this.favStatus = favStatus;
	}
}
