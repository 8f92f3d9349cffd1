/*
 * Stand-in for the Google Play store behind both billing APIs (a host service, not rebuilt here).
 * It holds the products of StaticVariables.getSkuList() with their prices, and it answers unpaid: with no
 * purchaser set, every purchase flow ends in BILLING_UNAVAILABLE and yields no purchase. Only a test sets a
 * purchaser, from code that lies among the tests.
 */
package com.ralveno.billing;

import com.ralveno.constants.StaticVariables;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlayStore {

	public static final int BILLING_UNAVAILABLE = 3;
	public static final int ITEM_UNAVAILABLE = 4;

	/** Pays for a product: returns the purchase, or null when it is not paid. */
	public interface Purchaser {
		Purchase purchase(String sku, String developerPayload);
	}

	public static Purchaser purchaser = null;

	private static final String[] PRICES = { "$1.99", "$0.99", "$1.49", "$2.99" };

	static Map<String, String> prices() {
		Map<String, String> prices = new LinkedHashMap<String, String>();
		int i = 0;
		for (String sku : StaticVariables.getSkuList())
			prices.put(sku, PRICES[i++ % PRICES.length]);
		return prices;
	}

	static Purchase pay(String sku, String developerPayload) {
		return purchaser == null ? null : purchaser.purchase(sku, developerPayload);
	}
}
