/*
 * Collects a device registration: country, language, email, coordinates as strings, and a nested
 * DeviceInfo. It has only setters, so whatever serializes it reads the fields directly.
 */
package com.ralveno.request;

/**
 * Registers the device with the app's server.
 */
public class AppRegisterRequest extends BaseRequest {

	private String country;
	private String language;
	private String email;
	private String latitude;
	private String longitude;
	/**
	 * Serialized as a nested object; CouponActivityTest reads it back from the server under
	 * "deviceInfo".
	 */
	private DeviceInfo deviceInfo;

	public void setCountry(String country) {
		this.country = country;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
}
