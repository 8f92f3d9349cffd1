/*
 * Stand-in for the shop's billing API (Google Play, a host service, not rebuilt here): a purchase flow's answer.
 */
package com.ralveno.billing;

public interface PurchaseListener {
	void onProductPurchased(String productId, Purchase purchase);

	void onPurchaseFailure(int responseCode, String message);

	void onPurchaseCanceled(int responseCode);
}
