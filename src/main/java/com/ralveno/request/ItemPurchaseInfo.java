package com.ralveno.request;

import com.ralveno.billing.Purchase;

/**
 * A purchase as it is reported to the app's server with updateProfile.
 */
public class ItemPurchaseInfo {

	private String sku;
	private String orderId;
	private String latitude;
	private String longitude;
	private String email;

	public ItemPurchaseInfo(Purchase purchase, String latitude, String longitude, String email) {
		this.sku = purchase.getSku();
		this.orderId = purchase.getOrderId();
		this.latitude = latitude;
		this.longitude = longitude;
		this.email = email;
	}
}
