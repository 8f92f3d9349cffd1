/*
 * Tests the purchase screens under Robolectric against the TestShop server. A test stores a
 * PlayStore.Purchaser that returns a Purchase, or leaves it null so the store never pays.
 * AsyncTasks wait in a paused executor until the test runs them. Outcomes are read from the latest
 * dialog's text, the "Shared_pref_online" flags and the profiles the server recorded.
 */
package com.ralveno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ralveno.backend.ShopServer;
import com.ralveno.backend.TestShop;
import com.ralveno.billing.PlayStore;
import com.ralveno.billing.Purchase;
import com.ralveno.camera.photoeditor.overam.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	/**
	 * Background tasks queue here and run only when runAll is called, so a test can check the
	 * state before the server call and after it.
	 */
	private final PausedExecutorService background = new PausedExecutorService();
	private ShopServer shop;

	@Before
	public void setUp() throws Exception {
		shop = TestShop.get();
		// This must come before any activity is built so that its AsyncTasks land in the paused
		// executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	@After
	public void unpaid() {
		// The purchaser is static, so it is cleared after each test to keep one test's paying
		// store from reaching the next.
		PlayStore.purchaser = null;
	}

	private SharedPreferences online() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
	}

	/** Test only: the store pays, with an order id or SKU of its own when given. */
	private static void paid(final String orderId, final String sku, final String payload) {
		PlayStore.purchaser = new PlayStore.Purchaser() {
			@Override
			public Purchase purchase(String asked, String developerPayload) {
				// A null argument falls back to what the app asked for. paid(id, null, null)
				// therefore echoes the requested SKU and payload, while a given SKU or payload
				// makes the purchase differ from the request.
				return new Purchase(sku != null ? sku : asked, orderId, payload != null ? payload : developerPayload);
			}
		};
	}

	private static String message() {
		// This needs a dialog that has an alertMessage view to be showing.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertMessage)).getText().toString();
	}

	private static void press(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		// Idling runs the click's handler and any posted work before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ItemPurchaseActivity removeAds() {
		// The "skuIntent" extra picks the product the screen offers.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemPurchaseActivity.class).putExtra("skuIntent", "ad_remover_new");
		ItemPurchaseActivity activity = Robolectric.buildActivity(ItemPurchaseActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void adsAlreadyRemovedSaysSo() {
		// With the flag already set, the screen refuses before offering the purchase.
		online().edit().putBoolean("addRemoved", true).commit();
		ItemPurchaseActivity activity = removeAds();
		assertEquals("Your Ads are already removed", message());
		press(R.id.alertOK);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unpaidPurchaseEndsInTheErrorDialog() {
		ItemPurchaseActivity activity = removeAds();
		assertEquals("Unlock premium filters and remove Ads for $1.49", message());

		press(R.id.alertOK);
		assertEquals("some error occured while purchasing", message());
		press(R.id.alertOK);

		assertTrue(activity.isFinishing());
		assertFalse(online().getBoolean("addRemoved", false));
	}

	@Test
	public void paidPurchaseRemovesAdsAndUpdatesTheProfile() {
		paid("GPA.1234-5678", null, null);
		// The server lives across tests, so the entries already under "none" are counted first.
		// Example: with 2 there, the new profile sits at index 2.
		int before = shop.profiles.containsKey("none") ? shop.profiles.get("none").size() : 0;
		ItemPurchaseActivity activity = removeAds();
		press(R.id.alertOK);
		// The profile update runs as a background task; without runAll the server would not have
		// recorded it yet.
		background.runAll();

		assertTrue(online().getBoolean("addRemoved", false));
		assertTrue(activity.isFinishing());
		assertEquals(before + 1, shop.profiles.get("none").size());
		assertEquals("ad_remover_new", shop.profiles.get("none").get(before).getAsJsonObject("itemPurchaseInfo").get("sku").getAsString());
	}

	@Test
	public void purchaseWithAnotherPayloadOrSkuIsRefused() {
		paid("GPA.1", null, "forged");
		removeAds();
		press(R.id.alertOK);
		// A payload that differs from the request is refused before any server call, so no runAll
		// is needed here.
		assertEquals("Authenticity verification failed.", message());
		assertFalse(online().getBoolean("addRemoved", false));

		paid("GPA.2", "paid_effects", null);
		removeAds();
		press(R.id.alertOK);
		// A SKU that differs reaches the server. runAll sends the profile, and the server keeps
		// the order id prefixed with "Fail-".
		background.runAll();
		assertTrue(message().startsWith("Looks like you are experiencing some problem"));
		assertFalse(online().getBoolean("addRemoved", false));
		String orderId = shop.profiles.get("none").get(shop.profiles.get("none").size() - 1)
				.getAsJsonObject("itemPurchaseInfo").get("orderId").getAsString();
		assertEquals("Fail-GPA.2", orderId);
	}

	private ShopActivity openShop() {
		ShopActivity activity = Robolectric.buildActivity(ShopActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void buy(ShopActivity activity, String productId) {
		ListView list = activity.findViewById(R.id.listview_shop);
		ProductAdapter products = (ProductAdapter) list.getAdapter();
		// Clicks every row whose product id matches; with no match, nothing is clicked.
		for (int i = 0; i < products.getCount(); i++)
			if (products.getItem(i).getProductId().equals(productId))
				list.performItemClick(null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void shopListsProductsWithPricesAndAnUnpaidPurchaseFails() {
		ShopActivity activity = openShop();
		ProductAdapter products = (ProductAdapter) ((ListView) activity.findViewById(R.id.listview_shop)).getAdapter();
		assertEquals(4, products.getCount());
		assertEquals("ad_remover_new", products.getItem(2).getProductId());
		assertEquals("$1.49", products.getItem(2).getPrice());

		buy(activity, "save_hd_image");
		// With no purchaser set, the shop reports that billing is unavailable, and the product's
		// flag stays false.
		assertEquals("Billing is unavailable", message());
		assertFalse(online().getBoolean("saveHdImage", false));
	}

	@Test
	public void paidShopPurchaseSetsTheFlagOfItsProduct() {
		paid("GPA.9", null, null);
		ShopActivity activity = openShop();
		buy(activity, "save_hd_image");
		assertTrue(online().getBoolean("saveHdImage", false));
		// Each purchase sets only its own product's flag: buying HD saving leaves ads, and
		// removing ads leaves effects, unset.
		assertFalse(online().getBoolean("addRemoved", false));

		buy(activity, "ad_remover_new");
		assertTrue(online().getBoolean("addRemoved", false));
		assertFalse(online().getBoolean("effectPurchased", false));
	}
}
