/*
 * Robolectric tests that run AppRegisterService, GenuineReportService and NotificationService by
 * calling onHandleIntent directly on the test thread. Each test then checks two things: what the
 * shop server object recorded (its devices and genuineReports lists), and the flags the services
 * left in the "Shared_pref_online" preferences. The shop field is refreshed in setUp and again
 * after every TestShop.down() or answerAll call, so counts are always read from the server
 * currently answering. Preference values written earlier in a test carry into later runs in that
 * test, and several tests rely on that order.
 */
package com.ralveno.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.ralveno.backend.ShopServer;
import com.ralveno.backend.TestShop;
import com.ralveno.finalworkspace.FrontPageActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BackendServicesTest {

	/**
	 * The Robolectric application; the preference file and the notification manager the assertions
	 * inspect are both looked up through it.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private ShopServer shop;

	@Before
	public void setUp() throws Exception {
		// Every test starts with the server object TestShop.get() hands out, so counts are taken
		// against it.
		shop = TestShop.get();
	}

	/**
	 * Every flag asserted here (isRegistered, licenseReportedOnServer, licenseChecked,
	 * lastNotificationDate, lastRefreshSuccess) is read from this one named file.
	 */
	private SharedPreferences online() {
		return context.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
	}

	private List<Notification> posted() {
		// The shadow keeps every notification posted so far in the test, so an empty list shows
		// that no run posted anything.
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * The description is derived from the title, so "Update" gets "Update text"; longDescription
	 * is left out here and added only where a big text is expected.
	 */
	private static JsonObject notification(String title, String action) {
		JsonObject notification = new JsonObject();
		notification.addProperty("title", title);
		notification.addProperty("description", title + " text");
		notification.addProperty("action", action);
		return notification;
	}

	@Test
	public void appRegisterServiceRegistersTheDeviceOnce() {
		// Counting first lets the assertion hold whatever devices earlier registrations left in
		// the shop; the new device lands at index before.
		int before = shop.devices.size();
		// onHandleIntent runs synchronously here, so the server and preferences can be checked on
		// the next line.
		Robolectric.buildIntentService(AppRegisterService.class).create().get().onHandleIntent(new Intent());

		assertEquals(before + 1, shop.devices.size());
		assertEquals("none", shop.devices.get(before).get("email").getAsString());
		assertTrue(online().getBoolean("isRegistered", false));
	}

	/** Opens the home page and runs the GenuineReportService it started; false when it started none. */
	private boolean openHomeAndRunGenuineReport() {
		// setup drives the activity to resumed; services it starts are only recorded by
		// Robolectric, not run, so the loop below runs them by hand.
		Robolectric.buildActivity(FrontPageActivity.class).setup();
		boolean started = false;
		// Drains the started-service queue until it returns null; intents for other services are
		// popped and dropped, so they cannot be seen by a later call.
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			if (intent.getComponent().getClassName().equals(GenuineReportService.class.getName())) {
				Robolectric.buildIntentService(GenuineReportService.class, intent).create().get().onHandleIntent(intent);
				started = true;
			}
		return started;
	}

	@Test
	public void homePageReportsTheLicenceAsNotValidUntilTheServerStoredTheReport() throws Exception {
		TestShop.down();
		try {
			// After TestShop.down() the home page must still start the report service, but the
			// flag checked below must stay false.
			assertTrue(openHomeAndRunGenuineReport());
		} finally {
			// Done in finally so the shop is reassigned even when the assertion fails.
			shop = TestShop.get();
		}
		assertFalse(online().getBoolean("licenseReportedOnServer", false));

		int devices = shop.devices.size(), reports = shop.genuineReports.size();
		assertTrue(openHomeAndRunGenuineReport());
		// One more device shows that this report run also registered the device before reporting.
		assertEquals(devices + 1, shop.devices.size());
		assertEquals(reports + 1, shop.genuineReports.size());
		assertEquals("NO", shop.genuineReports.get(reports).get("genuine"));
		assertTrue(online().getBoolean("licenseReportedOnServer", false));
		assertTrue(online().getBoolean("licenseChecked", false));

		// Once licenseReportedOnServer is true, opening the home page starts no report service,
		// and the report count stays put.
		assertFalse(openHomeAndRunGenuineReport());
		assertEquals(reports + 1, shop.genuineReports.size());
	}

	@Test
	public void notificationServicePostsTheNotificationsNewerThanItsDate() {
		shop.addNotification("2026-01-01 10:00:00+0000", notification("Old news", "mainScreen"));
		JsonObject news = notification("New filters", "mainScreen");
		news.addProperty("longDescription", "Three new filters");
		shop.addNotification("2026-03-01 10:00:00+0000", news);
		shop.addNotification("2026-03-02 09:30:00+0000", notification("Update", "update"));
		// commit writes synchronously, so the service sees this stored date; one added
		// notification is older than it and two are newer.
		online().edit().putString("lastNotificationDate", "2026-02-01 00:00:00+0000").commit();

		Robolectric.buildIntentService(NotificationService.class).create().get().onHandleIntent(new Intent());

		// Keyed by title; the value is null for a notification posted without a big text.
		Map<String, CharSequence> bigTexts = new HashMap<String, CharSequence>();
		for (Notification notification : posted())
			bigTexts.put(notification.extras.getString(Notification.EXTRA_TITLE), notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
		assertEquals(new HashSet<String>(Arrays.asList("New filters", "Update")), bigTexts.keySet());
		assertEquals("Three new filters", bigTexts.get("New filters").toString());
		// "Update" carries no longDescription, so its notification has no big text.
		assertNull(bigTexts.get("Update"));
		// The stored date moves to the newest notification that was posted.
		assertEquals("2026-03-02 09:30:00+0000", online().getString("lastNotificationDate", ""));
		assertTrue(online().getBoolean("lastRefreshSuccess", false));
	}

	@Test
	public void genuineReportRegistersAgainAfterTheServerRefusedTheRegistration() throws Exception {
		// answerAll returns a server that sends this status-500 body to every request; it is
		// stopped in finally so TestShop.get() can take over.
		HttpServer server = TestShop.answerAll("{\"statusCode\":\"500\"}");
		try {
			Robolectric.buildIntentService(GenuineReportService.class).create().get().onHandleIntent(new Intent());
		} finally {
			server.stop(0);
			shop = TestShop.get();
		}
		// A refused registration must leave isRegistered false so the next run tries again.
		assertFalse(online().getBoolean("isRegistered", false));
		int devices = shop.devices.size();
		Robolectric.buildIntentService(GenuineReportService.class).create().get().onHandleIntent(new Intent());
		assertEquals(devices + 1, shop.devices.size());
	}

	@Test
	public void notificationServiceKeepsItsDateWhenTheServerIsDownOrAnswersBadly() throws Exception {
		// An unparseable stored date makes the run fail. Defaulting lastRefreshSuccess to true
		// means only an explicitly stored false passes, and the bad date is kept as it is.
		online().edit().putString("lastNotificationDate", "not a date").commit();
		Robolectric.buildIntentService(NotificationService.class).create().get().onHandleIntent(new Intent());
		assertFalse(online().getBoolean("lastRefreshSuccess", true));
		assertEquals("not a date", online().getString("lastNotificationDate", ""));

		// With no stored date the next run seeds one itself.
		online().edit().remove("lastNotificationDate").commit();
		TestShop.down();
		try {
			// the first run seeds the date with the current time, in the server's format
			Robolectric.buildIntentService(NotificationService.class).create().get().onHandleIntent(new Intent());
			// Parsed with the same pattern the server dates use; a value within a minute of now
			// shows it was seeded from the current time.
			long seeded = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ").parse(online().getString("lastNotificationDate", "")).getTime();
			assertTrue(Math.abs(System.currentTimeMillis() - seeded) < 60000);
			// A fixed stored date lets the second run, made while the shop is down, be checked for
			// leaving it unchanged.
			online().edit().putString("lastNotificationDate", "2026-02-01 00:00:00+0000").commit();
			Robolectric.buildIntentService(NotificationService.class).create().get().onHandleIntent(new Intent());
		} finally {
			TestShop.get();
		}
		assertFalse(online().getBoolean("lastRefreshSuccess", true));
		assertEquals("2026-02-01 00:00:00+0000", online().getString("lastNotificationDate", ""));
		// Neither failing run posted a notification.
		assertTrue(posted().isEmpty());
	}
}
