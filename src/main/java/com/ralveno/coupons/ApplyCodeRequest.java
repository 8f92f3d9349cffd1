/*
 * Carries a coupon code with the user's country, email, language and location, all as strings, for
 * the request to the server. Each field is set one by one.
 */
package com.ralveno.coupons;

import com.ralveno.request.BaseRequest;

/**
 * Asks the app's server to apply a coupon code.
 */
public class ApplyCodeRequest extends BaseRequest {

	private String code;
	private String country;
	private String email;
	private String language;
	private String latitude;
	private String longitude;

	public void setCode(String code) {
		this.code = code;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
