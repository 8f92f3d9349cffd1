package com.ralveno.response;

/**
 * A reply of the app's server: its status code.
 */
public class BaseResponse {

	private String statusCode;

	public String getStatusCode() {
		return statusCode;
	}
}
