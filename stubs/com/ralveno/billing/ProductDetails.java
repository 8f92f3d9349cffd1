/*
 * Stand-in for the shop's billing API (Google Play, a host service, not rebuilt here): a product and its price.
 */
package com.ralveno.billing;

public class ProductDetails {

	private final String productId;
	private final String price;

	ProductDetails(String productId, String price) {
		this.productId = productId;
		this.price = price;
	}

	public String getProductId() {
		return productId;
	}

	public String getPrice() {
		return price;
	}
}
