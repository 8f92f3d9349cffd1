/*
 * Stand-in for Google Play billing's IabHelper (a host service, not rebuilt here): called members only.
 * Setup succeeds, an inventory query answers from PlayStore's products, and a purchase flow answers what
 * PlayStore pays: unpaid unless a test set a purchaser.
 */
package com.ralveno.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	private boolean setupDone = false;

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	/**
	 * Succeeds at once on the calling thread, without binding to any billing service.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		setupDone = true;
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	/**
	 * Answers synchronously, ignores querySkuDetails, and lists prices only, never owned
	 * purchases.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
		if (!setupDone) {
			listener.onQueryInventoryFinished(new IabResult(PlayStore.BILLING_UNAVAILABLE, "Billing not set up"), null);
			return;
		}
		Inventory inventory = new Inventory();
		for (String sku : moreSkus) {
			String price = PlayStore.prices().get(sku);
			if (price != null)
				inventory.addSkuDetails(new SkuDetails(sku, price));
		}
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
	}

	/**
	 * Answers before returning, with no purchase activity to report through handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) {
		if (!PlayStore.prices().containsKey(sku)) {
			listener.onIabPurchaseFinished(new IabResult(PlayStore.ITEM_UNAVAILABLE, "Item unavailable"), null);
			return;
		}
		Purchase purchase = PlayStore.pay(sku, extraData);
		if (purchase == null)
			listener.onIabPurchaseFinished(new IabResult(PlayStore.BILLING_UNAVAILABLE, "Billing unavailable"), null);
		else
			listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
