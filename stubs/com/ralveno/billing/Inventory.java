/*
 * Stand-in for Google Play billing's Inventory (a host service, not rebuilt here): the products a query found.
 */
package com.ralveno.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();

	void addSkuDetails(SkuDetails details) {
		skuDetails.put(details.getSku(), details);
	}

	public SkuDetails getSkuDetails(String sku) {
		return skuDetails.get(sku);
	}
}
