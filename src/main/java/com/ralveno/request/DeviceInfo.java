/*
 * Holds seven strings describing the device, filled through setters and read only by
 * serialization. CouponActivityTest checks that the registered device's "deviceInfo" object
 * carries "model".
 */
package com.ralveno.request;

/**
 * The device that registers, sent inside AppRegisterRequest.
 */
public class DeviceInfo {

	private String brand;
	private String device;
	private String display;
	private String hardware;
	private String manufacturer;
	private String model;
	private String product;

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public void setHardware(String hardware) {
		this.hardware = hardware;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setProduct(String product) {
		this.product = product;
	}
}
