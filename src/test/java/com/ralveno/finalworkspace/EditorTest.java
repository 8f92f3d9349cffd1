/*
 * Drives the editor through the app's own screens under Robolectric: openEditor writes a 400 x 300
 * photo, picks it on the home page, crops, applies and builds MainActivity from the intent that
 * Apply starts. AsyncTask work is routed to a paused executor, so tests call runTasks after each
 * action to run the queued jobs and then the main looper. The picture is checked through the
 * cached input.png and input_hd.png files and through shown, which renders the image container
 * into pixels. The static helpers are public to the package and ShapesTest reuses them, together
 * with setUp and openEditor, through an instance.
 */
package com.ralveno.finalworkspace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.copytodata.CopytoData;
import com.ralveno.middlelayer.MasterTest;
import com.ralveno.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/** The editor from the app's start: home page, pick, crop, editor. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	/**
	 * Both fields are per instance, so a test class that creates an EditorTest shares its context
	 * and executor.
	 */
	final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Tasks sent to this executor wait until runAll is called, so a test decides when background
	 * work finishes.
	 */
	final PausedExecutorService background = new PausedExecutorService();

	@Before
	public void setUp() throws Exception {
		String files = context.getFilesDir().getAbsolutePath();
		// The asset folder and the unpacked zip set up on disk what the first launch would
		// otherwise copy in.
		new CopytoData(context).copyAssetFolder(context.getAssets(), "root", files);
		FileUtils.unpackZip(files + "/", files + "/installables.zip");
		// With DATA_COPIED set, the first-launch copy is skipped, as laterLaunchGoesStraightHome
		// in PehliActivityTest shows.
		context.getSharedPreferences("MainActivityPrefFileOveram", 0).edit().putBoolean("DATA_COPIED", true).commit();
		// The executor must be installed before any activity starts an AsyncTask, or that task
		// would not be held back.
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	static void idle() {
		// Runs every task already posted to the main looper without moving the clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Home page, edit a photo, the gallery hands back a 400 x 300 picture, crop, Apply: the editor. */
	MainActivity openEditor(String... cropButtons) throws Exception {
		// The photo is written under the app's external files dir so its file Uri can be handed
		// back as the gallery's answer.
		File photo = new File(context.getExternalFilesDir(null), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		MasterTest.picture(400, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		FrontPageActivity home = Robolectric.buildActivity(FrontPageActivity.class).setup().get();
		home.findViewById(R.id.editPhoto).performClick();
		ShadowActivity shadow = shadowOf(home);
		// The edit button must have started an ACTION_PICK request for a result, and that request
		// is then answered as the gallery would.
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// Each argument is the tag of a crop control, clicked in the given order before Apply.
		for (String button : cropButtons)
			home.getWindow().getDecorView().findViewWithTag(button).performClick();
		home.findViewById(R.id.cropApply).performClick();
		Intent editor = shadow.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
		// The editor is built from the started intent, so it receives the same extras the app
		// would pass.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, editor).setup();
		idle();
		return controller.get();
	}

	static void touch(View view) {
		long now = android.os.SystemClock.uptimeMillis();
		// A down and an up at (1, 1) reach touch listeners, which performClick alone would not
		// call; the looper is then idled so the handlers' posted work runs.
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	void runTasks() {
		// Background jobs run first, and the idle then delivers whatever they posted back to the
		// main thread.
		background.runAll();
		idle();
	}

	static View tagged(Activity activity, String tag) {
		// Idling first lets pending fragment and view changes take effect before the tag lookup; a
		// missing view fails the test with the tag as its message.
		idle();
		View view = activity.getWindow().getDecorView().findViewWithTag(tag);
		assertNotNull(tag, view);
		return view;
	}

	/** What the editor shows of the picture. */
	static int[] shown(MainActivity editor) {
		View pictures = editor.findViewById(R.id.ImageViews);
		// The whole image container, not one view, is drawn into a bitmap of its current size, so
		// the result includes every picture layer it holds.
		Bitmap screen = Bitmap.createBitmap(pictures.getWidth(), pictures.getHeight(), Bitmap.Config.ARGB_8888);
		pictures.draw(new android.graphics.Canvas(screen));
		return MasterTest.pixels(screen);
	}

	static String dialogMessage() {
		return ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.alertMessage)).getText().toString();
	}

	static void pressOK() {
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.alertOK).performClick();
		idle();
	}

	static String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The started intent is consumed, so tests also call this to discard an earlier intent; it
		// gives the class name, the action if the intent names no component, or null if nothing
		// was started.
		return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
	}

	private Bitmap cached(String name) {
		// The editor keeps its working pictures in the cache dir: input.png is used as the preview
		// and input_hd.png as the full-size copy.
		return BitmapFactory.decodeFile(context.getCacheDir() + "/" + name);
	}

	@Test
	public void pickCropAndApplyOpenTheEditorOnTheCroppedPicture() throws Exception {
		// With the 1:1 button, both cached pictures come out close to square; the preview is
		// allowed a wider gap between sides than the full-size copy.
		MainActivity editor = openEditor("1:1");
		Bitmap hd = cached("input_hd.png"), preview = cached("input.png");
		assertTrue(Math.abs(hd.getWidth() - hd.getHeight()) <= 2);
		assertTrue(Math.abs(preview.getWidth() - preview.getHeight()) <= 6);
		// More than ten distinct colours shows that the picture, not a blank view, is on screen.
		assertTrue(java.util.Arrays.stream(shown(editor)).distinct().count() > 10);
	}

	@Test
	public void cropTurnsSwapTheSidesOfThePicture() throws Exception {
		File photo = new File(context.getExternalFilesDir(null), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		MasterTest.picture(400, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		FrontPageActivity home = Robolectric.buildActivity(FrontPageActivity.class).setup().get();
		// onActivityResult is called directly with PICK_PHOTO, which skips the click and the pick
		// intent of openEditor.
		home.onActivityResult(FrontPageActivity.PICK_PHOTO, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The 400 x 300 photo starts landscape in the crop view's lower bitmap and must be
		// portrait after one right turn.
		assertTrue(home.lower.bitmap.getWidth() > home.lower.bitmap.getHeight());
		tagged(home, "RotateRight").performClick();
		assertTrue(home.lower.bitmap.getWidth() < home.lower.bitmap.getHeight());
		int[] turned = MasterTest.pixels(home.lower.bitmap);
		tagged(home, "FlipHorizontal").performClick();
		assertTrue(home.lower.bitmap.getWidth() < home.lower.bitmap.getHeight());
		// A horizontal flip keeps the portrait sides but must change the pixels.
		assertFalse(java.util.Arrays.equals(turned, MasterTest.pixels(home.lower.bitmap)));
	}

	@Test
	public void freeAndLockedPaidEffectsPreviewOnThePicture() throws Exception {
		MainActivity editor = openEditor();
		int[] original = shown(editor);
		tagged(editor, "effects").performClick();
		// Tag 2 is clicked first and tag 20 after it, and each must change the shown picture.
		tagged(editor, "2").performClick();
		runTasks();
		int[] free = shown(editor);
		assertFalse(java.util.Arrays.equals(original, free));
		tagged(editor, "20").performClick();
		runTasks();
		assertFalse(java.util.Arrays.equals(free, shown(editor)));
		assertFalse(java.util.Arrays.equals(original, shown(editor)));
	}

	@Test
	public void applyBakesTheEffectAndRevertReturnsToIt() throws Exception {
		MainActivity editor = openEditor();
		int[] input = MasterTest.pixels(cached("input.png")), hd = MasterTest.pixels(cached("input_hd.png"));
		tagged(editor, "effects").performClick();
		tagged(editor, "4").performClick();
		runTasks();
		// Applying rewrites both cached files, so each must differ from its content before the
		// effect.
		touch(tagged(editor, "applyShape"));
		runTasks();
		assertFalse(java.util.Arrays.equals(input, MasterTest.pixels(cached("input.png"))));
		assertFalse(java.util.Arrays.equals(hd, MasterTest.pixels(cached("input_hd.png"))));
		int[] applied = shown(editor);

		tagged(editor, "effects").performClick();
		tagged(editor, "7").performClick();
		runTasks();
		assertFalse(java.util.Arrays.equals(applied, shown(editor)));
		// After a second effect is previewed, reverting and confirming the dialog must bring back
		// exactly the picture shown after the apply.
		tagged(editor, "revertTag").performClick();
		pressOK();
		runTasks();
		assertArrayEquals(applied, shown(editor));
	}

	@Test
	public void saveWritesThePhotoAddsItToTheGalleryAndOpensSharing() throws Exception {
		MainActivity editor = openEditor();
		// This discards the tutorial intent that opens on the editor's first start, so the share
		// intent is the next one read.
		next(editor);
		// SAVE_COUNT is preset so that this save shows the rating dialog checked at the end.
		context.getSharedPreferences("MainActivityPrefFileOveram", 0).edit().putInt("SAVE_COUNT", 4).commit();
		touch(tagged(editor, "save"));
		runTasks();
		File[] saved = new File(android.os.Environment.getExternalStorageDirectory(), "Overam").listFiles();
		// The Overam folder starts empty in each test, so exactly one file means one save.
		assertEquals(1, saved.length);
		// The name must be Overam_, an eight-digit group, an underscore, a six-digit group and
		// .jpg.
		assertTrue(saved[0].getName().matches("Overam_\\d{8}_\\d{6}\\.jpg"));
		assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));
		assertTrue(org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
		Intent share = shadowOf(editor).getNextStartedActivity();
		assertEquals("com.ralveno.overam.ShareActivity", share.getComponent().getClassName());
		assertEquals(saved[0].getAbsolutePath(), share.getStringExtra("imageToShareAddress"));
		assertEquals("Rate us :)", ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
	}

	/** How far apart two colours are, channel by channel. */
	static int distance(int a, int b) {
		int d = 0;
		for (int shift = 0; shift < 24; shift += 8)
			d += Math.abs(((a >> shift) & 0xff) - ((b >> shift) & 0xff));
		return d;
	}

	@Test
	public void maskEffectSavesAndAppliesAtFullSizeWithTheMask() throws Exception {
		MainActivity editor = openEditor();
		next(editor);
		Bitmap hd = cached("input_hd.png");
		tagged(editor, "effects").performClick();
		tagged(editor, "5").performClick();
		runTasks();
		touch(tagged(editor, "save"));
		runTasks();
		// The saved file must have the full-size dimensions, and its pixel at (2, 2) must differ
		// from the original by more than 60.
		Bitmap saved = BitmapFactory.decodeFile(new File(android.os.Environment.getExternalStorageDirectory(), "Overam").listFiles()[0].getPath());
		assertEquals(hd.getWidth(), saved.getWidth());
		assertEquals(hd.getHeight(), saved.getHeight());
		assertTrue(distance(hd.getPixel(2, 2), saved.getPixel(2, 2)) > 60);

		// Apply must write the same full-size result to input_hd.png as the save wrote to the
		// gallery.
		touch(tagged(editor, "applyShape"));
		runTasks();
		Bitmap applied = cached("input_hd.png");
		assertEquals(hd.getWidth(), applied.getWidth());
		assertEquals(hd.getHeight(), applied.getHeight());
		assertTrue(distance(hd.getPixel(2, 2), applied.getPixel(2, 2)) > 60);
	}

	@Test
	public void lockedPaidEffectAndRemoveAdsOpenThePurchase() throws Exception {
		MainActivity editor = openEditor();
		next(editor);
		tagged(editor, "effects").performClick();
		tagged(editor, "22").performClick();
		runTasks();
		touch(tagged(editor, "save"));
		// Save, apply and the remove-ads control each start ItemPurchaseActivity while the locked
		// effect is selected.
		assertEquals("com.ralveno.activity.ItemPurchaseActivity", next(editor));
		touch(tagged(editor, "applyShape"));
		assertEquals("com.ralveno.activity.ItemPurchaseActivity", next(editor));
		tagged(editor, "cancelAds").performClick();
		assertEquals("com.ralveno.activity.ItemPurchaseActivity", next(editor));
	}

	@Test
	public void tutorialOpensOnFirstStartAndFromItsTileAndBackAsksToGoHome() throws Exception {
		MainActivity editor = openEditor();
		// Without discarding first, the first started intent is the tutorial opened on the first
		// start.
		assertEquals("com.ralveno.overam.TutorialActivity", next(editor));
		tagged(editor, "tutorials").performClick();
		assertEquals("com.ralveno.overam.TutorialActivity", next(editor));
		editor.onBackPressed();
		idle();
		assertEquals("Go back to the main page?", dialogMessage());
		pressOK();
		assertEquals(FrontPageActivity.class.getName(), next(editor));
		// Confirming the back dialog starts the home page and finishes the editor.
		assertTrue(editor.isFinishing());
	}

	@Test
	public void toolDeckIsBuiltAgainWhenItsViewIsRecreated() throws Exception {
		MainActivity editor = openEditor();
		android.app.Fragment deck = editor.getFragmentManager().findFragmentByTag("Level1Fragment");
		// Detaching and attaching again destroys and recreates the fragment's view, after which
		// the effects tile must be found again.
		editor.getFragmentManager().beginTransaction().detach(deck).commitNow();
		editor.getFragmentManager().beginTransaction().attach(deck).commitNow();
		tagged(editor, "effects");
	}

	@Test
	public void recycledColourCellShowsItsOwnSwatchAndTilesKeepTheirIds() {
		GridAdapter colours = new GridAdapter(context, 1080);
		View cell = colours.getView(0, null, null);
		// Cell 0 is passed back as the recycled view for position 7, so the swatch must show
		// position 7's colour and not the one left from position 0.
		View swatch = colours.getView(7, cell, null).findViewById(R.id.imageColor);
		assertEquals(android.graphics.Color.argb(255, 239, 0, 24), ((android.graphics.drawable.ColorDrawable) swatch.getBackground()).getColor());

		android.widget.LinearLayout row = new android.widget.LinearLayout(context);
		// A tile given an id must be findable by that id through its parent.
		LinearLayoutCamera tile = new LinearLayoutCamera(context);
		tile.setId(4321);
		row.addView(tile);
		assertEquals(tile, row.findViewById(4321));
	}
}
