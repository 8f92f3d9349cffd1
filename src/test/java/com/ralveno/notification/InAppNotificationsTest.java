/*
 * Drives the in-app notification flow against a local test shop server. NotificationService
 * fetches notifications, registers the device, posts push notifications, downloads view-pager
 * pages into the cache and sends retirements back. The home page launches a due pager, whose
 * screen retires it locally on back, close, button or image click. State passes between these
 * steps through the JSON cache file that cached() reads and through the shop's devices and retired
 * maps, which tests inspect directly. Local time is set by changing the default time zone, because
 * posting only happens in an evening window.
 */
package com.ralveno.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralveno.backend.ShopServer;
import com.ralveno.backend.TestShop;
import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.finalworkspace.FrontPageActivity;
import com.ralveno.middlelayer.xml.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class InAppNotificationsTest {

	/**
	 * Millisecond constants used by localTimeIs; the L suffix keeps the arithmetic in long.
	 */
	private static final long HOUR = 3600 * 1000L, DAY = 24 * HOUR;
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The zone in effect before the test, restored afterwards because localTimeIs changes the
	 * JVM-wide default.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private ShopServer shop;

	@Before
	public void setUp() throws Exception {
		// Each test starts from TestShop.get() after down(), at 20:00 local time, an hour the
		// evening-window test shows isAptNotificationTime accepts.
		TestShop.down();
		shop = TestShop.get();
		localTimeIs(20);
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Sets the default time zone so that the local time now is about the given hour. */
	private static void localTimeIs(int hour) {
		// Current milliseconds past midnight UTC: getTimeInMillis is the epoch instant, and every
		// UTC day is exactly DAY long.
		long msOfDay = new GregorianCalendar(TimeZone.getTimeZone("UTC")).getTimeInMillis() % DAY;
		// The shift from UTC that makes local time equal the hour, reduced into 0 to 24 h; adding
		// DAY before the second % turns a negative remainder positive. For example, at 03:00 UTC
		// asking for 20 gives 17 h.
		long offset = ((hour * HOUR - msOfDay) % DAY + DAY) % DAY;
		// Shifts over 12 h become negative so the offset stays within ±12 h: 17 h becomes -7 h, or
		// -420 minutes. Division truncates to whole minutes, so local time is only about the hour.
		long minutes = (offset > 12 * HOUR ? offset - DAY : offset) / 60000;
		// Builds a custom ID such as GMT-07:00 from the sign, hours and minutes, which TimeZone
		// parses as a fixed offset.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60)));
	}

	private static JsonArray array(String... values) {
		JsonArray array = new JsonArray();
		for (String value : values)
			array.add(value);
		return array;
	}

	/**
	 * Queues a three-page pager for the shop. The descriptor, action and colour at the same index
	 * belong to one page: page 0 is "Sketch", opens the start activity and is coloured 0xC62828,
	 * which the home-page test later reads from the first page's image.
	 */
	private void holdPager(String token) {
		JsonObject config = new JsonObject();
		config.addProperty("title", "New looks");
		config.add("discriptors", array("Sketch", "Grunge", "Curves"));
		config.add("actions", array("open_activity_startActivity", "", "open_url_http://news.example/curves"));
		config.addProperty("buttonName", "Try them");
		config.addProperty("buttonAction", "open_url_http://news.example/looks");
		shop.addPagerNotification(token, config, new int[] { 0xC62828, 0x2E7D32, 0x1565C0 }, 1);
	}

	/**
	 * Runs the service's work synchronously on the test thread by calling onHandleIntent directly
	 * instead of starting the service.
	 */
	private void runService() {
		Robolectric.buildIntentService(NotificationService.class).create().get().onHandleIntent(new Intent());
	}

	/**
	 * Reads the service's cache file back through the app's JsonParser, so assertions see exactly
	 * what the next run will load.
	 */
	private NotificationResponse cached() throws Exception {
		return new JsonParser<NotificationResponse>().DeSerialize(
				context.getFilesDir() + "/" + BaseNotification.CACHED_NOTIFICATION_DETAILS, NotificationResponse.class);
	}

	/**
	 * Finds a cached entry by token, or returns null once the cache no longer holds it; tests use
	 * that to check a retired notification was dropped.
	 */
	private NotificationResponseEntity entity(String token) throws Exception {
		for (NotificationResponseEntity entity : cached().getNotificationList())
			if (entity.getToken().equals(token))
				return entity;
		return null;
	}

	/**
	 * All notifications posted to the shadow NotificationManager during this test.
	 */
	private List<Notification> posted() {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Overwrites the cache file with raw JSON, so a test can start from a chosen local state.
	 */
	private void writeCache(String json) throws Exception {
		FileWriter writer = new FileWriter(context.getFilesDir() + "/" + BaseNotification.CACHED_NOTIFICATION_DETAILS);
		writer.write(json);
		writer.close();
	}

	/**
	 * Starting the home page must start the pager activity next. The pager is then built from that
	 * very intent, so it carries whatever the home page passed.
	 */
	private ViewPagerNotificationActivity openHomeAndItsPager() {
		FrontPageActivity home = Robolectric.buildActivity(FrontPageActivity.class).setup().get();
		Intent pager = shadowOf(home).getNextStartedActivity();
		assertEquals(ViewPagerNotificationActivity.class.getName(), pager.getComponent().getClassName());
		return Robolectric.buildActivity(ViewPagerNotificationActivity.class, pager).setup().get();
	}

	/**
	 * RGB of the pixel at (5, 5) without alpha, or -1 while the image view holds no bitmap, so
	 * callers can poll until the downloaded page has loaded.
	 */
	private static int colourOf(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5) & 0xFFFFFF : -1;
	}

	/**
	 * The resource id the dot at index was created from, which tells the filled dot of the current
	 * page from the empty ones.
	 */
	private static int dot(ViewPagerNotificationActivity pager, int index) {
		LinearLayout dots = pager.findViewById(R.id.dots_container_viewpager_notification);
		return shadowOf(((ImageView) dots.getChildAt(index)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void serviceRegistersRetiresFetchesPostsAndDownloads() throws Exception {
		// Two push notifications take 1 as the last argument and one takes 2, plus a pager. After
		// one run the cache holds three entries, so push-later is not among them.
		shop.addPushNotification("push-url", "Curves are here", "Try them", "open_url_http://news.example/curves", 1);
		shop.addPushNotification("push-home", "Back to editing", "Your photos", "open_activity_startActivity", 1);
		shop.addPushNotification("push-later", "Next version", "Soon", "open_url_http://news.example/next", 2);
		holdPager("pager-1");

		runService();

		// One run registers the device once, caches three entries and posts two notifications.
		assertEquals(1, shop.devices.size());
		assertEquals(3, cached().getNotificationList().size());
		List<Notification> posted = posted();
		assertEquals(2, posted.size());
		List<String> targets = new ArrayList<String>();
		// A posted notification's content intent targets either an activity, identified by
		// component class, or a URL, identified by its data string; both kinds must appear.
		for (Notification notification : posted) {
			Intent target = shadowOf(notification.contentIntent).getSavedIntent();
			targets.add(target.getComponent() != null ? target.getComponent().getClassName() : target.getDataString());
		}
		assertTrue(targets.contains("http://news.example/curves"));
		assertTrue(targets.contains(FrontPageActivity.class.getName()));
		// Posting a push notification already retires it locally as "clicked". The pager is kept,
		// with its config and pages downloaded to <cache>/pager-1.
		assertEquals("clicked", entity("push-url").getRetiredAction());
		String folder = entity("pager-1").getFolderAddress();
		assertEquals(context.getCacheDir() + "/pager-1", folder);
		assertTrue(new File(folder, "notification-config.txt").exists());
		assertTrue(new File(folder, "page2.png").exists());

		// The second run must not register again. It sends push-home's retirement to the shop
		// under the key "none", leaves only the pager in the cache with the same folder, and posts
		// nothing more.
		runService();

		assertEquals(1, shop.devices.size());
		assertEquals("clicked", shop.retired.get("none").get("push-home"));
		assertEquals(1, cached().getNotificationList().size());
		assertEquals(folder, entity("pager-1").getFolderAddress());
		assertEquals(2, posted().size());
	}

	@Test
	public void homePageShowsADueViewPagerNotificationAndBackRetiresIt() throws Exception {
		holdPager("pager-2");
		// The home page itself must start NotificationService. The test runs that started intent
		// by hand, so the pager is downloaded before the home page is opened again.
		FrontPageActivity home = Robolectric.buildActivity(FrontPageActivity.class).setup().get();
		Intent service = shadowOf(home).getNextStartedService();
		assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildIntentService(NotificationService.class, service).create().get().onHandleIntent(service);

		ViewPagerNotificationActivity pager = openHomeAndItsPager();

		assertEquals("New looks", ((TextView) pager.findViewById(R.id.title_viewpager_notification)).getText().toString());
		assertEquals("Try them", ((TextView) pager.findViewById(R.id.button_viewpager_notification)).getText().toString());
		ViewPager pages = pager.findViewById(R.id.notification_pager);
		assertEquals(3, pages.getAdapter().getCount());
		Fragment first = pager.getSupportFragmentManager().getFragments().get(0);
		assertEquals("Sketch", ((TextView) first.getView().findViewById(R.id.textview_notification)).getText().toString());
		ImageView picture = first.getView().findViewById(R.id.imageview_notification);
		// Page images load asynchronously, so this polls up to 100 times, sleeping 50 ms of real
		// time and advancing the main looper 100 ms, until the first page shows its colour.
		for (int i = 0; i < 100 && colourOf(picture) != 0xC62828; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals(0xC62828, colourOf(picture));
		// The dots row marks the current page: the first is filled and the second empty, and they
		// swap after moving to page 1.
		assertEquals(R.drawable.dot_filled, dot(pager, 0));
		assertEquals(R.drawable.dot_empty, dot(pager, 1));

		pages.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.dot_empty, dot(pager, 0));
		assertEquals(R.drawable.dot_filled, dot(pager, 1));

		// Back finishes the pager and retires it locally as "backPressed"; the home page opened
		// afterwards must not start the pager again.
		pager.onBackPressed();
		assertTrue(pager.isFinishing());
		assertEquals("backPressed", entity("pager-2").getRetiredAction());
		FrontPageActivity again = Robolectric.buildActivity(FrontPageActivity.class).setup().get();
		assertNull(shadowOf(again).getNextStartedActivity());

		// The next run reports the retirement to the shop, removes the entry from the cache and
		// deletes its cache folder.
		runService();
		assertEquals("backPressed", shop.retired.get("none").get("pager-2"));
		assertNull(entity("pager-2"));
		assertFalse(new File(context.getCacheDir(), "pager-2").exists());
	}

	@Test
	public void serverDownLosesNothingAndTheNextRunPicksUp() throws Exception {
		holdPager("pager-3");
		runService();
		ViewPagerNotificationActivity pager = openHomeAndItsPager();
		// The close button retires the pager locally as "cancelled".
		pager.findViewById(R.id.close_viewpager_notification).performClick();
		assertEquals("cancelled", entity("pager-3").getRetiredAction());

		// With the shop down, the run must keep the local retirement for later. The finally block
		// brings the shop back even if the assertion fails, so later steps have a server.
		TestShop.down();
		try {
			runService();
			assertEquals("cancelled", entity("pager-3").getRetiredAction());
		} finally {
			shop = TestShop.get();
		}
		// Once the shop is back, one run must both report pager-3's retirement and pick up a new
		// push notification, which is posted and so retired as "clicked".
		shop.addPushNotification("push-new", "Back online", "News", "open_url_http://news.example/", 1);

		runService();

		assertEquals("cancelled", shop.retired.get("none").get("pager-3"));
		assertNull(entity("pager-3"));
		assertEquals("clicked", entity("push-new").getRetiredAction());
	}

	@Test
	public void pushNotificationsWaitForTheEveningWindow() throws Exception {
		shop.addPushNotification("push-1", "Curves", "Try them", "open_url_http://news.example/curves", 1);
		// At 12:00 nothing is posted and the entry stays unretired for a later run. 23:00 is also
		// outside the window, while 20:00 is inside it and posts the notification.
		localTimeIs(12);
		assertFalse(BaseNotification.isAptNotificationTime());
		runService();
		assertEquals(0, posted().size());
		assertFalse(entity("push-1").isRetiredLocally());

		localTimeIs(23);
		assertFalse(BaseNotification.isAptNotificationTime());
		localTimeIs(20);
		assertTrue(BaseNotification.isAptNotificationTime());
		runService();
		assertEquals(1, posted().size());
	}

	@Test
	public void pagerButtonOpensItsActionAndRetiresAsClicked() throws Exception {
		holdPager("pager-4");
		runService();
		ViewPagerNotificationActivity pager = openHomeAndItsPager();

		// The footer button opens the config's buttonAction URL, retires the pager as "clicked"
		// and finishes the screen.
		pager.findViewById(R.id.button_viewpager_notification).performClick();

		assertEquals("http://news.example/looks", shadowOf(pager).getNextStartedActivity().getDataString());
		assertEquals("clicked", entity("pager-4").getRetiredAction());
		assertTrue(pager.isFinishing());
	}

	@Test
	public void retireRules() throws Exception {
		// With no cache file, neither local nor server retirement reports success.
		NotificationStatus status = new NotificationStatus(context);
		assertFalse(status.retireLocally("any", "clicked"));
		assertFalse(status.retireOnServer());

		// Two unretired entries: retireOnServer reports false while nothing is retired locally,
		// and retireLocally returns true even for an unknown token. Retiring a leaves b untouched.
		writeCache("{\"notificationList\":[{\"type\":\"Push\",\"token\":\"a\"},{\"type\":\"Push\",\"token\":\"b\"}]}");
		assertFalse(status.retireOnServer());
		assertTrue(status.retireLocally("unknown", "clicked"));
		assertTrue(status.retireLocally("a", "cancelled"));
		assertFalse(entity("b").isRetiredLocally());

		// Only a is sent and removed from the cache; b, not retired, stays off the shop's list.
		assertTrue(status.retireOnServer());
		assertEquals("cancelled", shop.retired.get("none").get("a"));
		assertNull(entity("a"));
		assertFalse(shop.retired.get("none").containsKey("b"));

		assertTrue(status.retireLocally("b", "clicked"));
		// A server that answers every request with status code "500" must make retireOnServer
		// return false and keep b's local retirement for a later attempt; the real shop is
		// restored in finally.
		HttpServer refusing = TestShop.answerAll("{\"statusCode\":\"500\"}");
		try {
			assertFalse(status.retireOnServer());
		} finally {
			refusing.stop(0);
			shop = TestShop.get();
		}
		assertEquals("clicked", entity("b").getRetiredAction());
	}

	@Test
	public void pagerKeepsItsPagesWhenTheScreenTurns() throws Exception {
		holdPager("pager-6");
		runService();
		FrontPageActivity home = Robolectric.buildActivity(FrontPageActivity.class).setup().get();
		ActivityController<ViewPagerNotificationActivity> controller =
				Robolectric.buildActivity(ViewPagerNotificationActivity.class, shadowOf(home).getNextStartedActivity()).setup();

		// Recreating the activity, as a screen rotation does, must bring back the pages with their
		// text. A click on the first page's image must still retire the pager as "clicked".
		controller.recreate();

		Fragment first = controller.get().getSupportFragmentManager().getFragments().get(0);
		assertEquals("Sketch", ((TextView) first.getView().findViewById(R.id.textview_notification)).getText().toString());
		first.getView().findViewById(R.id.imageview_notification).performClick();
		assertEquals("clicked", entity("pager-6").getRetiredAction());
	}

	@Test
	public void fetchMergesLocalStateByTokenAndKeepsTheCacheOnAnEmptyList() throws Exception {
		// Sets isRegistered in the app's preferences before the first run. 12:00 keeps the run
		// outside the posting window, so nothing is posted or retired by posting.
		context.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE).edit().putBoolean("isRegistered", true).commit();
		localTimeIs(12);
		writeCache("{\"notificationList\":[{\"type\":\"Push\",\"token\":\"kept\"}]}");
		// The shop has nothing queued, so the run gets an empty list and the cached "kept" entry
		// must survive.
		runService();
		assertEquals(1, cached().getNotificationList().size());

		// Local state before the merge: gone is unknown to the shop, pager-5 has a local folder
		// address, and push-5 is retired locally as clicked.
		writeCache("{\"notificationList\":[{\"type\":\"Push\",\"token\":\"gone\"},"
				+ "{\"type\":\"ViewPager\",\"token\":\"pager-5\",\"folderAddress\":\"/somewhere\"},"
				+ "{\"type\":\"Push\",\"token\":\"push-5\",\"retiredLocally\":true,\"retiredAction\":\"clicked\"}]}");
		holdPager("pager-5");
		shop.addPushNotification("push-5", "Curves", "Try them", "open_url_http://news.example/curves", 1);
		shop.addPushNotification("push-6", "Grunge", "Try it", "open_url_http://news.example/grunge", 1);
		runService();

		// After the run: gone is dropped because the shop no longer lists it, and pager-5 keeps
		// its local folder address. push-5 is reported and removed, and the new push-6 is cached
		// unretired.
		assertNull(entity("gone"));
		assertEquals("/somewhere", entity("pager-5").getFolderAddress());
		assertNull(entity("push-5"));
		assertFalse(entity("push-6").isRetiredLocally());
	}
}
