/*
 * Robolectric UI tests for OverlayActivity, run after a first launch of PehliActivity has
 * installed the pack data under the files folder. Most tests tap children of the strip containers
 * by their view tag: categories in overlay_packs, tabs in imageContainer_fragment, packs in
 * overlay_selected. They then check fragments found by tag, the activeLayer preference and
 * DatabaseHelper's per-layer filter and edit values. The remaining tests call DatabaseHelper, the
 * two SortPacks comparators, OverlayAdapter.getView and onDoubleClicked directly. All of them
 * share the database and preferences the activity writes.
 */
package com.velvizo.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.finalworkspace.CustomSeekbar;
import com.ralveno.finalworkspace.FilePath;
import com.ralveno.finalworkspace.LinearLayoutEditSeekbar;
import com.ralveno.finalworkspace.PehliActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverlayActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private OverlayActivity activity;

	/** The first launch installs the data; then OverlayActivity is started by an Intent. */
	@Before
	public void firstLaunchThenOpen() {
		// The executor is swapped before PehliActivity is built, so the AsyncTasks it starts are
		// held here rather than run elsewhere. runAll then runs them on the test thread, and idle
		// delivers their main-thread results before OverlayActivity opens.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		Robolectric.buildActivity(PehliActivity.class).setup();
		background.runAll();
		idle();
		// Built after the install finished, so the activity finds the packs when it lists them.
		activity = Robolectric.buildActivity(OverlayActivity.class, new Intent(context, OverlayActivity.class)).setup().get();
		idle();
	}

	private static void idle() {
		// Runs pending main-looper work such as fragment transactions and posted callbacks; every
		// tap is followed by it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Tags are stringified, so a child without a tag shows up as "null".
	 */
	private List<String> names(int containerId) {
		ViewGroup container = activity.findViewById(containerId);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < container.getChildCount(); i++)
			names.add(String.valueOf(container.getChildAt(i).getTag()));
		return names;
	}

	private void tap(int containerId, String tag) {
		ViewGroup container = activity.findViewById(containerId);
		// An unknown tag gives index -1, getChildAt returns null and the click throws, failing the
		// test.
		container.getChildAt(names(containerId).indexOf(tag)).performClick();
		idle();
	}

	private DatabaseHelper db() {
		// A new helper on each call still reads the same database, so it sees what the activity
		// stored.
		return new DatabaseHelper(context);
	}

	private int activeLayer() {
		// Defaults to layer 1 until the activity stores another value.
		return activity.preferenceFile.getInt("activeLayer", 1);
	}

	@Test
	public void categoriesListAndChoosingOneSetsTheDefaultsAndShowsTheStrips() {
		assertEquals(List.of("Frames", "Light"), names(R.id.overlay_packs));

		tap(R.id.overlay_packs, "Frames");

		// Choosing a category removes OverlayFragment and shows the tab strip and that category's
		// packs.
		assertNull(activity.getFragmentManager().findFragmentByTag("OverlayFragment"));
		assertEquals(List.of("overlay", "filters", "edit", "Layers"), names(R.id.imageContainer_fragment));
		assertEquals(List.of("Gold", "Silver"), names(R.id.overlay_selected));
		// Choosing a category also gives layer 1 the Sepia filter and the Brightness edit.
		assertEquals("Sepia", db().getFilterOnLayer(1));
		assertEquals("Brightness", db().getEditOnLayer(1));
	}

	@Test
	public void upperStripPackSetsTheLayerAndTappedAgainOpensItsSeekbars() {
		tap(R.id.overlay_packs, "Frames");
		tap(R.id.imageContainer_fragment, "filters");
		assertEquals(List.of("Sepia", "Mono"), names(R.id.overlay_selected));
		UpperFragment upper = (UpperFragment) activity.getFragmentManager().findFragmentByTag("UpperFragment");
		// prevTag holds the currently selected pack, so tapping the other one is always a change
		// rather than a repeat.
		String other = upper.prevTag.equals("Sepia") ? "Mono" : "Sepia";

		// The first tap on a different pack only stores it on the layer; no seekbar panel opens.
		tap(R.id.overlay_selected, other);
		assertEquals(other, db().getFilterOnLayer(1));
		assertNull(activity.getFragmentManager().findFragmentByTag("OverlaySeekBarFragment"));

		// Tapping the selected pack again opens its seekbar panel.
		tap(R.id.overlay_selected, other);
		LinearLayout panel = activity.findViewById(R.id.seekbarContainer);
		List<String> bars = new ArrayList<String>();
		for (int i = 0; i < panel.getChildCount(); i++) {
			if (panel.getChildAt(i) instanceof LinearLayoutEditSeekbar) {
				// Index 2 of each LinearLayoutEditSeekbar row is its CustomSeekbar.
				CustomSeekbar bar = (CustomSeekbar) ((ViewGroup) panel.getChildAt(i)).getChildAt(2);
				bars.add(bar.getSeekbarName() + " " + bar.getProgress() + "/" + bar.getMax());
			}
		}
		// Each pack declares its own bars; Sepia has two, Mono has one.
		assertEquals(other.equals("Sepia") ? List.of("Intensity 50/100", "Opacity 255/255") : List.of("Contrast 40/100"), bars);

		// Back closes the seekbar fragment without leaving the activity.
		activity.onBackPressed();
		idle();
		assertNull(activity.getFragmentManager().findFragmentByTag("OverlaySeekBarFragment"));
		tap(R.id.imageContainer_fragment, "edit");
		assertEquals(List.of("Brightness", "Warmth"), names(R.id.overlay_selected));
		upper = (UpperFragment) activity.getFragmentManager().findFragmentByTag("UpperFragment");
		tap(R.id.overlay_selected, upper.prevTag.equals("Warmth") ? "Brightness" : "Warmth");
		// prevTag is updated by the tap and matches what was stored for layer 1.
		assertEquals(upper.prevTag, db().getEditOnLayer(1));
	}

	@Test
	public void layersListAddSelectAndDelete() {
		tap(R.id.overlay_packs, "Frames");
		tap(R.id.imageContainer_fragment, "Layers");
		LinearLayout layers = activity.findViewById(R.id.layer_pack);
		assertEquals(1, layers.getChildCount());
		// The text at index 3 of a layer row joins the layer's filter and edit with a newline.
		assertEquals("Sepia\nBrightness", ((TextView) ((ViewGroup) ((ViewGroup) layers.getChildAt(0)).getChildAt(0)).getChildAt(3)).getText().toString());

		// Adding a layer makes it active as layer 2 and returns to OverlayFragment so a category
		// can be chosen for it.
		activity.findViewById(R.id.addMoreLayers).performClick();
		idle();
		assertEquals(2, activeLayer());
		assertNotNull(activity.getFragmentManager().findFragmentByTag("OverlayFragment"));
		assertNull(activity.getFragmentManager().findFragmentByTag("LayersFragment"));
		tap(R.id.overlay_packs, "Light");
		// The new layer gets the same default filter.
		assertEquals("Sepia", db().getFilterOnLayer(2));

		tap(R.id.imageContainer_fragment, "Layers");
		layers = activity.findViewById(R.id.layer_pack);
		assertEquals(2, layers.getChildCount());
		ViewGroup first = (ViewGroup) ((ViewGroup) layers.getChildAt(0)).getChildAt(0);
		// Clicking a row body makes that layer active.
		first.performClick();
		assertEquals(1, activeLayer());

		// Index 2 of a row is its delete cross; deleting layer 1 removes its row too.
		first.getChildAt(2).performClick();
		assertArrayEquals(new int[] { 2 }, db().getLayerNos());
		assertEquals(1, layers.getChildCount());
		((ViewGroup) ((ViewGroup) layers.getChildAt(0)).getChildAt(0)).getChildAt(2).performClick();
		// The cross on the only remaining layer leaves it in place.
		assertArrayEquals(new int[] { 2 }, db().getLayerNos());
	}

	@Test
	public void crossDeletesItsOwnLayerWhateverTheGapsAndEarlierDeletes() {
		// Layers 1, 2 and 4 exist, with a gap at 3.
		db().addLayerToDB(2);
		db().addLayerToDB(4);
		tap(R.id.overlay_packs, "Frames");
		tap(R.id.imageContainer_fragment, "Layers");
		LinearLayout layers = activity.findViewById(R.id.layer_pack);

		((ViewGroup) ((ViewGroup) layers.getChildAt(1)).getChildAt(0)).getChildAt(2).performClick();
		((ViewGroup) ((ViewGroup) layers.getChildAt(1)).getChildAt(0)).getChildAt(2).performClick();

		// Both clicks hit row index 1: the first deletes layer 2, after which row 1 holds layer 4
		// and the second deletes that, leaving only layer 1.
		assertArrayEquals(new int[] { 1 }, db().getLayerNos());
		assertEquals(1, layers.getChildCount());
	}

	@Test
	public void databaseRules() {
		DatabaseHelper db = db();
		// A fresh database holds layer 1 only.
		assertEquals(1, db.getNoOfLayers());
		// Setting a filter on a layer that does not exist does not create it.
		db.setFilterOnLayer(7, "Mono");
		assertArrayEquals(new int[] { 1 }, db.getLayerNos());

		db.addLayerToDB(5);
		db.addLayerToDB(3);
		// Layer numbers come back ascending whatever the insertion order.
		assertArrayEquals(new int[] { 1, 3, 5 }, db.getLayerNos());
		db.setFilterOnLayer(3, "Mono");
		db.setEditOnLayer(3, "Warmth");
		assertEquals("Mono", db.getFilterOnLayer(3));
		assertEquals("Warmth", db.getEditOnLayer(3));
		// A layer with no filter set returns null.
		assertNull(db.getFilterOnLayer(5));

		// Deleting layer 3 does not renumber the rest: layer 5 keeps its number.
		db.updateDBonLayerDelete(3);
		assertArrayEquals(new int[] { 1, 5 }, db.getLayerNos());
		assertEquals(2, db.getNoOfLayers());
	}

	/** Writes a pack file at the given address under the app's files folder. */
	private void writePack(String address, String xml) throws Exception {
		// The address is appended to the files path as text, so it must begin with "/".
		File file = new File(activity.getFilesDir() + address);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void aMalformedPackFileLeavesTheOtherCategoriesAndPacksListed() throws Exception {
		// The pack element is never closed, so both files are malformed XML, one in each category.
		writePack("/Overlay/Overlays/Broken/broken.xml", "<pack><icon_name>Broken</icon_name>");
		writePack("/Overlay/Filters/Broken/pack.xml", "<pack><icon_name>Broken</icon_name>");
		// Reopened so the listing scans the folders with the broken files present.
		activity = Robolectric.buildActivity(OverlayActivity.class, new Intent(context, OverlayActivity.class)).setup().get();
		idle();
		assertTrue(names(R.id.overlay_packs).containsAll(List.of("Frames", "Light")));

		tap(R.id.overlay_packs, "Frames");
		tap(R.id.imageContainer_fragment, "filters");
		assertTrue(names(R.id.overlay_selected).containsAll(List.of("Sepia", "Mono")));
	}

	@Test
	public void sortsPutZeroAndPositivesFirstThenNegativesByMagnitude() {
		List<LinearLayoutPacks> strip = new ArrayList<LinearLayoutPacks>();
		List<RelativeLayoutOverlay> rows = new ArrayList<RelativeLayoutOverlay>();
		// The two -100 entries test ties.
		for (int order : new int[] { -1, 0, 2, 1, -100, -100 }) {
			strip.add(new LinearLayoutPacks(activity));
			strip.get(strip.size() - 1).setSortOrder(order);
			rows.add(new RelativeLayoutOverlay(activity));
			rows.get(rows.size() - 1).setSortOrder(order);
		}
		// Both comparators are inner classes and need an outer instance.
		UpperFragment.SortPacks stripSort = new UpperFragment().new SortPacks();
		OverlayAdapter.SortPacks rowSort = new OverlayAdapter(activity, new ArrayList<File>()).new SortPacks();
		// Equal orders compare as 0.
		assertEquals(0, stripSort.compare(strip.get(4), strip.get(5)));
		assertEquals(0, rowSort.compare(rows.get(4), rows.get(5)));
		Collections.sort(strip, stripSort);
		Collections.sort(rows, rowSort);
		List<Integer> stripOrders = new ArrayList<Integer>(), rowOrders = new ArrayList<Integer>();
		for (int i = 0; i < strip.size(); i++) {
			stripOrders.add(strip.get(i).getSortOrder());
			rowOrders.add(rows.get(i).getSortOrder());
		}
		// Zero and positives come first in ascending order, then negatives by growing magnitude,
		// so -1 comes before -100.
		assertEquals(List.of(0, 1, 2, -1, -100, -100), stripOrders);
		assertEquals(stripOrders, rowOrders);
	}

	@Test
	public void adapterRowShowsItsOwnPackWhateverTheCallOrder() {
		// Lists the pack files under the Filters folder; each row's tag is the name of its file's
		// parent folder.
		ArrayList<File> files = new FilePath(activity, activity.getFilesDir() + "/Overlay/Filters").fetchFile();
		OverlayAdapter adapter = new OverlayAdapter(activity, files);
		// The screen width is given before getView, which lays rows out by it.
		adapter.setScreenDimens(activity.screenWidth);

		// Revisiting position 1 after 0 with no recycled view must still show pack 1 in a single
		// child.
		for (int position : new int[] { 1, 0, 1 }) {
			ViewGroup row = (ViewGroup) adapter.getView(position, null, null);
			assertEquals(1, row.getChildCount());
			assertEquals(files.get(position).getParentFile().getName(), row.getChildAt(0).getTag());
		}
	}

	@Test
	public void seekbarPanelShowsTheDeclaredNumberWhenThePackListsNoSeekbars() throws Exception {
		writePack("/Overlay/Filters/Plain/pack.xml",
				"<pack><icon_name>Plain</icon_name><onclick><number_of_seekbars>2</number_of_seekbars></onclick></pack>");
		// Null views with a pack path open the seekbar panel for that pack.
		activity.onDoubleClicked(null, null, "/Overlay/Filters/Plain/pack.xml");
		idle();

		LinearLayout panel = activity.findViewById(R.id.seekbarContainer);
		int rows = 0;
		for (int i = 0; i < panel.getChildCount(); i++)
			if (panel.getChildAt(i) instanceof LinearLayoutEditSeekbar)
				rows++;
		// The declared number_of_seekbars, 2, yields two rows even though the pack lists no
		// seekbar entries.
		assertEquals(2, rows);
	}
}
