/*
 * Stand-in for Google Play billing's SkuDetails (a host service, not rebuilt here): a product and its price.
 */
package com.ralveno.billing;

public class SkuDetails {

	private final String sku;
	private final String price;

	SkuDetails(String sku, String price) {
		this.sku = sku;
		this.price = price;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}
}
