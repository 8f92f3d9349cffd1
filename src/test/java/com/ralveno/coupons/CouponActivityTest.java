/*
 * Tests CouponActivity under Robolectric against the TestShop server. Opening without
 * "isRegistered" registers the device first and then shows the code form. Applying a code sends it
 * to the server, and on success the server's descriptor names the preference to set. Registration
 * failures show a reconnect image. AsyncTasks are held in a paused executor, and settle() runs
 * them and then the main looper.
 */
package com.ralveno.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ralveno.backend.ShopServer;
import com.ralveno.backend.TestShop;
import com.ralveno.camera.photoeditor.overam.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

	private final PausedExecutorService background = new PausedExecutorService();
	private ShopServer shop;

	@Before
	public void setUp() throws Exception {
		shop = TestShop.get();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	private SharedPreferences online() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
	}

	private void settle() {
		// Background tasks run first so that the results they post to the main looper exist when
		// the looper is idled.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private CouponActivity open() {
		CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
		settle();
		return activity;
	}

	private void apply(CouponActivity activity, String code) {
		EditText codeField = activity.findViewById(R.id.coupon_edittext);
		codeField.setText(code);
		// The apply view is clicked as a user would after typing the code.
		activity.findViewById(R.id.coupon_apply_textview).performClick();
		settle();
	}

	@Test
	public void firstOpenRegistersTheDeviceAndShowsTheForm() {
		// The server's device list outlives single tests, so the new entry is found at the old
		// size.
		int before = shop.devices.size();
		CouponActivity activity = open();

		assertEquals(before + 1, shop.devices.size());
		assertTrue(shop.devices.get(before).getAsJsonObject("deviceInfo").has("model"));
		assertTrue(online().getBoolean("isRegistered", false));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.coupon_edittext).getVisibility());
	}

	@Test
	public void validCodeAppliesItsDescriptorAndShowsTheServersMessage() {
		// This coupon maps the code to the "saveHdImage" preference and the text the app shows as
		// a toast.
		shop.addCoupon("HDFREE2026", "saveHdImage", "HD saving unlocked");
		// The device is marked registered before opening, as one that registered earlier.
		online().edit().putBoolean("isRegistered", true).commit();
		CouponActivity activity = open();

		apply(activity, "HDFREE2026");

		assertTrue(online().getBoolean("saveHdImage", false));
		assertFalse(online().getBoolean("addRemoved", false));
		assertEquals("HD saving unlocked", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unknownCodeIsInvalidAndShortCodeIsRefused() {
		online().edit().putBoolean("isRegistered", true).commit();
		CouponActivity activity = open();
		EditText codeField = activity.findViewById(R.id.coupon_edittext);

		apply(activity, "NOSUCHCODE");
		// The server does not know this code, so the error is set on the field and the screen
		// stays open.
		assertEquals("Coupon code is invalid", codeField.getError().toString());
		assertFalse(activity.isFinishing());

		codeField.setError(null);
		// Only four characters: the screen answers with a toast and leaves the field without an
		// error, unlike the unknown code above.
		apply(activity, "abcd");
		assertEquals("Please enter a valid code", ShadowToast.getTextOfLatestToast());
		assertEquals(null, codeField.getError());
	}

	@Test
	public void emptyRepliesShowReconnectOrAnInvalidCode() {
		CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();

		// The listeners are called directly with an empty reply. No background task runs, so only
		// their handling of "" is exercised.
		activity.new RegisterCompleteListner().onTaskComplete("");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.coupon_network_error_imageview).getVisibility());
		assertFalse(online().getBoolean("isRegistered", false));

		activity.new RequestCompleteListner().onTaskComplete("");
		assertEquals("Coupon code is invalid", ((EditText) activity.findViewById(R.id.coupon_edittext)).getError().toString());
	}

	@Test
	public void serverDownShowsReconnectAndReconnectRegisters() throws Exception {
		TestShop.down();
		CouponActivity activity;
		try {
			activity = open();
			assertEquals(View.VISIBLE, activity.findViewById(R.id.coupon_network_error_imageview).getVisibility());
			assertFalse(online().getBoolean("isRegistered", false));
		} finally {
			shop = TestShop.get();
		}

		// Clicking the reconnect image retries registration, which now succeeds.
		activity.findViewById(R.id.coupon_network_error_imageview).performClick();
		settle();

		assertTrue(online().getBoolean("isRegistered", false));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.coupon_edittext).getVisibility());
	}
}
