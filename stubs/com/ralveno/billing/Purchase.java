/*
 * Stand-in for Google Play billing's Purchase (a host service, not rebuilt here): what a paid flow returns.
 */
package com.ralveno.billing;

public class Purchase {

	private final String sku;
	private String mOrderId;
	private final String developerPayload;

	public Purchase(String sku, String orderId, String developerPayload) {
		this.sku = sku;
		this.mOrderId = orderId;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public void setmOrderId(String orderId) {
		this.mOrderId = orderId;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
