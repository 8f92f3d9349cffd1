/*
 * Exercises the live camera screen under Robolectric. setUp registers a back and a front camera,
 * and openCamera reaches the screen through the home page button. Frames are pushed by hand as
 * NV21 arrays through the shadow camera's preview callback, idling the main looper after each so
 * the UI catches up. Tests compare what the preview container draws before and after each control.
 * Captures run on a paused executor, so a test decides when saving happens. Calibration, the demo
 * flag and the preview and facing choices persist in the ArtisticCameraPrefFile preferences.
 */
package com.ralveno.overam.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.device.CameraDevice;
import com.ralveno.finalworkspace.FrontPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/** The camera from the app's start (home page, camera), with preview frames made here. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

	final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Camera 0 faces back, mounted at 90 degrees, and camera 1 faces front at 270; switchCam
		// is later expected to open id 1.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
	}

	/**
	 * Runs everything queued on the main looper, which posted UI work needs before assertions.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Kept so a test can pause and resume the same activity.
	 */
	org.robolectric.android.controller.ActivityController<CameraActivity> controller;

	CameraActivity openCamera() {
		FrontPageActivity home = Robolectric.buildActivity(FrontPageActivity.class).setup().get();
		home.findViewById(R.id.openCamera).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
		// The camera screen is built from the intent the home page started; idle() then lets
		// queued start-up work run.
		controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
		CameraActivity camera = controller.get();
		idle();
		return camera;
	}

	/** The host makes the preview surface: the preview view starts the camera's preview. */
	static void surfaceReady(CameraActivity camera) {
		// Robolectric never creates a real surface, so the test calls surfaceCreated on every
		// callback registered with the fake holder.
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract((SurfaceView) camera.mPreview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
	}

	/** An NV21 frame of the preview size: a gradient with a bright square. */
	static byte[] frame(Camera device) {
		Camera.Size size = device.getParameters().getPreviewSize();
		// NV21 stores a full-size luma plane followed by interleaved chroma at quarter resolution,
		// hence width × height × 3 / 2 bytes; 640×480 gives 460,800.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				nv21[y * size.width + x] = (byte) (x > size.width / 3 && x < size.width / 2 ? 235 : 40 + 150 * x / size.width);
		// Chroma bytes alternate 160 and 100 by index parity, a constant tint.
		for (int i = size.width * size.height; i < nv21.length; i++)
			nv21[i] = (byte) (i % 2 == 0 ? 160 : 100);
		return nv21;
	}

	static void sendFrame(CameraActivity camera) {
		// The camera's shadow is the CameraDevice type, whose invokePreviewCallback delivers the
		// frame as if the hardware produced it.
		CameraDevice device = Shadow.extract(camera.mCamera);
		device.invokePreviewCallback(frame(camera.mCamera));
		idle();
	}

	/**
	 * Async tasks given to this executor wait until runAll, so capture tests decide when the save
	 * runs.
	 */
	final org.robolectric.android.util.concurrent.PausedExecutorService background = new org.robolectric.android.util.concurrent.PausedExecutorService();

	android.content.SharedPreferences prefs() {
		return context.getSharedPreferences("ArtisticCameraPrefFile", Context.MODE_PRIVATE);
	}

	/** The camera opened from the home page, calibrated, its demo dismissed, showing frames. */
	CameraActivity liveCamera() {
		// The first frame after opening drives first-use calibration, after which the camera is
		// reopened. The surface and a frame are therefore supplied again, and the demo overlay is
		// tapped away if it is shown.
		CameraActivity camera = openCamera();
		surfaceReady(camera);
		sendFrame(camera);
		idle();
		if (camera.demoLayout != null)
			camera.demoLayout.performClick();
		surfaceReady(camera);
		sendFrame(camera);
		return camera;
	}

	/** What the camera shows: the preview views drawn. */
	static int[] shown(CameraActivity camera) {
		// Draws the preview container into an off-screen bitmap of its current size, so any
		// overlay, shape or filter it draws shows in the returned pixels.
		View surface = camera.findViewById(R.id.surfaceContainerArtistic);
		android.graphics.Bitmap screen = android.graphics.Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		surface.draw(new android.graphics.Canvas(screen));
		int[] pixels = new int[screen.getWidth() * screen.getHeight()];
		screen.getPixels(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
		return pixels;
	}

	static View tagged(CameraActivity camera, String tag) {
		// Idles first so fragments and views added by the previous click exist before the tag
		// lookup; a missing tag fails with the tag as message.
		idle();
		View view = camera.getWindow().getDecorView().findViewWithTag(tag);
		assertNotNull(tag, view);
		return view;
	}

	/** Lets the screen's animations run to their end, as drawing frames would. */
	static void animate(CameraActivity camera) {
		// Advancing the clock one second and then drawing the whole window lets animations that
		// progress on draw reach their end.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		View window = camera.getWindow().getDecorView();
		window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
		idle();
	}

	static void pickShape(CameraActivity camera) {
		// Opens the shape panel. The grid shown after the "900" tag must hold 20 shapes, and the
		// first one is picked after the "600" tag, then a frame renders it.
		tagged(camera, "shapes").performClick();
		tagged(camera, "900").performClick();
		android.widget.GridView grid = camera.findViewById(R.id.shapesGrid);
		assertEquals(20, grid.getAdapter().getCount());
		tagged(camera, "600").performClick();
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		sendFrame(camera);
	}

	static void seek(CameraActivity camera, int row, int progress) {
		idle();
		// Seek bars are looked up by a computed id per row. The listener gets a user change
		// followed by stop-tracking, the pair a drag produces, and a frame is then sent to render
		// the result.
		android.widget.SeekBar bar = camera.findViewById(8745 + row);
		android.widget.SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onProgressChanged(bar, progress, true);
		listener.onStopTrackingTouch(bar);
		sendFrame(camera);
	}

	@Test
	public void firstUseCalibratesOnceStoresSizesAndShowsTheDemoUntilTapped() {
		CameraActivity camera = openCamera();
		surfaceReady(camera);
		sendFrame(camera);
		idle();
		// The first frame must store a positive camera speed and positive preview and surface
		// widths for the back camera.
		assertTrue(prefs().getFloat("CameraSpeedValue", 0) > 0);
		assertTrue(prefs().getInt("previewWidthback", 0) > 0);
		assertTrue(prefs().getInt("surfaceWidthback", 0) > 0);
		// the camera reopened after calibrating shows one preview, not one over the other
		assertEquals(1, camera.papa.getChildCount());
		View demo = camera.demoLayout;
		// The demo overlay sits in the main parent until tapped; it is then detached and its flag
		// stored as false.
		assertEquals(camera.findViewById(R.id.mainCameraParent), demo.getParent());
		demo.performClick();
		assertEquals(null, demo.getParent());
		assertFalse(prefs().getBoolean("showDemolayout", true));

		// Opening again must keep the same Camera after a frame and leave the stored speed
		// unchanged, showing calibration ran only once.
		float speed = prefs().getFloat("CameraSpeedValue", 0);
		CameraActivity again = openCamera();
		surfaceReady(again);
		Camera device = again.mCamera;
		sendFrame(again);
		assertEquals(device, again.mCamera);
		assertEquals(speed, prefs().getFloat("CameraSpeedValue", 0), 0);
	}

	@Test
	public void liveFramesGoThroughTheShapeTheFourBlursAndTheFourModes() {
		CameraActivity camera = liveCamera();
		int[] plain = shown(camera);
		pickShape(camera);
		tagged(camera, "blur").performClick();
		sendFrame(camera);
		int[] last = shown(camera);
		// Shape plus blur must change the image. Each blur kind, with its seek, then changes it
		// again, and lower.bitmap must be set.
		assertFalse(java.util.Arrays.equals(plain, last));
		for (String blur : new String[] { "ZoomBlur", "RadialBlur", "LinearBlur", "GaussianBlur" }) {
			tagged(camera, blur).performClick();
			sendFrame(camera);
			seek(camera, 0, 90);
			assertNotNull(blur, camera.lower.bitmap);
			// Arguments evaluate left to right, so the old last is compared with the new drawing,
			// and last then holds it for the next step.
			assertFalse(blur, java.util.Arrays.equals(last, last = shown(camera)));
		}
		// Each tap on effectMode advances mode by one, from 2 up to 4, and every mode must draw
		// differently.
		for (int mode = 2; mode <= 4; mode++) {
			tagged(camera, "effectMode").performClick();
			sendFrame(camera);
			assertEquals(mode, camera.mode);
			assertFalse("mode " + mode, java.util.Arrays.equals(last, last = shown(camera)));
		}
	}

	@Test
	public void shapeStrokeOverlayExposurePreviewSwitchAndZoomControls() {
		CameraActivity camera = liveCamera();
		pickShape(camera);
		int[] last = shown(camera);
		tagged(camera, "shapes").performClick();
		// The shape size, rotation, stroke width and colour overlay controls must each change the
		// drawing in turn.
		seek(camera, 0, 70);
		assertFalse(java.util.Arrays.equals(last, last = shown(camera)));
		tagged(camera, "rotationPlus").performClick();
		sendFrame(camera);
		assertFalse(java.util.Arrays.equals(last, last = shown(camera)));
		tagged(camera, "strokeWidth").performClick();
		seek(camera, 0, 90);
		assertFalse(java.util.Arrays.equals(last, last = shown(camera)));
		tagged(camera, "colorOverlay").performClick();
		seek(camera, 0, 80);
		assertFalse(java.util.Arrays.equals(last, shown(camera)));

		camera.findViewById(0xf070).performClick();
		// The exposure switch shows the vertical seek bar. After it is laid out 40 by 200, an up
		// touch at y 20 must raise exposure compensation above zero.
		tagged(camera, "expSwitch").performClick();
		VerticalSeekBar exposure = camera.verticalSeekbar;
		assertEquals(View.VISIBLE, exposure.getVisibility());
		exposure.layout(0, 0, 40, 200);
		long now = android.os.SystemClock.uptimeMillis();
		exposure.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 20, 20, 0));
		assertTrue(camera.mCamera.getParameters().getExposureCompensation() > 0);

		// The preview switch toggles the stored PREVIEW_ON value.
		boolean previewOn = prefs().getBoolean("PREVIEW_ON", true);
		tagged(camera, "prevSwitch").performClick();
		assertEquals(!previewOn, prefs().getBoolean("PREVIEW_ON", true));

		// Volume up zooms in one step, and volume down returns to zero.
		camera.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_UP, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(1, camera.mCamera.getParameters().getZoom());
		camera.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_DOWN, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(0, camera.mCamera.getParameters().getZoom());

		// Switching camera stores front facing and opens camera id 1.
		tagged(camera, "switchCam").performClick();
		idle();
		assertEquals("front", prefs().getString("Camera_Facing", ""));
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void captureSavesThePhotoWithTheOverlayAndPreviewSharesOrDeletesIt() throws Exception {
		// Capture saves in an async task on the paused executor, so runAll is what writes the
		// file.
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(background);
		CameraActivity camera = liveCamera();
		pickShape(camera);
		tagged(camera, "colorOverlay").performClick();
		seek(camera, 0, 80);
		tagged(camera, "capture").performClick();
		background.runAll();
		idle();
		// Exactly one JPEG, named with the prefix, an eight-digit date and a six-digit time, must
		// appear in the app's folder under external storage. With preview on, the preview screen
		// then opens with its path.
		java.io.File[] saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Overam").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("Overam_\\d{8}_\\d{6}\\.jpg"));
		android.graphics.Bitmap photo = android.graphics.BitmapFactory.decodeFile(saved[0].getPath());
		assertNotNull(photo);
		Intent preview = shadowOf(camera).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(saved[0].getAbsolutePath(), preview.getStringExtra("imageAddress"));

		PreviewActivity review = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
		long now = android.os.SystemClock.uptimeMillis();
		// The share and delete controls react to a down then up touch, so both events are
		// dispatched instead of performClick.
		review.findViewById(R.id.shareClickedImageContainer).dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		review.findViewById(R.id.shareClickedImageContainer).dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		Intent share = shadowOf(review).getNextStartedActivity();
		assertEquals(com.ralveno.activity.ShareActivity.class.getName(), share.getComponent().getClassName());
		com.ralveno.activity.ShareActivity sheet = Robolectric.buildActivity(com.ralveno.activity.ShareActivity.class, share).setup().get();
		android.widget.GridView targets = sheet.findViewById(R.id.gridview_share);
		// The share sheet lists 16 targets; the last, at index 15, starts a chooser.
		assertEquals(16, targets.getAdapter().getCount());
		targets.getAdapter().getView(15, null, targets).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(sheet).getNextStartedActivity().getAction());

		review.findViewById(R.id.deleteClickedImageContainer).dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		review.findViewById(R.id.deleteClickedImageContainer).dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		// Delete must remove the saved file, which leaves the folder empty for the second capture.
		assertFalse(saved[0].exists());

		// With preview off, capture saves the file, passes its path to the media scanner and opens
		// no preview screen.
		prefs().edit().putBoolean("PREVIEW_ON", false).commit();
		camera = liveCamera();
		tagged(camera, "capture").performClick();
		background.runAll();
		idle();
		saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Overam").listFiles();
		assertEquals(1, saved.length);
		assertTrue(org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
		assertEquals(null, shadowOf(camera).getNextStartedActivity());
		// the same frame without a shape or overlay gives another picture: the first had them baked in
		android.graphics.Bitmap plain = android.graphics.BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(photo.getWidth(), plain.getWidth());
		// The first photo, decoded before its deletion, must have the same width but different
		// pixels.
		assertFalse(photo.sameAs(plain));
	}

	@Test
	public void aPhotoTakenJustBeforeAPauseIsStillSavedAndTheCameraResumes() {
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(background);
		prefs().edit().putBoolean("PREVIEW_ON", false).commit();
		CameraActivity camera = liveCamera();
		pickShape(camera);
		tagged(camera, "capture").performClick();
		// Pausing right after the capture click must still let the pending save complete when the
		// executor runs.
		controller.pause();
		background.runAll();
		idle();
		assertEquals(1, new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Overam").listFiles().length);

		// After resume the surface and a frame are given again, and upper.path must be set.
		controller.resume();
		surfaceReady(camera);
		sendFrame(camera);
		assertNotNull(camera.upper.path);
	}

	@Test
	public void theToolRowIsBuiltAgainWhenItsViewIsRecreated() {
		CameraActivity camera = liveCamera();
		android.app.Fragment row = camera.getFragmentManager().findFragmentByTag("Level1FragmentCamera");
		// Detaching and attaching the tool-row fragment destroys and recreates its view; the
		// shapes button must be found afterwards.
		camera.getFragmentManager().beginTransaction().detach(row).commitNow();
		camera.getFragmentManager().beginTransaction().attach(row).commitNow();
		tagged(camera, "shapes");
	}

	@Test
	public void backClosesThePanelsThenAsksToGoHome() {
		CameraActivity camera = liveCamera();
		pickShape(camera);
		tagged(camera, "strokeWidth").performClick();
		idle();
		// The first back closes the seek bar panel once animations finish. The second shows the
		// exit dialog, whose OK starts the front page and finishes the camera.
		camera.onBackPressed();
		animate(camera);
		assertEquals(null, camera.getFragmentManager().findFragmentByTag("SeekBarFragmentCamera"));
		camera.onBackPressed();
		idle();
		android.app.Dialog exit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.alertOK).performClick();
		idle();
		assertEquals(FrontPageActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
		assertTrue(camera.isFinishing());
	}
}
