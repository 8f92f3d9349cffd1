package com.ralveno.notification;

import com.ralveno.response.BaseResponse;

import java.util.List;

public class NotificationRetireResponse extends BaseResponse
{
	
	private List<String> retiredTokens;

	/**
	 * @return the retiredTokens
	 */
	public List<String> getRetiredTokens() {
		return retiredTokens;
	}

	/**
	 * @param retiredTokens the retiredTokens to set
	 */
	public void setRetiredTokens(List<String> retiredTokens) {
		this.retiredTokens = retiredTokens;
	}
	
	
	

}
