/*
 * Stand-in for the shop's billing API (Google Play, a host service, not rebuilt here): called members only.
 * The product query answers from PlayStore's products, and a purchase flow answers what PlayStore pays:
 * unpaid unless a test set a purchaser.
 */
package com.ralveno.billing;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillingHelper {

	public BillingHelper(Activity activity, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void queryProductDetails(InventoryListener listener) {
		List<ProductDetails> products = new ArrayList<ProductDetails>();
		for (Map.Entry<String, String> product : PlayStore.prices().entrySet())
			products.add(new ProductDetails(product.getKey(), product.getValue()));
		listener.onInventoryResultSuccess(products);
	}

	public void endAsyncOperation() {
	}

	public void launchPurchaseFlow(Activity activity, String productId, int requestCode, PurchaseListener listener,
			String developerPayload) {
		if (!PlayStore.prices().containsKey(productId))
			throw new IllegalArgumentException("Unknown product " + productId);
		Purchase purchase = PlayStore.pay(productId, developerPayload);
		if (purchase == null)
			listener.onPurchaseFailure(PlayStore.BILLING_UNAVAILABLE, "Billing unavailable");
		else
			listener.onProductPurchased(productId, purchase);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
