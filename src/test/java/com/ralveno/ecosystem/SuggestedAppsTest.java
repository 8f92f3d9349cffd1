/*
 * Tests the two suggested-app screens under Robolectric. Each setUp puts two apps on the TestShop
 * server. A screen fetches the app list in a background task, writes it to
 * cache/suggested-cached.txt, and shows rows with titles, like counts, pictures and install
 * buttons. Later opens show the cached list first and then refresh it. Background tasks wait in a
 * paused executor; pictures are polled from the main looper. Favourites are toggled through
 * setFavourite and stored in the cache.
 */
package com.ralveno.ecosystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralveno.backend.ShopServer;
import com.ralveno.backend.TestShop;
import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.middlelayer.xml.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuggestedAppsTest {

	private final PausedExecutorService background = new PausedExecutorService();
	private ShopServer shop;

	@Before
	public void setUp() throws Exception {
		shop = TestShop.get();
		// Maps is expected before Notes below, its 900 shows as "0.9k", and its colour is the
		// pixel its icon and cover must show.
		shop.addApp("com.example.notes", "Notes", "Write things down", 2, 1340, 0x2E7D32);
		shop.addApp("com.example.maps", "Maps", "Find your way", 1, 900, 0x1565C0);
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	private void settle() {
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private File cache() {
		return new File(RuntimeEnvironment.getApplication().getCacheDir(), "suggested-cached.txt");
	}

	private SuggestedAppResponse cached() throws Exception {
		// The cache is parsed with the app's own JsonParser, so the test sees what the screens
		// would read.
		return new JsonParser<SuggestedAppResponse>().DeSerialize(cache().getPath(), SuggestedAppResponse.class);
	}

	private static List<String> favourites(SuggestedAppResponse response) {
		List<String> favourites = new ArrayList<String>();
		for (AppDetail app : response.getAppDetailList())
			if (app.isFavStatus())
				favourites.add(app.getPackageName());
		return favourites;
	}

	private <T extends Activity> T open(Class<T> type) {
		T activity = Robolectric.buildActivity(type).setup().get();
		settle();
		return activity;
	}

	private View row(Activity activity, int viewId, int position) {
		AdapterView<?> list = activity.findViewById(viewId);
		// The list is laid out at a fixed 1080 by 1920 so that its rows exist as children;
		// position is the index among visible rows.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list.getChildAt(position);
	}

	private static int colourOf(ImageView view) {
		Drawable drawable = view.getDrawable();
		// The alpha is masked off so the result compares with a plain RGB value. It returns -1
		// until a bitmap drawable is set.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0) & 0xFFFFFF : -1;
	}

	private void waitForPicture(ImageView view, int rgb) throws InterruptedException {
		// Polls up to 100 times, each time sleeping 50 ms and idling the looper for 100 ms, so
		// loaded pictures can reach the view. The final assertion compares hex strings so a
		// mismatch reads as colours.
		for (int i = 0; i < 100 && colourOf(view) != rgb; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals(Integer.toHexString(rgb), Integer.toHexString(colourOf(view)));
	}

	@Test
	public void moreAppsListsTheAppsInSortOrderWithPicturesAndCachesThem() throws Exception {
		MoreAppsActivity activity = open(MoreAppsActivity.class);

		// The spinner is hidden once the list has loaded.
		assertEquals(View.GONE, activity.findViewById(R.id.spinner_moreapps).getVisibility());
		View first = row(activity, R.id.listview_moreapps, 0);
		assertEquals("Maps", ((TextView) first.findViewById(R.id.entity_title)).getText().toString());
		assertEquals("Notes", ((TextView) row(activity, R.id.listview_moreapps, 1).findViewById(R.id.entity_title)).getText().toString());
		assertEquals("0.9k people love this app", ((TextView) first.findViewById(R.id.entity_like_text)).getText().toString());
		assertEquals("Install", ((TextView) first.findViewById(R.id.entity_button_install)).getText().toString());
		waitForPicture((ImageView) first.findViewById(R.id.entity_icon), 0x1565C0);
		waitForPicture((ImageView) first.findViewById(R.id.entity_cover), 0x1565C0);
		assertEquals(2, cached().getAppDetailList().size());
	}

	@Test
	public void nextOpenShowsTheCacheAndTheRefreshKeepsTheFavourites() throws Exception {
		MoreAppsActivity activity = open(MoreAppsActivity.class);
		View like = row(activity, R.id.listview_moreapps, 1).findViewById(R.id.entity_like_iv);
		// setFavourite answers "Y" when it marks an app, "N" when it unmarks it, and null when it
		// cannot.
		assertEquals("Y", activity.setFavourite(like));
		assertEquals("[com.example.notes]", favourites(cached()).toString());
		activity.finish();

		// A third app exists only on the server, so the next open shows the 2 cached rows before
		// settle and 3 after the refresh. The favourite survives the refresh.
		shop.addApp("com.example.radio", "Radio", "Listen", 3, 12, 0xC62828);
		ActivityController<MoreAppsActivity> next = Robolectric.buildActivity(MoreAppsActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((AdapterView<?>) next.get().findViewById(R.id.listview_moreapps)).getCount());
		settle();

		assertEquals(3, cached().getAppDetailList().size());
		assertEquals("[com.example.notes]", favourites(cached()).toString());
	}

	@Test
	public void favouriteToggleFlipsAndIsOnlyForListedApps() throws Exception {
		MoreAppsActivity activity = open(MoreAppsActivity.class);
		View like = row(activity, R.id.listview_moreapps, 0).findViewById(R.id.entity_like_iv);
		assertEquals("Y", activity.setFavourite(like));
		assertEquals("N", activity.setFavourite(like));
		assertTrue(favourites(cached()).isEmpty());

		like.setTag("com.example.unknown");
		// A tag naming no listed app gives null, and so does a missing cache file.
		assertEquals(null, activity.setFavourite(like));
		cache().delete();
		assertEquals(null, activity.setFavourite(like));
	}

	@Test
	public void installOpensAnInstalledAppOrItsStorePage() {
		ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
		// Registering a launcher activity for Notes makes the app count as installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(notes);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(notes, launcher);
		MoreAppsActivity activity = open(MoreAppsActivity.class);

		row(activity, R.id.listview_moreapps, 0).findViewById(R.id.entity_button_install).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// Maps is not installed, so its button opens the store page as a VIEW intent.
		assertEquals("https://play.google.com/store/apps/details?id=com.example.maps", store.getDataString());

		View install = row(activity, R.id.listview_moreapps, 1).findViewById(R.id.entity_button_install);
		// An installed app's button reads "Open" and starts its launcher activity.
		assertEquals("Open", ((TextView) install).getText().toString());
		install.performClick();
		assertEquals(notes, shadowOf(activity).getNextStartedActivity().getComponent());
	}

	@Test
	public void suggestAppsShowsTheGridAndATileOpensTheStorePage() {
		SuggestAppsActivity activity = open(SuggestAppsActivity.class);

		View tile = row(activity, R.id.suggestapps_gridview, 1);
		assertEquals("Notes", ((TextView) tile.findViewById(R.id.entity_title)).getText().toString());
		TextView price = tile.findViewById(R.id.entity_price);
		// The price text ends with a space.
		assertEquals("FREE ", price.getText().toString());
		tile.findViewById(R.id.entity_three_dots).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.example.notes",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(cache().exists());
	}

	@Test
	public void aCacheWithoutTheListShowsAnEmptyGridUntilTheRefreshFillsIt() throws Exception {
		cache().getParentFile().mkdirs();
		// A cache without the list opens as an empty grid; the refresh then writes both server
		// apps.
		Files.write(cache().toPath(), "{}".getBytes(StandardCharsets.UTF_8));
		SuggestAppsActivity activity = open(SuggestAppsActivity.class);

		assertEquals(0, ((AdapterView<?>) activity.findViewById(R.id.suggestapps_gridview)).getCount());
		assertEquals(2, cached().getAppDetailList().size());
	}

	@Test
	public void serverDownShowsReconnectAndReconnectLoadsOnceItIsBack() throws Exception {
		TestShop.down();
		MoreAppsActivity activity;
		try {
			activity = open(MoreAppsActivity.class);
			assertEquals(View.VISIBLE, activity.findViewById(R.id.moreapps_error_cloud).getVisibility());
			assertFalse(cache().exists());
		} finally {
			// setUp starts the server again, adds the two apps and sets the executor again; the
			// finally runs it even when an assertion fails.
			setUp();
		}

		// Clicking the error cloud loads the list again: the cloud hides, rows appear and the
		// cache is written.
		activity.findViewById(R.id.moreapps_error_cloud).performClick();
		settle();

		assertEquals(View.GONE, activity.findViewById(R.id.moreapps_error_cloud).getVisibility());
		assertNotNull(row(activity, R.id.listview_moreapps, 0));
		assertTrue(cache().exists());
	}
}
