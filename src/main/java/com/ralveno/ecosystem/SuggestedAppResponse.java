package com.ralveno.ecosystem;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the suggestions JSON. The list is empty when the field is absent.
 */
public class SuggestedAppResponse {
	private List<AppDetail> appDetailList = new ArrayList<AppDetail>();

	public List<AppDetail> getAppDetailList() {
		return appDetailList;
	}

	public void setAppDetailList(List<AppDetail> appDetailList) {
		this.appDetailList = appDetailList;
	}
}
