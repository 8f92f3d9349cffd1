/*
 * Runs a live camera screen that draws a shape overlay with blur, stroke and color effects over
 * the preview, and saves photos with that overlay drawn into them. onResume opens a camera and
 * picks preview, picture and surface sizes through calibrateSizes, using stored per-camera values,
 * a stored speed benchmark, or the first listed sizes while a benchmark runs on the first frame.
 * It then stacks a 1x1 preview surface under a CameraLowerView and a CameraUpperView, and each
 * preview frame goes from onPreviewFrame to DoImageProcessing on the main looper, which fills mYuv
 * and feeds converted or blurred images to both views. Fragment callbacks set selectedTag and keep
 * effect values in fields that start at -1000, so a pause, a camera switch or a recalibration can
 * hand them to the rebuilt upper view. A capture runs SavePhotoTask, which reloads the written
 * file, crops it to the surface's aspect ratio, rotates it, lets the overlay view draw on it and
 * writes it back.
 */
package com.ralveno.overam.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.constants.StaticVariables;
import com.ralveno.customview.CustomDialog;
import com.ralveno.exceptions.HDException;
import com.ralveno.filters.artistic.ImageFilterBasicArtistic;
import com.ralveno.filters.edit.ImageFilterBlurTypes;
import com.ralveno.filters.representation.FilterRepresentationBlurTypes;
import com.ralveno.filters.representation.SeekBarDoubleRepresentation;
import com.ralveno.filters.representation.SeekBarFloatRepresentation;
import com.ralveno.filters.representation.SeekBarRepresentation;
import com.ralveno.finalworkspace.AlertDialogCustomView;
import com.ralveno.finalworkspace.FrontPageActivity;
import com.ralveno.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvException;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

/**
 * The activity hosts the level-one, seek bar and shape grid fragments and also receives their
 * callbacks, the camera's preview, focus and picture callbacks, and the alert dialog's buttons.
 * All of these share the fields below, so any change to a field's meaning affects several of these
 * entry points at once.
 */
public class CameraActivity extends Activity implements Level1FragmentCamera.OnLevel1ClickedCamera, Camera.AutoFocusCallback, SeekBarFragmentCamera.onSeekBarChangedListenerCamera, View.OnClickListener, Camera.PreviewCallback, ShapeCategoryCamera.onGridItemClickedListener, AlertDialogCustomView.AlertInterface {
	// UI VARIABLES
	DisplayMetrics displayMetrics;
	/**
	 * mainContainer is the root that the settings drop-down, the exposure seek bar and the demo
	 * overlay are added to and removed from at run time.
	 */
	RelativeLayout mainContainer;
	LinearLayout topContainer;
	LinearLayout bottomContainer;
	/**
	 * effectMode and settings get their own anonymous listeners, while switchCam and capture use
	 * this activity as listener, so onClick must tell them apart by the tag each one carries.
	 */
	ImageView effectMode, switchCam, settings, capture;
	TextView effectName;
	/**
	 * Both margins scale with the screen width: on a 1080-pixel-wide screen LRMargin is 1080 / 10
	 * = 108 and TBMargin is 1080 / 99 = 10 after integer division.
	 */
	int LRMargin, TBMargin;
	int iconSize;
	RelativeLayout.LayoutParams bottomContainerParams, captureParams;
	LinearLayout.LayoutParams effectModeParams, switchCamParams, settingsTextParams, exposureParams, switchParams;
	VerticalSeekBar verticalSeekbar;
	LinearLayout dropDown;
	LinearLayout dropDown1, dropDown2, dropDown3, dropDown4, dropDown5;
	TextView childText1, childText2, childText3, childText4, childText5;
	LinearLayout.LayoutParams dropDownChildParams;
	RelativeLayout.LayoutParams dropDownParams;
	CheckBox exposureSwitch, previewSwitch, instaSwitch, powerSwitch;
	public int screenWidth, screenHeight;

	/**
	 * These strings are set as view tags; onClick reads the tag of switchCam and capture to decide
	 * whether to switch cameras or take a picture.
	 */
	String EXPOSURE = "exposure";
	String SWITCH_CAM = "switchCam";
	String EFFECT_MODE = "effectMode";
	String CAPTURE = "capture";

	// CONSTANT
	int SEEKBAR_WALA_COLOR = Color.argb(255, 30, 160, 180);

	/**
	 * The save task reads the camera's real picture format into its own field of the same name,
	 * which shadows this one inside SavePhotoTask.
	 */
	public int pictureFormat = ImageFormat.JPEG;

	public int previewFormat = ImageFormat.NV21;

	SharedPreferences.Editor editPreference;
	/**
	 * These defaults are overwritten by calibrateSizes in onResume before mYuv, the views or the
	 * camera parameters are built from them.
	 */
	public int previewWidth = 640;
	public int previewHeight = 480;
	public int pictureWidth = 800;
	public int pictureHeight = 600;
	public int surfaceWidth = 720;
	public int surfaceHeight = 960;

	// LAYOUT VARIABLES
	public FrameLayout preview = null;
	public FrameLayout papa = null;
	/**
	 * alertDialog is reused for both the purchase prompt and the exit prompt; onCancelPressed
	 * releases whichever one is current.
	 */
	AlertDialogCustomView alertDialog;
	CustomDialog phoolPattiDialog;
	SharedPreferences preferenceFile;
	String SHARED_PREF_NAME = "ArtisticCameraPrefFile";

	boolean firstTimeLaunch = true;

	/**
	 * calibrateTheOtherHalf multiplies the measured benchmark time by each ratio in turn and looks
	 * for the pair of neighbouring products that brackets TimeCompareConstant, which places the
	 * largest allowed preview side between 300 and roughly 1200 before the 1.5 scale.
	 */
	double[] timeRatios = { 0.62, 1, 1.61, 2.33, 3.23, 4.15, 5.45, 6.7, 8.35, 10 };
	double TimeCompareConstant = 47;

	// Camera variable
	String Camera_Facing = null;
	/**
	 * The camera-opening loops leave camIdx at the index of the camera they opened; the
	 * orientation listener and the save task pass it to Camera.getCameraInfo to learn that
	 * camera's facing and sensor orientation.
	 */
	public int camIdx = 0;
	int numberOfCameras = 1;

	/**
	 * These three describe the seek bars to show and are filled in onLevel1FragmentClicked right
	 * before a new SeekBarFragmentCamera replaces the bottom container.
	 */
	public String[] seekName;
	int[] seekValue;
	public int num_of_seekbar;

	String EXPOSURE_SWITCH = "expSwitch";
	String PREVIEW_SWITCH = "prevSwitch";
	String INSTA_SWITCH = "instaSwitch";
	String HD_IMAGE = "hdImage";
	String POWER_BUTTON = "powerButtonCapture";

	// EFFECT MODE
	int effectModeCounter = 0;

	// Layout params
	LinearLayout shapesParent;

	// Extra variable
	boolean isSettingsClicked = false;
	/**
	 * Each from...Click flag is set true just before a settings row calls setChecked, so the
	 * checkbox listener that fires in response can see the change came from the row and return
	 * without toggling a second time.
	 */
	boolean exposureOn = false;
	boolean previewOn = false;
	boolean instaSizeOn = false;
	boolean saveHD = false;
	boolean powerButtonOn = false;
	boolean fromPreviewClick = false;
	boolean fromExposureClick = false;
	boolean fromInstaClick = false;
	boolean fromPowerButtonClick = false;
	boolean hdImagePurchased = false;
	/**
	 * Derived once in onCreate from the width and density: with a width of 1080 and density 3 it
	 * is 1080 / 11 * 2 = 196.36, plus the integer 3240 / 98 = 33, plus 20 * 3 = 60, giving 289.36.
	 */
	public double doubleDeckKaSize;

	// layout variables
	public LinearLayout level1Fragment;

	// Camera variables
	ArtisticBackCameraVariables backCameraVariables;
	/**
	 * cameraVariables points at the back or the front holder depending on which camera
	 * getCameraInstance opened, so each camera keeps its own stored exposure.
	 */
	ArtisticFrontCameraVariables frontCameraVariables;
	ArtisticCameraVariables cameraVariables;
	Camera mCamera;
	public ArtisticCameraPreview mPreview;
	CameraUpperView upper;
	CameraLowerView lower;

	/**
	 * mYuv holds one NV21 frame as a single-channel Mat with previewHeight * 1.5 rows; RGB is a
	 * scratch Mat reused for each converted frame and released whenever the camera is torn down.
	 */
	Mat RGB;
	Mat mYuv;

	// Demo Layout
	DemoActivity demoLayout = null;
	/**
	 * isExposureSupported refreshes these two from the camera parameters every time it runs, and
	 * changeExposure then reads them.
	 */
	public int minExposure, maxExposure;

	OrientationEventListener orientation_listener;
	/**
	 * current_Orientation is the device angle snapped to 0, 90, 180 or 270; prev_Orientation keeps
	 * the last value so the listener only acts when the snapped value changes.
	 */
	int current_Orientation = 0;
	int prev_Orientation = 0;
	boolean isOrientationChanged = false;
	int rotation = 0;

	String SHAPES_TAG = "shapes";
	String STROKE = "strokeWidth";
	String BLUR_TAG = "blur";
	String EFFECTS_TAG = "effects";
	String COLOROVERLAY_TAG = "colorOverlay";
	public String selectedTag = null;
	/**
	 * -1000 in these two slots and in the fields below marks a value the user has not set yet;
	 * setvariablesFromJyoti and the seek bar refresh receive these values, with -1000 meaning no
	 * stored setting.
	 */
	public int[] updatedSeekValues = { -1000, -1000 };
	int blur_repetitions = -1000;
	int blur_amount = -1000;
	int stroke_width = -1000;
	int stroke_opacity = -1000;
	int coloroverlay_amount = -1000;
	int shape_size = -1000;
	int ICON_COLOR = Color.argb(255, 65, 61, 61);
	/**
	 * While both flags are true, opening the blur tab selects a Gaussian blur at 50/50 and drops
	 * any live blur filter instead of restoring the last blur.
	 */
	public boolean firstTimeBlur = true;
	public boolean canBlurBeClicked = true;
	boolean colorGridVisible = false;
	/**
	 * Both margins are fractions of the screen width; onResume uses them to keep the surface clear
	 * of the top and bottom bars when centring it vertically.
	 */
	double CAMERA_TOP_MARGIN = 0.11;
	double CAMERA_BOTTOM_MARGIN = 0.10;
	/**
	 * These sentinel values are restored after a camera switch or recalibration and handed to the
	 * new upper view, so the shape transform starts over instead of carrying over from the old
	 * view.
	 */
	public float angle = -100000, scale = -1, dx = -100000, dy = -100000;
	/**
	 * Set true while a switch tears the camera down so a frame still queued on the handler does
	 * not touch the views or Mats being released.
	 */
	boolean switchCameraBool = false;

	// blur
	boolean bProcessing = false;
	/**
	 * FrameData holds the latest preview buffer handed to onPreviewFrame; DoImageProcessing reads
	 * it later on the main looper, and bProcessing stops a new frame from being posted until the
	 * current one is done.
	 */
	private byte[] FrameData = null;
	/**
	 * frameCount counts processed frames and avg adds up their durations in milliseconds, so avg
	 * is a running total rather than a mean.
	 */
	float frameCount = 0;
	float avg = 0;
	ImageFilterBlurTypes blur;
	FilterRepresentationBlurTypes filterRep;
	Bitmap gaussianBlurBitmap = null;
	public int[] radial, linear, zoom, median, gaussian;
	/**
	 * mode is 1 to 4 and picks which layers get a color frame and which get a grayscale one in
	 * DoImageProcessing.
	 */
	int mode = 1;

	/**
	 * These two bounds are not read in the shown zoom code; setZoom clamps against the camera's
	 * own getMaxZoom instead.
	 */
	public float MIN_ZOOM = 1.0f;
	public float MAX_ZOOM = 10.0f;
	/**
	 * A value of 0 means no benchmark is stored yet; calibrateSizes loads the stored value and
	 * onPreviewFrame starts the benchmark while it is still 0.
	 */
	float CameraSpeedValue = 0;

	static {
		// The EditFilters native library is only loaded when OpenCV initialises; onResume repeats
		// this load if creating a Mat fails with UnsatisfiedLinkError.
		if (OpenCVLoader.initDebug()) {
			try {
				System.loadLibrary("EditFilters");
				Log.i("", "Successfully Loaded Libraries");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// OPENCV THREAD
	private Runnable DoImageProcessing = new Runnable() {
		// The frame step converts the NV21 frame in mYuv and hands images to the two views by blur
		// type: Radial, Zoom and Linear go through the live blur filter into the lower view,
		// Gaussian is blurred here on a reduced copy, and no blur sends the plain frame to the
		// upper view. It is posted through mHandler, which uses the main looper, so it runs on the
		// UI thread.
		@Override
		public void run() {
			// Set first so onPreviewFrame drops frames that arrive while this one is being
			// converted; it is cleared after the try block even when an exception is caught.
			bProcessing = true;
			Long t = System.currentTimeMillis();
			Long t2 = 0L;
			try {
				// Skipped during a camera switch or after a pause, when upper has been set to
				// null.
				if (switchCameraBool == false && upper != null) {
					// mYuv must match the preview size exactly: a 640x480 NV21 frame is 640 * 480
					// * 1.5 = 460800 bytes, which fills the 720-row, 640-column Mat.
					mYuv.put(0, 0, FrameData);
					upper.mode = mode;
					if (upper.blurType != null) {
						if (upper.blurType.contains("Radial") || upper.blurType.contains("Zoom") || upper.blurType.contains("Linear")) {

							// After a resume the filter object is gone while upper still holds the
							// blur type and values, so the filter is rebuilt here from those
							// values before first use.
							if (blur == null) {
								onUpperViewIconClickedKohli(upper.blurType, upper.blurVal1, upper.blurVal2);
							}
							blur.cameraUpperView = upper;
							lower.setMatrix4Blur(previewWidth, previewHeight, surfaceWidth, surfaceHeight, Camera_Facing, upper.blurType, upper.blurVal2);

							// This path does not use RGB or the Gaussian bitmap, so both are
							// freed; lower.bitmap is cleared before the recycle so the lower view
							// never draws a recycled bitmap.
							if (RGB != null) {
								RGB.release();
								RGB = null;
							}
							if (gaussianBlurBitmap != null) {
								if (lower != null)
									lower.bitmap = null;
								gaussianBlurBitmap.recycle();
								gaussianBlurBitmap = null;
							}
							blur.mode = mode;
							upper.mode = mode;
							Bitmap bitmap = (Bitmap) blur.applyFilterLive(mYuv);

							if (bitmap != null && lower != null) {
								lower.setBitmap(bitmap);
							}
						} else if (upper.blurType.contains("Gaussian")) {
							if (RGB == null) {
								RGB = new Mat();
							}
							// Maps the 0 to 100 amount onto 0 to 75; an amount of 50 gives 37.5,
							// and 0 leads to the unblurred branch below.
							double val = (upper.blurVal1 / 100.0) * 75;

							if (val > 0.0) {
								// Modes 1 and 3 give the upper view a color frame and modes 2 and
								// 4 a gray one; modes 2 and 3 then convert again to the other
								// form, so the blurred layer differs from the sharp layer: mode 2
								// blurs color under a gray shape, mode 3 blurs gray under a color
								// shape.
								if (mode == 1) {
									Imgproc.cvtColor(mYuv, RGB, Imgproc.COLOR_YUV2RGB_NV21);
									upper.setBitmap(RGB, true);
								} else if (mode == 2) {
									Imgproc.cvtColor(mYuv, RGB, Imgproc.COLOR_YUV420sp2GRAY);
									upper.setBitmap(RGB, true);
									Imgproc.cvtColor(mYuv, RGB, Imgproc.COLOR_YUV2RGB_NV21);
								} else if (mode == 3) {
									Imgproc.cvtColor(mYuv, RGB, Imgproc.COLOR_YUV2RGB_NV21);
									upper.setBitmap(RGB, true);
									Imgproc.cvtColor(mYuv, RGB, Imgproc.COLOR_YUV420sp2GRAY);
								} else if (mode == 4) {
									Imgproc.cvtColor(mYuv, RGB, Imgproc.COLOR_YUV420sp2GRAY);
									upper.setBitmap(RGB, true);
								}
								upper.mode = mode;
								lower.setMatrix4Blur(previewWidth, previewHeight, surfaceWidth, surfaceHeight, Camera_Facing, upper.blurType, 0);

								// blur a third-size copy of the frame to keep it fast
								int smallWidth = RGB.width() / 3;
								int smallHeight = RGB.height() / 3;

								// Worked numbers for a 640x480 frame at val 37.5: the copy is
								// 213x160, the kernel width is (int)(213 / 500 * 37.5) = 15 and
								// the height is (int)(160 / 500 * 37.5) = 12.
								int mGaussianRX = (int) (((double) smallWidth / (double) 500) * val);
								int mGaussianRY = (int) (((double) smallHeight / (double) 500) * val);

								Size mS = new Size(smallWidth, smallHeight);

								Imgproc.resize(RGB, RGB, mS);

								// OpenCV's GaussianBlur needs odd kernel sides, so even values are
								// bumped by one: 12 becomes 13, and a kernel of 0 from a small
								// amount becomes 1. The sigmas then follow as 15 / 15 * 3.5 = 3.5
								// and 13 / 15 * 3.5 = 3.03.
								if (mGaussianRX % 2 == 0)
									mGaussianRX = mGaussianRX + 1;
								float mSigmaX = (float) mGaussianRX / 15 * (float) 3.5;
								if (mGaussianRY % 2 == 0)
									mGaussianRY = mGaussianRY + 1;
								float mSigmaY = (float) mGaussianRY / 15 * (float) 3.5;

								Size mSS = new Size(mGaussianRX, mGaussianRY);
								Imgproc.GaussianBlur(RGB, RGB, mSS, mSigmaX, mSigmaY);
								// ------------For Gaussian Blur------------------
								if (gaussianBlurBitmap == null) {
									gaussianBlurBitmap = Bitmap.createBitmap(RGB.width(), RGB.height(), Bitmap.Config.ARGB_8888);
								}
								// The bitmap is created once at the reduced size and reused for
								// later frames; the other paths and every teardown recycle it so
								// the next Gaussian frame creates it again.
								Utils.matToBitmap(RGB, gaussianBlurBitmap);
								if (lower != null)
									lower.setBitmap(gaussianBlurBitmap);
							} else {
								// With an amount of 0 no blur is drawn, and the upper view only
								// gets the sharp frame with its flag set to false.
								if (mode == 4 || mode == 2)
									Imgproc.cvtColor(mYuv, RGB, Imgproc.COLOR_YUV420sp2GRAY);
								else
									Imgproc.cvtColor(mYuv, RGB, Imgproc.COLOR_YUV2RGB_NV21);

								upper.setBitmap(RGB, false);

							}

						}
					} else {
						// No blur type is set, so any Gaussian bitmap left from an earlier blur is
						// dropped and only the sharp frame is sent to the upper view.
						if (RGB == null) {
							RGB = new Mat();
						}
						if (gaussianBlurBitmap != null) {
							if (lower != null)
								lower.bitmap = null;
							gaussianBlurBitmap.recycle();
							gaussianBlurBitmap = null;
						}
						if (mode == 4 || mode == 2)
							Imgproc.cvtColor(mYuv, RGB, Imgproc.COLOR_YUV420sp2GRAY);
						else
							Imgproc.cvtColor(mYuv, RGB, Imgproc.COLOR_YUV2RGB_NV21);
						upper.setBitmap(RGB, false);
					}
				}
			} catch (CvException e) {
				e.printStackTrace();
			} catch (HDException e) {
				e.printStackTrace();
			}

			// The duration is added to avg and frameCount only after the flag is cleared.
			bProcessing = false;
			t2 = System.currentTimeMillis() - t;
			frameCount++;
			avg = avg + (float) t2;
		}
	};

	/**
	 * Bound to the main looper, so frame processing shares the UI thread with layout and touch
	 * handling.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()); // ImageProc
															// Thread

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onCreate builds the static parts of the screen: sizes derived from the display width,
		// the top icon row, the capture button, the settings drop-down logic, the exposure seek
		// bar and the orientation listener. The camera itself is not opened here; onResume does
		// that.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.overam_camera);

		// Initialise all layouts
		bottomContainer = (LinearLayout) findViewById(R.id.seekFragmentCamera);
		mainContainer = (RelativeLayout) findViewById(R.id.mainCameraParent);
		level1Fragment = (LinearLayout) findViewById(R.id.level1FragmentCamera);

		shapesParent = (LinearLayout) findViewById(R.id.shapeParentFragmentCamera);
		topContainer = (LinearLayout) findViewById(R.id.topImagesContainerCamera);
		// The screen size is copied into StaticVariables so other classes can read it; onResume
		// refreshes both copies.
		displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		StaticVariables.screenWidth = displayMetrics.widthPixels;
		StaticVariables.screenHeight = displayMetrics.heightPixels;
		doubleDeckKaSize = (((double) screenWidth / (double) 11) * 2) + ((double) (screenWidth * 3 / 98)) + 20 * getResources().getDisplayMetrics().density;

		LRMargin = screenWidth / 10;
		iconSize = screenWidth / 10;
		TBMargin = screenWidth / 99;


		preferenceFile = this.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		editPreference = preferenceFile.edit();
		// These first views have no camera sizes yet; onResume replaces both with new instances
		// once the camera is open.
		upper = new CameraUpperView(getApplicationContext());
		lower = new CameraLowerView(getApplicationContext());

		// The capture button is 1.6 icons square and sits near the horizontal centre: on a
		// 1080-wide screen it is 172 pixels wide with a left margin of 540 - 86 = 454.
		captureParams = new RelativeLayout.LayoutParams((int) (iconSize * 1.6), (int) (iconSize * 1.6));
		captureParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		captureParams.leftMargin = (int) ((0.5 * screenWidth) - ((2 * screenWidth) / 25));
		capture = (ImageView) findViewById(R.id.captureCamera);
		capture.setImageResource(R.drawable.capture);
		capture.setTag(CAPTURE);
		capture.setLayoutParams(captureParams);
		capture.setOnClickListener(this);

		effectMode = new ImageView(this);
		effectMode.setTag(EFFECT_MODE);
		effectMode.setImageResource(R.drawable.mode1);
		effectMode.setId(0xf06e);
		effectModeParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		effectModeParams.leftMargin = (screenWidth * 3) / 140;
		effectModeParams.topMargin = TBMargin;
		effectMode.setLayoutParams(effectModeParams);
		// The counter wraps modulo 4, and mode is the counter plus one: from mode 4 the counter
		// goes 3, then 4 % 4 = 0, giving mode 1 again. The new mode is picked up by the next
		// processed frame.
		effectMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				effectModeCounter++;
				effectModeCounter = effectModeCounter % 4;
				mode = effectModeCounter + 1;
				if (mode == 1)
					effectMode.setImageResource(R.drawable.mode1);
				else if (mode == 2)
					effectMode.setImageResource(R.drawable.mode2);
				else if (mode == 3)
					effectMode.setImageResource(R.drawable.mode3);
				else if (mode == 4)
					effectMode.setImageResource(R.drawable.mode4);

				Log.i("CameraActivity", "value of mode " + mode);
			}
		});

		// The switch icon stays hidden and disabled until one of the open...FacingCamera methods
		// finds more than one camera and wires it to onClick.
		switchCam = new ImageView(this);
		switchCam.setTag(SWITCH_CAM);
		switchCam.setImageResource(R.drawable.switch_camera);
		switchCam.setId(0xf06f);
		switchCam.setClickable(false);
		switchCam.setEnabled(false);
		switchCam.setVisibility(View.INVISIBLE);
		switchCamParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		switchCamParams.leftMargin = (screenWidth * 46) / 140;
		switchCamParams.topMargin = TBMargin;
		switchCam.setLayoutParams(switchCamParams);
		settings = new ImageView(this);
		settings.setImageResource(R.drawable.more_items);
		settings.setId(0xf070);
		settings.setColorFilter(SEEKBAR_WALA_COLOR);
		exposureParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		exposureParams.leftMargin = (screenWidth * 46) / 140;
		exposureParams.topMargin = TBMargin;
		settings.setLayoutParams(exposureParams);
		// Each tap flips isSettingsClicked: the drop-down is built from fresh views when it opens
		// and is emptied and removed when it closes, so no drop-down view outlives one opening.
		settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSettingsClicked = !isSettingsClicked;
				if (isSettingsClicked) {

					// The guard flags are cleared so a stale true value from an earlier opening
					// cannot swallow the first real checkbox change.
					fromPreviewClick = false;
					fromExposureClick = false;
					fromInstaClick = false;
					dropDown = new LinearLayout(getApplicationContext());
					dropDown.setId(0xc5a);
					dropDown.setOrientation(LinearLayout.VERTICAL);
					dropDown.setBackgroundColor(getResources().getColor(R.color.grayBG));
					dropDownParams = new RelativeLayout.LayoutParams(screenWidth / 2, LayoutParams.WRAP_CONTENT);
					dropDownParams.addRule(RelativeLayout.BELOW, topContainer.getId());
					dropDownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					dropDownParams.topMargin = TBMargin;
					dropDown.setLayoutParams(dropDownParams);

					dropDown1 = new LinearLayout(getApplicationContext());
					dropDown1.setTag(EXPOSURE_SWITCH);
					dropDown1.setOrientation(LinearLayout.HORIZONTAL);
					dropDownChildParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, screenWidth / 10);
					dropDownChildParams.topMargin = TBMargin;

					settingsTextParams = new LinearLayout.LayoutParams((int) (screenWidth * 0.3), LayoutParams.WRAP_CONTENT);
					childText1 = new TextView(getApplicationContext());
					childText1.setLayoutParams(settingsTextParams);
					childText1.setTextColor(getResources().getColor(R.color.linearBGColor));
					childText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
					childText1.setText("Exposure");
					childText1.setGravity(Gravity.CENTER_HORIZONTAL);
					dropDown1.setLayoutParams(dropDownChildParams);
					dropDown1.addView(childText1);
					switchParams = new LinearLayout.LayoutParams((int) (screenWidth * 0.15), LayoutParams.WRAP_CONTENT);
					switchParams.leftMargin = (int) (screenWidth * 0.05);
					exposureSwitch = new CheckBox(getApplicationContext());
					exposureSwitch.setChecked(exposureOn);
					exposureSwitch.setLayoutParams(switchParams);
					exposureSwitch.setButtonDrawable(R.drawable.checkbox_drawable);
					dropDown1.addView(exposureSwitch);

					// A row tap sets the guard flag, flips exposureOn and calls setChecked; if
					// that changes the box, the checkbox listener fires, sees the flag, clears it
					// and returns, so the state flips once.
					dropDown1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (exposureSwitch != null) {
								fromExposureClick = true;
								exposureOn = exposureOn ? false : true;
								exposureSwitch.setChecked(exposureOn);
								changeExposureVisibility(exposureOn);

							}

						}
					});
					// A direct tap on the box arrives with the flag false: the listener flips
					// exposureOn and calls setChecked with the value the box already shows, which
					// does not fire the listener again.
					exposureSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							Log.i("CameraActivity", "ONchecked change call hua exposure ka" + isChecked);

							if (fromExposureClick) {
								fromExposureClick = false;
								return;
							} else {
								fromExposureClick = false;
								exposureOn = exposureOn ? false : true;
								exposureSwitch.setChecked(exposureOn);
								changeExposureVisibility(exposureOn);
							}

						}
					});
					dropDown.addView(dropDown1);

					// ----------------------------Preview------------------

					dropDown2 = new LinearLayout(getApplicationContext());
					dropDown2.setOrientation(LinearLayout.HORIZONTAL);
					dropDown2.setTag(PREVIEW_SWITCH);
					settingsTextParams = new LinearLayout.LayoutParams((int) (screenWidth * 0.3), LayoutParams.WRAP_CONTENT);
					childText2 = new TextView(getApplicationContext());
					childText2.setLayoutParams(settingsTextParams);
					childText2.setTextColor(getResources().getColor(R.color.linearBGColor));
					childText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
					childText2.setText("Preview");
					childText2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					dropDown2.setLayoutParams(dropDownChildParams);
					dropDown2.addView(childText2);

					previewSwitch = new CheckBox(getApplicationContext());
					// The box shows the stored PREVIEW_ON setting, which counts as on when nothing
					// has been stored yet.
					if (preferenceFile != null) {
						if (preferenceFile.getBoolean("PREVIEW_ON", true))
							previewSwitch.setChecked(true);
						else
							previewSwitch.setChecked(false);
					}
					previewSwitch.setButtonDrawable(R.drawable.checkbox_drawable);
					previewSwitch.setTag(PREVIEW_SWITCH);
					previewSwitch.setLayoutParams(switchParams);
					dropDown2.addView(previewSwitch);
					// The preview choice is read back from the preference file rather than from
					// the field, flipped, written with apply and shown, so it persists across
					// launches; onResume reloads previewOn from the same key.
					dropDown2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (previewSwitch != null) {
								fromPreviewClick = true;
								if (preferenceFile != null) {
									previewOn = preferenceFile.getBoolean("PREVIEW_ON", true);
									if (previewOn) {
										Log.i("CameraActivity", " preview value  " + previewOn);
										editPreference.putBoolean("PREVIEW_ON", false).apply();
										previewOn = false;
										previewSwitch.setChecked(false);
									} else {
										Log.i("CameraActivity", " preview value in else  " + previewOn);
										editPreference.putBoolean("PREVIEW_ON", true).apply();
										previewOn = true;
										previewSwitch.setChecked(true);
									}

								}
							}

						}
					});
					// Same toggle as the row tap, reached when the box itself is tapped; the guard
					// flag tells the two paths apart.
					previewSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							Log.i("CameraActivity", "ONchecked change call hua preview ka" + isChecked);
							if (fromPreviewClick) {
								fromPreviewClick = false;
								return;
							} else {
								fromPreviewClick = false;
								if (preferenceFile != null) {
									previewOn = preferenceFile.getBoolean("PREVIEW_ON", true);
									if (previewOn) {
										Log.i("CameraActivity", " preview value in onCheckChanegd  " + previewOn);
										editPreference.putBoolean("PREVIEW_ON", false).apply();
										previewOn = false;
										previewSwitch.setChecked(false);
									} else {
										Log.i("CameraActivity", " preview value in else onCheckChanegd  " + previewOn);
										editPreference.putBoolean("PREVIEW_ON", true).apply();
										previewOn = true;
										previewSwitch.setChecked(true);
									}

								}
							}
						}
					});

					dropDown.addView(dropDown2);

					// ----------------------------Insta size------------------

					dropDown4 = new LinearLayout(getApplicationContext());
					dropDown4.setOrientation(LinearLayout.HORIZONTAL);
					dropDown4.setTag(INSTA_SWITCH);
					settingsTextParams = new LinearLayout.LayoutParams((int) (screenWidth * 0.3), LayoutParams.WRAP_CONTENT);
					childText4 = new TextView(getApplicationContext());
					childText4.setLayoutParams(settingsTextParams);
					childText4.setTextColor(getResources().getColor(R.color.linearBGColor));
					childText4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
					childText4.setText("Insta Size");
					childText4.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					dropDown4.setLayoutParams(dropDownChildParams);
					instaSwitch = new CheckBox(getApplicationContext());
					instaSwitch.setChecked(instaSizeOn);
					instaSwitch.setTag(INSTA_SWITCH);
					instaSwitch.setLayoutParams(switchParams);
					instaSwitch.setButtonDrawable(R.drawable.checkbox_drawable);
					dropDown4.addView(childText4);
					dropDown4.addView(instaSwitch);
					// Insta size is only flipped in the in-memory field and is not written to the
					// preference file.
					dropDown4.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (instaSwitch != null) {
								fromInstaClick = true;
								instaSizeOn = instaSizeOn ? false : true;
								instaSwitch.setChecked(instaSizeOn);

							}
						}
					});

					instaSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							Log.i("CameraActivity", "ONchecked change call hua insta ka" + isChecked);

							if (fromInstaClick) {
								fromInstaClick = false;
								return;
							} else {
								fromInstaClick = false;
								instaSizeOn = instaSizeOn ? false : true;
								instaSwitch.setChecked(instaSizeOn);

							}
						}
					});

					// ----------------------------Power Capture------------------
					dropDown5 = new LinearLayout(getApplicationContext());
					dropDown5.setTag(POWER_BUTTON);
					dropDown5.setOrientation(LinearLayout.HORIZONTAL);

					dropDownChildParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, screenWidth / 10);
					dropDownChildParams.topMargin = TBMargin;

					settingsTextParams = new LinearLayout.LayoutParams((int) (screenWidth * 0.3), LayoutParams.WRAP_CONTENT);
					childText5 = new TextView(getApplicationContext());
					childText5.setLayoutParams(settingsTextParams);
					childText5.setTextColor(getResources().getColor(R.color.linearBGColor));
					childText5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					childText5.setText("Power Button Capture ?");
					childText5.setGravity(Gravity.CENTER_HORIZONTAL);
					dropDown5.setLayoutParams(dropDownChildParams);
					dropDown5.addView(childText5);
					powerSwitch = new CheckBox(getApplicationContext());
					powerSwitch.setChecked(powerButtonOn);
					powerSwitch.setLayoutParams(switchParams);
					powerSwitch.setButtonDrawable(R.drawable.checkbox_drawable);
					dropDown5.addView(powerSwitch);

					// Like the preview row, this reads POWER_BUTTON_ON with a default of true,
					// flips it and stores it, while the box itself was first checked from the
					// powerButtonOn field.
					dropDown5.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (powerSwitch != null) {
								fromPowerButtonClick = true;
								if (preferenceFile != null) {
									powerButtonOn = preferenceFile.getBoolean("POWER_BUTTON_ON", true);
									if (powerButtonOn) {
										Log.i("CameraActivity", " power value  " + powerButtonOn);
										editPreference.putBoolean("POWER_BUTTON_ON", false).apply();
										powerButtonOn = false;
										powerSwitch.setChecked(false);
									} else {
										Log.i("CameraActivity", " power value in else  " + previewOn);
										editPreference.putBoolean("POWER_BUTTON_ON", true).apply();
										powerButtonOn = true;
										powerSwitch.setChecked(true);
									}

								}
							}
						}
					});

					powerSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							Log.i("CameraActivity", "ONchecked change call hua powerSwitch ka" + isChecked);

							if (fromPowerButtonClick) {
								fromPowerButtonClick = false;
								return;
							} else {
								fromPowerButtonClick = false;
								if (preferenceFile != null) {
									powerButtonOn = preferenceFile.getBoolean("POWER_BUTTON_ON", true);
									if (powerButtonOn) {
										Log.i("CameraActivity", " power value  " + powerButtonOn);
										editPreference.putBoolean("POWER_BUTTON_ON", false).apply();
										powerButtonOn = false;
										powerSwitch.setChecked(false);
									} else {
										Log.i("CameraActivity", " power value in else  " + previewOn);
										editPreference.putBoolean("POWER_BUTTON_ON", true).apply();
										powerButtonOn = true;
										powerSwitch.setChecked(true);
									}

								}
							}
						}
					});

					// --------------------HD IMAGE------------------
					dropDown3 = new LinearLayout(getApplicationContext());
					dropDown3.setOrientation(LinearLayout.HORIZONTAL);
					dropDown3.setTag(HD_IMAGE);

					settingsTextParams = new LinearLayout.LayoutParams((int) (screenWidth * 0.5), LayoutParams.WRAP_CONTENT);
					childText3 = new TextView(getApplicationContext());
					childText3.setLayoutParams(settingsTextParams);
					childText3.setTextColor(getResources().getColor(R.color.linearBGColor));
					childText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
					childText3.setText("Save an HD  image ?");
					childText3.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					dropDownChildParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, screenWidth / 10);
					dropDownChildParams.topMargin = TBMargin;
					dropDownChildParams.leftMargin = TBMargin;
					dropDownChildParams.bottomMargin = TBMargin;

					dropDown3.setLayoutParams(dropDownChildParams);
					dropDown3.addView(childText3);

					// The HD row first closes the drop-down, then sets saveHD and shows a
					// non-cancellable purchase dialog; onCancelPressed clears saveHD again.
					dropDown3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (dropDown != null) {
								dropDown.removeAllViews();
								if (mainContainer != null) {
									mainContainer.removeView(dropDown);
									dropDown = null;
								}

								isSettingsClicked = false;
							}
							saveHD = true;
							alertDialog = new AlertDialogCustomView(CameraActivity.this, R.style.Theme_Custom_Dialog);
							alertDialog.setCancelable(false);
							alertDialog.setCancelButtonVisibility(true);
							alertDialog.setCanceledOnTouchOutside(false);
							alertDialog.setBgResource(android.R.drawable.dialog_holo_light_frame);
							alertDialog.setScreenWidth(screenWidth);
							alertDialog.setHeaderColor(Color.argb(255, 30, 160, 180));
							alertDialog.setTextColor(getResources().getColor(R.color.cameraBgColor));
							alertDialog.setScreenHeight(screenHeight);
							alertDialog.setHeaderTextSize(25);
							alertDialog.setMessageTextSize(16);
							try {
								// The title comes from a string resource and falls back to a fixed
								// title if the lookup throws.
								StringBuilder temp = new StringBuilder(getText(R.string.purchaseDialog).length());
								temp.append(getText(R.string.purchaseDialog));
								alertDialog.setAlertTitle(temp.toString());
							} catch (Exception e) {
								alertDialog.setAlertTitle("Purchase");
							}
							alertDialog.setMessage("Unlock and save a high resolution image");
							alertDialog.show();

						}
					});
					if (preferenceFile != null) {
						if (!preferenceFile.getBoolean("HD_IMAGE_PURCHASED", false)) {
							Log.i("Camera", "ImagePurchased");
						}
					}
					// Only the rows added to dropDown above appear in the list; the other rows are
					// built but not attached here.
					mainContainer.addView(dropDown);
				} else {
					Log.i("Camera", "oncreate mein else wala part");
					if (dropDown != null) {
						dropDown.removeAllViews();
						dropDown.setClickable(false);
						dropDown.setEnabled(false);
						if (mainContainer != null) {
							mainContainer.removeView(dropDown);
							dropDown = null;
						}

					}
				}

			}
		});

		// add all views on top container
		topContainer.addView(effectMode);
		topContainer.addView(switchCam);
		topContainer.addView(settings);

		// An empty listener makes the bottom container clickable, so taps on it are consumed there
		// instead of reaching views beneath it.
		bottomContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// The fragment is added with a fixed tag; the rest of the class finds it by that tag to
		// reset its highlighted item, and onPause removes it while onPostResume adds it back.
		getFragmentManager().beginTransaction().replace(R.id.level1FragmentCamera, new Level1FragmentCamera(), "Level1FragmentCamera").commit();

		backCameraVariables = new ArtisticBackCameraVariables();
		frontCameraVariables = new ArtisticFrontCameraVariables();

		// The exposure slider runs 0 to 100 with 50 meaning no compensation; it starts hidden and
		// disabled until the exposure toggle is turned on. On a 1080x1920 screen it is 61 by 698
		// pixels.
		verticalSeekbar = new VerticalSeekBar(this);
		verticalSeekbar.setMax(100);
		RelativeLayout.LayoutParams verticalSeekbarParams = new RelativeLayout.LayoutParams((int) (screenWidth / 17.5f), (int) (screenHeight / 2.75f));
		verticalSeekbarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		verticalSeekbarParams.setMargins(0, screenHeight / 3, screenWidth / 30, 0);
		verticalSeekbar.setLayoutParams(verticalSeekbarParams);
		verticalSeekbar.setProgressDrawable(getResources().getDrawable(R.drawable.dialog_progress));
		verticalSeekbar.setThumb(getResources().getDrawable(R.drawable.seek_thumb_khaali));
		verticalSeekbar.setProgress(0);
		verticalSeekbar.setVisibility(View.INVISIBLE);
		verticalSeekbar.setEnabled(false);

		mainContainer.addView(verticalSeekbar);

		effectName = (TextView) findViewById(R.id.effectName);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		effectName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
		effectName.setTypeface(tf);

		papa = (FrameLayout) findViewById(R.id.surfaceContainerArtistic);

		// ---------ORIENTATION LISTENER-------------------
		orientation_listener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {

			// The raw sensor angle is snapped into four buckets: 0 to 45 and 315 to 360 give 0, 46
			// to 135 give 270, 225 to 314 give 90, and the remaining 136 to 224 give 180, so a
			// reading of 100 becomes 270.
			@Override
			public void onOrientationChanged(int orientation) {
				if (orientation != ORIENTATION_UNKNOWN) {

					if (orientation >= 0) {

						if ((orientation >= 0 && orientation <= 45) || (orientation >= 315 && orientation <= 360))
							current_Orientation = 0;
						else if (orientation > 45 && orientation <= 135)
							current_Orientation = 270;
						else if (orientation >= 225 && orientation < 315)
							current_Orientation = 90;
						else
							current_Orientation = 180;

					}

					// isOrientationChanged is true only on the reading where the snapped bucket
					// moves, which limits the blur rebuild below to real rotations.
					if (prev_Orientation != current_Orientation) {
						prev_Orientation = current_Orientation;
						isOrientationChanged = true;
					} else
						isOrientationChanged = false;

					CameraInfo info = new CameraInfo();
					// Rotation is in degrees
					try {
						Camera.getCameraInfo(camIdx, info);
						// The raw angle is rounded to the nearest multiple of 90 before computing
						// rotation: 100 gives (145 / 90) * 90 = 90, and 350 gives 360. For a back
						// camera with sensor orientation 90 and angle 90, rotation is 180.
						orientation = (orientation + 45) / 90 * 90;
						rotation = 0;
						if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
							rotation = (info.orientation - orientation + 360) % 360;
						} else { // back-facing camera
							rotation = (info.orientation + orientation) % 360;
						}

					} catch (Exception e) {
						info = null;
					}

					if (isOrientationChanged && info != null) {
						isOrientationChanged = false;
						rotateIcons();
						// LINEAR
						if (upper != null && upper.blurType != null && upper.blurType.contains("Linear")) {
							// The 0 to 100 strength is reduced to a pass count: up to 25 gives 0,
							// up to 50 gives 2, up to 75 gives 4 and anything higher gives 8, the
							// same mapping as onUpperViewIconClickedKohli.
							int rep = 0;
							if (upper.blurVal2 <= 25) {
								rep = 0;
							} else if (upper.blurVal2 <= 50) {
								rep = 2;
							} else if (upper.blurVal2 <= 75) {
								rep = 4;
							} else {
								rep = 8;
							}
							// The blur angle follows the device: at 90 the linear angle is -270,
							// so the back camera uses -360, while the front camera uses -180 in
							// the 90 and 270 positions and adds 270 in the others.
							upper.linearAngle = current_Orientation - 360;
							int ANGLE = 90;
							if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
								if (current_Orientation == 90 || current_Orientation == 270) {
									ANGLE = upper.linearAngle + 90;
								} else {
									ANGLE = upper.linearAngle + 270;
								}

							} else {
								ANGLE = upper.linearAngle - 90;
							}
							Log.i("current_Orientation ", "current_Orientation ==  " + current_Orientation + "   " + ANGLE + "  " + upper.linearAngle);
							// A new representation is built and initLive is called again on the
							// existing or new filter so the next frame blurs along the new angle.
							filterRep = new FilterRepresentationBlurTypes("linearBlur", "linearBlur", null, new SeekBarRepresentation("", 0, rep, 8), new SeekBarFloatRepresentation("", 0, upper.blurVal1, 100), new SeekBarDoubleRepresentation("", 0, ANGLE, 100));
							if (blur == null)
								blur = new ImageFilterBlurTypes();
							blur.initLive(previewWidth, previewHeight, filterRep, getApplicationContext());
						}
					}
				}
			}

		};
		// ---------ORIENTATION LISTENER-------------------
	}

	public void rotateIcons() {

	}

	/**
	 * Called when a top-level effect is chosen: it records the tag, refreshes the stored seek
	 * values, closes the settings drop-down and then either opens the seek bar fragment for that
	 * effect or, when the upper view has no shape path, asks for a shape first. Shapes without a
	 * path opens the shape grid instead.
	 */
	@Override
	public void onLevel1FragmentClicked(String tag) {
		selectedTag = tag;
		colorGridVisible = false;

		// Runs before the seek arrays are filled so updatedSeekValues already hold the last stored
		// values when the seek bar fragment is created.
		callForUpdatingvalue();
		bottomContainerParams = new RelativeLayout.LayoutParams(screenWidth, LayoutParams.WRAP_CONTENT);
		bottomContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		if (dropDown != null) {
			dropDown.removeAllViews();
			if (mainContainer != null) {
				mainContainer.removeView(dropDown);
				dropDown = null;
			}

			isSettingsClicked = false;
		}
		if (selectedTag.equals(BLUR_TAG)) {
			if (upper != null) {
				if (upper.path != null) {
					// Each blur type's amount and strength pair is reset to its defaults every
					// time the blur tab opens: Zoom 30/90, Radial 18/90, Linear 25/90, Median and
					// Gaussian 50/50.
					radial = new int[2];
					linear = new int[2];
					zoom = new int[2];
					median = new int[2];
					gaussian = new int[2];
					num_of_seekbar = 2;
					seekName = new String[2];
					seekName[0] = "Amount";
					seekName[1] = "Strength";
					zoom[0] = 30;
					zoom[1] = 90;
					radial[0] = 18;
					radial[1] = 90;
					linear[0] = 25;
					linear[1] = 90;
					median[0] = 50;
					median[1] = 50;
					seekValue = new int[2];
					seekValue[0] = 50;
					seekValue[1] = 50;
					gaussian[0] = 50;
					gaussian[1] = 50;
					// On the first open the upper view is put on a Gaussian blur at 50/50 and any
					// live directional filter is released, clearing lower.bitmap first so the
					// lower view does not keep drawing its output.
					if (firstTimeBlur && canBlurBeClicked) {
						upper.blurType = "GaussianBlur";
						upper.blurVal1 = 50;
						upper.blurVal2 = 50;
						if (blur != null) {
							if (lower != null)
								lower.bitmap = null;
							blur.releaseLive();
							blur = null;
						}
						filterRep = null;

					}
					// replace swaps out any seek bar fragment already in the container, so
					// switching tabs never stacks two seek bars.
					getFragmentManager().beginTransaction().replace(R.id.seekFragmentCamera, new SeekBarFragmentCamera(), "SeekBarFragmentCamera").commit();
				} else {
					// Without a shape the tab cannot apply, so the level-one fragment's highlight
					// for this tag is reset after the toast.
					Toast.makeText(getApplicationContext(), "Please choose a shape to apply the Blur", 200).show();
					if (getFragmentManager().findFragmentByTag("Level1FragmentCamera") != null) {
						((Level1FragmentCamera) getFragmentManager().findFragmentByTag("Level1FragmentCamera")).resetColor(BLUR_TAG);
					}
				}
			}
		} else if (selectedTag.equals(STROKE)) {
			if (upper != null) {
				if (upper.path != null) {
					num_of_seekbar = 2;
					seekName = new String[2];
					seekName[0] = "Width";
					seekName[1] = "Opacity";

					seekValue = new int[2];
					// The width bar starts at five times the current stroke width, so a width of 4
					// opens the bar at 20; opacity always opens at 100.
					seekValue[0] = (int) (5.0 * upper.strokeWidth);
					seekValue[1] = 100;

					getFragmentManager().beginTransaction().replace(R.id.seekFragmentCamera, new SeekBarFragmentCamera(), "SeekBarFragmentCamera").commit();
				} else {
					Toast.makeText(getApplicationContext(), "Please choose a shape to apply the Stroke", 200).show();
					if (getFragmentManager().findFragmentByTag("Level1FragmentCamera") != null) {
						((Level1FragmentCamera) getFragmentManager().findFragmentByTag("Level1FragmentCamera")).resetColor(STROKE);
					}
				}
			}
		} else if (selectedTag.equals(COLOROVERLAY_TAG)) {
			if (upper != null) {
				if (upper.path != null) {
					num_of_seekbar = 1;
					seekName = new String[2];
					seekName[0] = "Amount";

					seekValue = new int[1];
					seekValue[0] = 0;

					getFragmentManager().beginTransaction().replace(R.id.seekFragmentCamera, new SeekBarFragmentCamera(), "SeekBarFragmentCamera").commit();
				} else {
					Toast.makeText(getApplicationContext(), "Please choose a shape to apply the ColorOverlay", 200).show();
					if (getFragmentManager().findFragmentByTag("Level1FragmentCamera") != null) {
						((Level1FragmentCamera) getFragmentManager().findFragmentByTag("Level1FragmentCamera")).resetColor(COLOROVERLAY_TAG);
					}
				}
			}
		} else if (selectedTag.equals(SHAPES_TAG)) {
			if (upper != null) {
				if (upper.path != null) {
					num_of_seekbar = 1;
					seekName = new String[1];
					seekName[0] = "Size";
					seekValue = new int[1];
					seekValue[0] = upper.getSeekbarShapeSize();

					getFragmentManager().beginTransaction().replace(R.id.seekFragmentCamera, new SeekBarFragmentCamera(), "SeekBarFragmentCamera").commit();
				} else {
					// With no shape chosen yet, no seek bars are described and the shape grid
					// opens in its own container.
					num_of_seekbar = 0;
					getFragmentManager().beginTransaction().replace(R.id.shapeParentFragmentCamera, new ShapeCategoryCamera(), "ShapeCategoryCamera").commit();
				}
			}
		}

	}

	/**
	 * Copies the stored value of the selected effect into updatedSeekValues, writing -1000 where
	 * nothing was set yet. selectedTag must be set before this runs, since it is dereferenced
	 * straight away.
	 */
	void callForUpdatingvalue() {
		if (selectedTag.equalsIgnoreCase(STROKE)) {
			// A stored width is recomputed from the upper view's current stroke width times 5, so
			// a width changed on the view since the last seek is picked up.
			if (stroke_width != -1000) {
				if (upper != null)
					stroke_width = (int) (upper.strokeWidth * 5.0f);
				updatedSeekValues[0] = stroke_width;
			} else {
				updatedSeekValues[0] = -1000;
			}

			if (stroke_opacity != -1000) {
				updatedSeekValues[1] = stroke_opacity;
			} else {
				updatedSeekValues[1] = -1000;
			}

		} else if (selectedTag.equalsIgnoreCase(COLOROVERLAY_TAG)) {
			if (coloroverlay_amount != -1000) {
				updatedSeekValues[0] = coloroverlay_amount;
			} else {
				updatedSeekValues[0] = -1000;
			}
		} else if (selectedTag.equalsIgnoreCase(BLUR_TAG)) {
			if (upper != null) {
				if (upper.path != null) {
					// On the first blur open only the defaults are stored, Gaussian at 50 and 50,
					// and updatedSeekValues keep whatever they held before.
					if (firstTimeBlur && canBlurBeClicked) {
						blurType = "GaussianBlur";
						blur_amount = 50;
						blur_repetitions = 50;
					} else {
						if (blur_amount != -1000) {
							updatedSeekValues[0] = blur_amount;
						} else {
							updatedSeekValues[0] = -1000;
						}

						if (blur_repetitions != -1000) {
							updatedSeekValues[1] = blur_repetitions;
						} else {
							updatedSeekValues[1] = -1000;
						}
					}
				}
			} else {
				// This branch is reached when the upper view is null, for example between a
				// teardown and the next resume.
				Toast.makeText(getApplicationContext(), "Please choose a shape to apply the Blur", 200).show();
				if (getFragmentManager().findFragmentByTag("Level1FragmentCamera") != null) {
					((Level1FragmentCamera) getFragmentManager().findFragmentByTag("Level1FragmentCamera")).resetColor(BLUR_TAG);
				}
			}
		} else if (selectedTag.equalsIgnoreCase(SHAPES_TAG)) {
			if (shape_size != -1000) {
				updatedSeekValues[0] = shape_size;
			} else {
				updatedSeekValues[0] = -1000;
			}

		}
	}

	/**
	 * onResume rebuilds the whole camera stack: it re-reads the screen size and preferences,
	 * checks that OpenCV is loaded, opens a camera, settles the sizes, applies flash, exposure and
	 * focus, sizes mYuv, and recreates the preview surface and both overlay views in that order.
	 * The order matters because the views and mYuv are sized from values calibrateSizes sets.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		orientation_listener.enable();
		Log.i("Camera", "onResume");

		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		StaticVariables.screenWidth = displayMetrics.widthPixels;
		StaticVariables.screenHeight = displayMetrics.heightPixels;
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		if (preferenceFile != null) {
			previewOn = preferenceFile.getBoolean("PREVIEW_ON", true);
		}

		// The purchase state lives in a separate preference file; it is mirrored into this
		// activity's file as HD_IMAGE_PURCHASED on every resume.
		SharedPreferences sharedPrefOnline = getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
		if (!sharedPrefOnline.getBoolean("saveHdImage", false)) {
			hdImagePurchased = false;
			editPreference.putBoolean("HD_IMAGE_PURCHASED", false).apply();
		} else {
			hdImagePurchased = true;
			editPreference.putBoolean("HD_IMAGE_PURCHASED", true).apply();
		}
		// The zoom counter starts again from 0 for each newly opened camera, so the volume keys
		// step from there.
		zoomVal = 0;
		// OPEN CV LIBRARY KERNEL CHECK
		try {
			// Creating a Mat throws UnsatisfiedLinkError when the native libraries are not loaded,
			// which triggers a second attempt to load them here.
			new Mat();
		} catch (UnsatisfiedLinkError e) {
			Log.i("Library udd gyi", "Library udd gyi");
			if (OpenCVLoader.initDebug()) {
				try {
					System.loadLibrary("EditFilters");
					Log.i("", "Successfully Loaded Libraries");
				} catch (Exception e1) {
					Log.i("load bhi nai hui library", "load bhi nai hui library");
					e1.printStackTrace();
					e.printStackTrace();
				}

			}
		}

		try {
			mCamera = getCameraInstance();
			// calibrateSizes returns true on every path it has, so the block below always runs
			// once a camera instance was obtained.
			boolean calibrated = calibrateSizes();
			if (calibrated) {
				setupCamera();
				if (mYuv != null)
					mYuv.release();
				// Released and recreated on each resume because the preview size can differ
				// between the front and back cameras: 480 preview rows give a 720-row Mat.
				mYuv = new Mat(previewHeight + (previewHeight / 2), previewWidth, CvType.CV_8UC1);
				float density = getResources().getDisplayMetrics().density;
				// On a 1080x1920 screen with density 3 and a 1080x1440 surface: bottom is 108 + 33
				// = 141, top is 118.8, and since 1440 < 1660.2 the surface is centred at y =
				// (1660.2 - 1440) / 2 + 118.8 = 228.9; x is 0 because the surface spans the width.
				double Bottom_container = CAMERA_BOTTOM_MARGIN * screenWidth + 11 * density;
				double Top_container = CAMERA_TOP_MARGIN * screenWidth;
				double x_, y_;

				x_ = (screenWidth - surfaceWidth) / 2.0;
				if (surfaceHeight < screenHeight - Bottom_container - Top_container) {
					y_ = (screenHeight - Bottom_container - Top_container - surfaceHeight) / 2.0 + Top_container;
				} else {
					y_ = 0;
				}
				FrameLayout.LayoutParams framparams = new FrameLayout.LayoutParams(surfaceWidth, surfaceHeight, Gravity.NO_GRAVITY);

				framparams.setMargins((int) x_, (int) y_, 0, 0);
				// The lower view must exist before the upper view is initialised with it; both use
				// the same layout params so they overlap pixel for pixel.
				lower = new CameraLowerView(getApplicationContext());
				lower.setLayoutParams(framparams);
				upper = new CameraUpperView(getApplicationContext());
				upper.initialize(lower, surfaceWidth, surfaceHeight, previewWidth, previewHeight, this);
				upper.setMatrix(previewWidth, previewHeight, surfaceWidth, surfaceHeight, Camera_Facing);
				Log.i("Camera", "blur type and amount " + blurType + "  " + blur_amount + " rep " + blur_repetitions);
				// The stored effect values, shape type, colors and transform are pushed into the
				// new upper view so a shape and its effects survive a pause, a switch or a
				// recalibration.
				upper.setvariablesFromJyoti(CameraActivity.this, pathType, blurType, blur_amount, blur_repetitions, coloroverlay_amount, colorCodeColorOverlay, stroke_width, stroke_opacity, colorCodeStroke, angle, scale, dx, dy);
				upper.setLayoutParams(framparams);

				// The camera's own surface is a 1x1 view, so what the user sees is drawn by the
				// lower and upper views from processed frames.
				mPreview = new ArtisticCameraPreview(this, this.mCamera, this);
				mPreview.setLayoutParams(new FrameLayout.LayoutParams(1, 1, Gravity.CENTER));
				preview = new FrameLayout(getApplicationContext());
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenHeight, Gravity.TOP);
				params.setMargins(0, 0, 0, 0);
				preview.setLayoutParams(params);
				// Child order sets drawing order: the preview surface at the bottom, then the
				// lower view, with the upper view on top.
				papa.addView(preview);
				preview.addView(mPreview);
				preview.addView(lower);
				preview.addView(upper);
				// Cleared last, once the new views exist, so frames processed from here on have a
				// view to draw to.
				switchCameraBool = false;
			}

		} catch (Exception e1) {
			// getCameraInstance rethrows after showing its dialog; the exception ends up here, so
			// the activity stays open without a preview.
			e1.printStackTrace();
		}
	}

	/**
	 * onPause removes the level-one fragment, so it is added back here after each resume if it is
	 * missing.
	 */
	@Override
	protected void onPostResume() {
		Log.i("Camera", "onPostResume");
		if (getFragmentManager().findFragmentByTag("Level1FragmentCamera") == null)
			getFragmentManager().beginTransaction().replace(R.id.level1FragmentCamera, new Level1FragmentCamera(), "Level1FragmentCamera").commit();
		super.onPostResume();
	}

	/**
	 * onPause closes the drop-down and every fragment, hides the exposure slider and then tears
	 * the camera stack down in the order the frame path needs: preview stopped and callback
	 * cleared first, then the views, filter and bitmaps freed, and the camera released last.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		orientation_listener.disable();
		Log.i("Camera", "onPause");
		if (isSettingsClicked && dropDown != null) {
			dropDown.removeAllViews();
			if (mainContainer != null) {
				mainContainer.removeView(dropDown);
				dropDown = null;
			}

			isSettingsClicked = false;
		}
		// The fragment is removed and its container emptied so no stale fragment views remain when
		// onResume rebuilds the screen.
		if (getFragmentManager().findFragmentByTag("ShapeCategoryCamera") != null) {
			getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("ShapeCategoryCamera")).commit();
			if (shapesParent != null)
				shapesParent.removeAllViews();
		}

		if (getFragmentManager().findFragmentByTag("SeekBarFragmentCamera") != null) {
			getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("SeekBarFragmentCamera")).commit();
			if (bottomContainer != null)
				bottomContainer.removeAllViews();
		}

		if (getFragmentManager().findFragmentByTag("Level1FragmentCamera") != null) {
			getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("Level1FragmentCamera")).commit();
			if (level1Fragment != null)
				level1Fragment.removeAllViews();
		}
		if (verticalSeekbar != null) {
			verticalSeekbar.setVisibility(View.INVISIBLE);
			verticalSeekbar.setEnabled(false);
			verticalSeekbar.setClickable(false);
		}
		if (mCamera != null) {
			mCamera.stopPreview();
			if (RGB != null) {
				RGB.release();
				RGB = null;
			}

			// The callback is cleared before any view or Mat is freed so no new frame is posted
			// into half-released state.
			mCamera.setPreviewCallback(null);

			if (mPreview != null) {
				mPreview.actvityObj = null;
				mPreview.mCamera = null;
			}
			mPreview = null;
			// A view still held by a running save is left intact; SavePhotoTask.onPostExecute
			// releases it once the save is finished.
			if (upper != null && upper != savingView) {
				upper.release();
			}
			if (lower != null) {
				lower.release();
			}
			upper = null;
			lower = null;
			if (blur != null) {
				blur.releaseLive();
				blur = null;
			}
			if (gaussianBlurBitmap != null) {
				gaussianBlurBitmap.recycle();
				gaussianBlurBitmap = null;
			}
			if (preview != null)
				preview.removeAllViews();
			if (papa != null) {
				papa.removeAllViews();
			}
			preview = null;
			// Releasing the camera lets another app or the next onResume open it; the null makes
			// the other methods' null checks skip camera calls until then.
			mCamera.release();
			mCamera = null;
			if (mPreview != null) {
				mPreview.mCamera = null;
			}
		}
	}

	/**
	 * Performs the same camera teardown as onPause but leaves the fragments, the drop-down and the
	 * orientation listener alone; calibrateFirstTime calls it before calling onResume to reopen
	 * the camera.
	 */
	public void onPauseKohli() {
		if (verticalSeekbar != null) {
			verticalSeekbar.setVisibility(View.INVISIBLE);
			verticalSeekbar.setEnabled(false);
			verticalSeekbar.setClickable(false);
		}
		if (mCamera != null) {
			mCamera.stopPreview();
			if (RGB != null) {
				RGB.release();
				RGB = null;
			}

			mCamera.setPreviewCallback(null);

			if (mPreview != null) {
				mPreview.actvityObj = null;
				mPreview.mCamera = null;
			}
			mPreview = null;
			if (upper != null && upper != savingView) {
				upper.release();
			}
			if (lower != null) {
				lower.release();
			}
			upper = null;
			lower = null;
			if (blur != null) {
				blur.releaseLive();
				blur = null;
			}
			if (gaussianBlurBitmap != null) {
				gaussianBlurBitmap.recycle();
				gaussianBlurBitmap = null;
			}
			if (preview != null)
				preview.removeAllViews();
			if (papa != null) {
				papa.removeAllViews();
			}
			preview = null;
			mCamera.release();
			mCamera = null;
			if (mPreview != null) {
				mPreview.mCamera = null;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// mYuv is only freed here because onResume releases and recreates it on every resume.
		if (mYuv != null) {
			mYuv.release();
			mYuv = null;
		}
		super.onDestroy();
	}

	// --------------------------------OPENCV THREAD------------------------------------------------------------------
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {

		// A speed value of 0 means no benchmark is stored yet. The first frame stops the frames
		// and posts calibrateFirstTime to the main thread, which measures, stores the value, tears
		// the camera and its views down and reopens the camera.
		if (CameraSpeedValue == 0) {
			// The callback is cleared before the benchmark is posted so no further frames arrive
			// while the camera is being replaced.
			if (mCamera != null) {
				mCamera.setPreviewCallback(null);
			}
			new Handler(Looper.getMainLooper()).post(calibrateFirstTimeThread);
			return;
		}
		// Frames are dropped while a previous frame is still being processed and while inPreview
		// is false during a capture; otherwise only the buffer reference is kept and the
		// processing is posted to the main looper.
		if (!bProcessing && mPreview.inPreview == true) {
			FrameData = data;
			mHandler.post(DoImageProcessing);
		}

	}

	/**
	 * Logs native and Java heap use in megabytes with two decimals; the Runtime figures are
	 * divided as whole numbers first, so 255.8 MB prints as 255.00.
	 */
	public void logHeap(String tag) {
		Double allocated = new Double(Debug.getNativeHeapAllocatedSize()) / new Double((1048576));
		Double available = new Double(Debug.getNativeHeapSize()) / 1048576.0;
		Double free = new Double(Debug.getNativeHeapFreeSize()) / 1048576.0;
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);
		String LOGHEAP = "Camera activity";
		Log.d(LOGHEAP, tag + "   debug. =================================");
		Log.d(LOGHEAP, tag + "   debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free)");
		Log.d(LOGHEAP, tag + "   debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory() / 1048576)) + "MB of " + df.format(new Double(Runtime.getRuntime().maxMemory() / 1048576)) + "MB (" + df.format(new Double(Runtime.getRuntime().freeMemory() / 1048576)) + "MB free)");
	}

	// //////////////////////FIRST TIME CALIBRATIONS/////////////////////////////////////////////

	Runnable calibrateFirstTimeThread = new Runnable() {

		// Posted from onPreviewFrame through a main-looper handler, so the benchmark and the
		// camera rebuild it triggers run on the UI thread.
		@Override
		public void run() {
			calibrateFirstTime();
		}
	};

	/**
	 * Stores the measured time and then rebuilds the camera. The value is stored with apply, which
	 * updates the in-memory preferences at once, so the calibrateSizes call inside onResume
	 * already reads a non-zero value and takes the calibrateTheOtherHalf path.
	 */
	public void calibrateFirstTime() {
		CameraSpeedValue = calibration(400);
		editPreference.putFloat("CameraSpeedValue", CameraSpeedValue);
		editPreference.apply();
		onPauseKohli();
		// The shape transform goes back to its sentinels so the rebuilt upper view starts with a
		// fresh transform.
		angle = -100000;
		scale = -1;
		dx = -100000;
		dy = -100000;
		// The "Initializing" text shown by calibrateSizes is hidden after the camera is rebuilt.
		onResume();
		if (effectName != null)
			effectName.setAlpha(0);
	}

	// Average time in ms of one sketch pass over a value x value frame
	public float calibration(int value) {

		// Times 150 runs of the sketch filter on a square frame and returns the mean milliseconds
		// per run. For value 400 the YUV Mat is 600x400 and the blur radius and sigma are both
		// (int)(11 / 800 * 400) = 5.
		int width, height;
		width = value;
		height = value;

		ImageFilterBasicArtistic basic = new ImageFilterBasicArtistic();
		Mat mPencil1 = new Mat(width, width, CvType.CV_8UC1);
		Mat mPencil2 = new Mat(width, width, CvType.CV_8UC1);
		Mat mPencil3 = new Mat(width, width, CvType.CV_8UC1);
		Mat mPencil4 = new Mat(width, width, CvType.CV_8UC1);
		Mat Sketch = new Mat(height, width, CvType.CV_8UC1);
		Mat Yuv = new Mat(height + (height / 2), width, CvType.CV_8UC1);
		Mat Gray = new Mat();
		Scalar scalar = new Scalar(255.0);

		Bitmap mInputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		// Values
		int mTheshold = 120;
		int mAlpha = 128;
		int mBrightness = 100;
		int mLevelAdjust = 200;
		int mThickness = 180;
		int mQuality = 10;
		Long t2 = 0L;
		Long t1 = System.currentTimeMillis();

		for (int i = 0; i < 150; i++) {
			// Sketch
			Imgproc.cvtColor(Yuv, Gray, Imgproc.COLOR_YUV420sp2GRAY);
			Sketch.setTo(scalar);

			int mGaussianR = (int) (((double) 11 / (double) 800) * (double) width);
			int mSigma = (int) (((double) 11 / (double) 800) * (double) height);

			basic.sketch(Gray, Sketch, mPencil1, mPencil2, mPencil3, mPencil4, mAlpha, mBrightness, mLevelAdjust, mTheshold, mThickness, mQuality, mGaussianR, mSigma);
			Utils.matToBitmap(Sketch, mInputBitmap);
		}
		t2 = System.currentTimeMillis() - t1;
		// The total time is divided by the fixed loop count of 150; a total of 1500 ms gives 10 ms
		// per run.
		float time = (t2.longValue()) / 150.0f;

		mPencil1.release();
		mPencil2.release();
		mPencil3.release();
		mPencil4.release();
		Sketch.release();
		Yuv.release();
		Gray.release();
		mInputBitmap.recycle();

		// The benchmark buffers are released and recycled above; gc is only requested afterwards.
		System.gc();
		return time;
	}

	// //////////////////////CAMERA CALIBRATION//////////////////////////////////////////////////

	void setupCamera() {
		// Needs mCamera and cameraVariables set, which getCameraInstance does; setExposure runs
		// again only when the exposure toggle is on.
		if (mCamera != null) {
			setFlash();
			setExposure();
			CalibrateDefaultFocus();
			if (exposureOn) {
				setExposure();
			}
		}
	}

	/**
	 * Prefers continuous picture focus; when only auto focus exists, it sets it and starts a
	 * single autoFocus after cancelling any focus in progress. It returns 0 on every path.
	 */
	public int CalibrateDefaultFocus() {
		if (hasFocus()) {
			List<String> FOCUS_MODES;
			Camera.Parameters params = mCamera.getParameters();
			FOCUS_MODES = params.getSupportedFocusModes();
			if (FOCUS_MODES.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				mCamera.setParameters(params);
			} else if (FOCUS_MODES.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				mCamera.setParameters(params);

				// trigger here auto focus
				mCamera.cancelAutoFocus();
				mCamera.autoFocus(this);
			}
		}
		return 0;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {

	}

	// ------------------------------EXPOSURE-----------------------------------------------------------------------

	public boolean hasFocus() {
		// Reports focus control when the camera lists at least one focus mode.
		Camera.Parameters params = mCamera.getParameters();
		List<String> FOCUS_MODES = params.getSupportedFocusModes();
		if (FOCUS_MODES != null && !FOCUS_MODES.isEmpty() && FOCUS_MODES.size() != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Shows or hides the exposure slider; when the camera reports no exposure range, it keeps the
	 * slider hidden and shows a toast naming the camera facing if that is known.
	 */
	public void changeExposureVisibility(boolean show) {
		if (mCamera != null) {
			if (isExposureSupported()) {
				if (show) {
					verticalSeekbar.setVisibility(View.VISIBLE);
					verticalSeekbar.setEnabled(true);
					verticalSeekbar.setClickable(true);
				} else {
					verticalSeekbar.setVisibility(View.INVISIBLE);
					verticalSeekbar.setEnabled(false);
					verticalSeekbar.setClickable(false);
				}
			} else {
				if (Camera_Facing != null)
					Toast.makeText(getApplicationContext(), " Exposure Not Supported in " + Camera_Facing + " camera", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(getApplicationContext(), "Error in Exposure... Please try again..!!", Toast.LENGTH_SHORT).show();
				verticalSeekbar.setVisibility(View.INVISIBLE);
				verticalSeekbar.setEnabled(false);
				verticalSeekbar.setClickable(false);
			}

		}
	}

	/**
	 * Restores the compensation stored for the current camera and moves the slider to that
	 * camera's saved position; a stored value of 0 just centres the slider at 50. It returns 0 on
	 * every path.
	 */
	public int setExposure() {
		if (isExposureSupported()) {
			if (cameraVariables.getCurrentExposure() != 0) {
				Camera.Parameters params = mCamera.getParameters();
				params.setExposureCompensation(cameraVariables.getCurrentExposure());
				mCamera.setParameters(params);

				// Camera_Facing is compared by reference here; it only ever holds the "front" and
				// "back" literals assigned in this class, which are the same string objects as
				// these literals.
				if (Camera_Facing == "front")
					verticalSeekbar.setProgress(currentProgress_front);
				else
					verticalSeekbar.setProgress(currentProgress_back);
			} else {
				verticalSeekbar.setProgress(50);
			}
		} else {
			verticalSeekbar.setVisibility(View.INVISIBLE);
			verticalSeekbar.setEnabled(false);
			verticalSeekbar.setClickable(false);
		}

		return 0;
	}

	/**
	 * Slider positions are kept per camera so switching between cameras restores each one's own
	 * exposure setting.
	 */
	int currentProgress_back = 50;
	int currentProgress_front = 50;

	/**
	 * Applies the slider value once the slider is released and saves it as the current camera's
	 * position.
	 */
	public void verticalSeekbarUP() {
		changeExposure(verticalSeekbar.prog);

		if (Camera_Facing == "front") {
			currentProgress_front = verticalSeekbar.prog;
		} else {
			currentProgress_back = verticalSeekbar.prog;
		}
	}

	/**
	 * Maps slider progress 0 to 100 onto the camera's compensation range with a dead zone around
	 * 50. With a range of -12 to 12, steps is 100 / 48 = 2.08, so progress 75 gives ceil(0.24 *
	 * 75) - 12 = 6, progress 25 gives floor(6) - 12 = -6, and progress 51 stays at 0.
	 */
	public void changeExposure(int exposureVal) {
		int exp = 0;
		if (isExposureSupported()) {
			if (minExposure != 0 && maxExposure != 0) {
				// Nothing is applied unless both bounds are non-zero, even though
				// isExposureSupported accepts a range where only one of them is non-zero.
				float range = (maxExposure - minExposure);
				float steps = 100 / (2 * range);
				if (exposureVal >= (50 + steps)) {
					exp = (int) (Math.ceil(range / verticalSeekbar.getMax() * exposureVal) + minExposure);
				} else if (exposureVal <= 50 - steps) {
					exp = (int) (Math.floor(range / verticalSeekbar.getMax() * exposureVal) + minExposure);
				}

				Camera.Parameters params = mCamera.getParameters();
				params.setExposureCompensation(exp);
				Log.i("Params", "final exposure " + exp + "  " + exposureVal + "  " + range + "  " + steps);
				mCamera.setParameters(params);
				cameraVariables.setCurrentExposure(exp);

			}
		}
	}

	/**
	 * Has the side effect of refreshing minExposure and maxExposure; exposure counts as supported
	 * when either bound is non-zero.
	 */
	public boolean isExposureSupported() {
		if (mCamera != null) {
			Camera.Parameters params = mCamera.getParameters();
			minExposure = params.getMinExposureCompensation();
			maxExposure = params.getMaxExposureCompensation();
			if (minExposure != 0 || maxExposure != 0)
				return true;
		}
		return false;
	}

	/**
	 * Picks the first available mode in the order off, auto, red-eye, so a camera with a flash
	 * always starts with it off when off is offered.
	 */
	public void setFlash() {
		if (hasFlash() && mCamera != null) {
			List<String> FLASH_MODES;
			Camera.Parameters params = mCamera.getParameters();
			FLASH_MODES = params.getSupportedFlashModes();
			if (FLASH_MODES.contains(Camera.Parameters.FLASH_MODE_OFF)) {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			} else if (FLASH_MODES.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
			} else if (FLASH_MODES.contains(Camera.Parameters.FLASH_MODE_RED_EYE)) {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_RED_EYE);
			}
			mCamera.setParameters(params);
		}
	}

	/**
	 * A camera whose only flash mode is "off" counts as having no flash, as do a null or empty
	 * list.
	 */
	public boolean hasFlash() {
		if (mCamera != null) {
			Camera.Parameters params = mCamera.getParameters();
			List<String> FLASH_MODES;
			FLASH_MODES = params.getSupportedFlashModes();
			if (FLASH_MODES == null) {
				return false;
			}
			if (FLASH_MODES.isEmpty()) {
				return false;
			}
			if (FLASH_MODES.size() == 1 && FLASH_MODES.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)) {
				return false;
			}
			return true;
		}
		return false;
	}

	/************************************************ SIZES CALIBRATIONS *********************************************/
	public boolean calibrateSizes() {
		// Stored sizes are keyed by facing, such as "previewWidthback", so Camera_Facing must
		// already be set by getCameraInstance before this runs.
		previewWidth = preferenceFile.getInt("previewWidth" + Camera_Facing, 0);
		previewHeight = preferenceFile.getInt("previewHeight" + Camera_Facing, 0);
		CameraSpeedValue = preferenceFile.getFloat("CameraSpeedValue", 0);

		// First path: sizes stored for this camera are applied directly and no calibration runs.
		if (previewWidth != 0 && previewHeight != 0) {

			Camera.Parameters params = mCamera.getParameters();
			pictureWidth = preferenceFile.getInt("pictureWidth" + Camera_Facing, 0);
			pictureHeight = preferenceFile.getInt("pictureHeight" + Camera_Facing, 0);
			surfaceWidth = preferenceFile.getInt("surfaceWidth" + Camera_Facing, 0);
			surfaceHeight = preferenceFile.getInt("surfaceHeight" + Camera_Facing, 0);
			params.setPreviewSize(previewWidth, previewHeight);
			params.setPictureSize(pictureWidth, pictureHeight);
			mCamera.setParameters(params);

		} else if (CameraSpeedValue > 0) {

			// Second path: a benchmark exists but this camera has no stored sizes, as after a
			// first switch to the other camera, so sizes are chosen and stored from the benchmark.
			calibrateTheOtherHalf(CameraSpeedValue);

		} else {
			// Third path: no benchmark yet, so the first listed preview and picture sizes are
			// used, the surface matches the preview, and the first preview frame starts the
			// benchmark that rebuilds the camera.
			Toast.makeText(getApplicationContext(), "Initializing Camera ... Please Wait..!!", Toast.LENGTH_LONG).show();
			effectName.setText("Initializing ...");
			effectName.setVisibility(View.VISIBLE);
			effectName.setAlpha(1);
			effectName.invalidate();
			Camera.Parameters params = mCamera.getParameters();
			List<Camera.Size> list = params.getSupportedPreviewSizes();

			previewWidth = list.get(0).width;
			previewHeight = list.get(0).height;
			surfaceWidth = previewWidth;
			surfaceHeight = previewHeight;
			list.clear();
			List<Camera.Size> list2 = params.getSupportedPictureSizes();
			pictureWidth = list2.get(0).width;
			pictureHeight = list2.get(0).height;
			list2.clear();
		}

		return true;

	}

	/**
	 * With no facing chosen yet the back camera is tried first and the front camera is the
	 * fallback; otherwise the stored facing is opened again. cameraVariables is switched to match
	 * the camera that was opened.
	 */
	public Camera getCameraInstance() {
		Camera c = null;
		try {
			if (Camera_Facing == null) {
				c = openBackFacingCamera();
				cameraVariables = backCameraVariables;
				if (c == null) {
					c = openFrontFacingCamera();
					cameraVariables = frontCameraVariables;
				}
			} else if (Camera_Facing.equals("back")) {
				c = openBackFacingCamera();
				cameraVariables = backCameraVariables;
			} else if (Camera_Facing.equals("front")) {
				c = openFrontFacingCamera();
				cameraVariables = frontCameraVariables;
			}
		} catch (Exception e) {
			// Any failure to open shows a dialog and is rethrown as a RuntimeException, which the
			// caller in onResume catches.
			new AlertDialog.Builder(CameraActivity.this).setTitle("Unable to launch Camera").setMessage("Camera already in use somewhere. You'll have to comeback later!").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			}).setIcon(android.R.drawable.ic_dialog_alert).show();
			throw new RuntimeException(e);
		}

		return c;
	}

	/**
	 * Enables the switch icon when the device has more than one camera, then opens the first
	 * back-facing camera and stores its facing. With none found, camIdx ends equal to the camera
	 * count and null is returned.
	 */
	public Camera openBackFacingCamera() throws RuntimeException {
		int cameraCount = 0;
		Camera cam = null;
		CameraInfo cameraInfo = new CameraInfo();
		cameraCount = Camera.getNumberOfCameras();
		if (cameraCount > 1) {
			switchCam.setClickable(true);
			switchCam.setEnabled(true);
			switchCam.setVisibility(View.VISIBLE);
			switchCam.setOnClickListener(this);
			numberOfCameras = 2;
		}

		for (camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
				cam = Camera.open(camIdx);
				Camera_Facing = "back";
				editPreference.putString("Camera_Facing", Camera_Facing);
				editPreference.apply();
				break;
			}
		}
		return cam;
	}

	/**
	 * Mirror of openBackFacingCamera for the front-facing camera.
	 */
	public Camera openFrontFacingCamera() throws RuntimeException {
		int cameraCount = 0;
		Camera cam = null;
		CameraInfo cameraInfo = new CameraInfo();
		cameraCount = Camera.getNumberOfCameras();
		if (cameraCount > 1) {
			switchCam.setClickable(true);
			switchCam.setEnabled(true);
			switchCam.setVisibility(View.VISIBLE);
			switchCam.setOnClickListener(this);
			numberOfCameras = 2;
		}
		for (camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
				cam = Camera.open(camIdx);
				Camera_Facing = "front";
				editPreference.putString("Camera_Facing", Camera_Facing);
				editPreference.apply();
				break;
			}
		}
		return cam;
	}

	/**
	 * Routes a seek bar change by the selected tab and the bar's name, storing the value both in
	 * the effect's own field and in updatedSeekValues so a later refresh or resume can restore it.
	 */
	@Override
	public void onSeekChanged(String progressTag, String seekbarName, int progress) {

		if (selectedTag != null) {
			if (selectedTag.equalsIgnoreCase(STROKE)) {
				if (seekbarName.equalsIgnoreCase("Width")) {
					stroke_width = progress;
					upper.setStrokeWidth(stroke_width);
					updatedSeekValues[0] = progress;
				} else if (seekbarName.equalsIgnoreCase("Opacity")) {
					stroke_opacity = progress;
					upper.setStrokeAlpha(stroke_opacity);
					updatedSeekValues[1] = progress;
				}
			} else if (selectedTag.equalsIgnoreCase(BLUR_TAG)) {

				Log.i("Main", " Seekchange " + "  " + progress + " tag of seek " + seekbarName);
				// For blur, the "Amount" bar writes index 0 and any other bar name writes index 1
				// of the per-type arrays, and the live filter is rebuilt for the blur type last
				// picked from the upper view.
				if (seekbarName.equalsIgnoreCase("Amount")) {
					Log.i("Main", " Seekchange " + "inside if" + "  " + progress + " tag of seek " + seekbarName);
					blur_amount = progress;
					updatedSeekValues[0] = progress;
					{
						if (blurClicked != null) {
							if (blurClicked.contains("Radial")) {
								radial[0] = progress;
								onUpperViewIconClickedKohli("Radial", radial[0], radial[1]);
							} else if (blurClicked.contains("Zoom")) {
								zoom[0] = progress;
								onUpperViewIconClickedKohli("Zoom", zoom[0], zoom[1]);
							} else if (blurClicked.contains("Linear")) {
								linear[0] = progress;
								onUpperViewIconClickedKohli("Linear", linear[0], linear[1]);
							} else if (blurClicked.contains("Median")) {
								// Median only records the value; no filter is rebuilt for it here.
								median[0] = progress;
							} else if (blurClicked.contains("Gaussian")) {
								gaussian[0] = progress;
								onUpperViewIconClickedKohli("Gaussian", gaussian[0], 0);
							}
						} else {
							// With no blur type picked yet, the amount bar drives a Gaussian blur;
							// the second bar only stores its value in this case.
							gaussian[0] = progress;
							onUpperViewIconClickedKohli("Gaussian", progress, 0);
						}
					}
				} else {
					blur_repetitions = progress;
					updatedSeekValues[1] = progress;

					if (blurClicked != null) {
						if (blurClicked.contains("Radial")) {
							radial[1] = progress;
							onUpperViewIconClickedKohli("Radial", radial[0], radial[1]);
						} else if (blurClicked.contains("Zoom")) {
							zoom[1] = progress;
							onUpperViewIconClickedKohli("Zoom", zoom[0], zoom[1]);
						} else if (blurClicked.contains("Linear")) {
							linear[1] = progress;
							onUpperViewIconClickedKohli("Linear", linear[0], linear[1]);
						} else if (blurClicked.contains("Median")) {
							median[1] = progress;
						} else if (blurClicked.contains("Gaussian")) {
							gaussian[1] = progress;
							onUpperViewIconClickedKohli("Gaussian", gaussian[0], 0);
						}
					}
				}
			} else if (selectedTag.equalsIgnoreCase(COLOROVERLAY_TAG)) {
				if (seekbarName.equalsIgnoreCase("Amount")) {
					coloroverlay_amount = progress;
					upper.colorOverlayAlpha(coloroverlay_amount);
					updatedSeekValues[0] = progress;
				}

			} else if (selectedTag.equalsIgnoreCase(SHAPES_TAG)) {
				if (seekbarName.equalsIgnoreCase("Size")) {
					shape_size = progress;
					upper.setSeekbarShapeSize(shape_size);
					updatedSeekValues[0] = progress;
				}
			}
		}

	}

	/**
	 * Called when a blur type icon on the upper view is chosen; it records the choice and its
	 * values, which requires seekValue to already be a two-slot array from opening the blur tab.
	 */
	@Override
	public void onUpperViewIconClicked(String tag, int amount, int repetitions) {
		blurClicked = tag;
		seekValue[0] = amount;
		seekValue[1] = repetitions;
		blur_amount = amount;
		blur_repetitions = repetitions;
		onUpperViewIconClickedKohli(tag, amount, repetitions);
		Log.i("CaMERAAAAA Activity", " tag   " + tag + "  " + amount + "  " + repetitions);
	}

	/**
	 * Puts the blur type and both values on the upper view and builds the matching live filter.
	 * Radial, Zoom and Linear get a FilterRepresentationBlurTypes passed to initLive at the
	 * preview size; Gaussian and resetblur release the live filter, and resetblur also clears the
	 * upper view's type. Camera_Facing must be set for the Radial and Linear branches.
	 */
	public void onUpperViewIconClickedKohli(String tag, int amount, int repetitions) {
		blurType = tag;
		if (upper != null && tag != null) {

			upper.blurType = tag;
			upper.blurVal1 = amount;
			upper.blurVal2 = repetitions;
			Log.i("CameraActivity", " tag   " + tag + "  " + amount + "  " + repetitions);
			// The strength value 0 to 100 is reduced to 0, 2, 4 or 8 passes; 90 gives 8 and 50
			// gives 2.
			int rep = 0;
			if (repetitions <= 25) {
				rep = 0;
			} else if (repetitions <= 50) {
				rep = 2;
			} else if (repetitions <= 75) {
				rep = 4;
			} else {
				rep = 8;
			}
			// The amount sets the largest angle out of 45 degrees: an amount of 18 gives 8.1. The
			// sign argument is 1 for the back camera and -1 for the front one.
			if (tag.contains("Radial")) {
				double maxAngle = (amount / 100.0) * 45.0;
				if (Camera_Facing.equalsIgnoreCase("back")) {
					filterRep = new FilterRepresentationBlurTypes("radialBlur", "radialBlur", null, new SeekBarRepresentation("", 0, rep, 8), new SeekBarRepresentation("", -1, 1, 1), new SeekBarDoubleRepresentation("", 0, maxAngle, 45));
				} else {
					filterRep = new FilterRepresentationBlurTypes("radialBlur", "radialBlur", null, new SeekBarRepresentation("", 0, rep, 8), new SeekBarRepresentation("", -1, -1, 1), new SeekBarDoubleRepresentation("", 0, maxAngle, 45));
				}
				if (blur == null)
					blur = new ImageFilterBlurTypes();
				blur.initLive(previewWidth, previewHeight, filterRep, getApplicationContext());
			} else if (tag.contains("Zoom")) {
				// The zoom amount is passed unchanged on a 0 to 100 scale along with the pass
				// count.
				filterRep = new FilterRepresentationBlurTypes("zoomBlur", "zoomBlur", null, new SeekBarRepresentation("", 0, rep, 8), new SeekBarDoubleRepresentation("", 0, amount, 100), new SeekBarRepresentation("", 1, 1, -1));
				if (blur == null)
					blur = new ImageFilterBlurTypes();
				blur.initLive(previewWidth, previewHeight, filterRep, getApplicationContext());
			} else if (tag.contains("Linear")) {
				// Uses the same angle rule as the orientation listener, so a blur chosen before
				// and after a rotation lines up.
				upper.linearAngle = current_Orientation - 360;
				int ANGLE = 90;
				if (Camera_Facing.equals("front")) {
					if (current_Orientation == 90 || current_Orientation == 270) {
						ANGLE = upper.linearAngle + 90;
					} else {
						ANGLE = upper.linearAngle + 270;
					}
				} else {
					ANGLE = upper.linearAngle - 90;
				}
				Log.i("onuppervie clicked kohli  ", "onuppervie clicked kohli   ==" + current_Orientation + "   " + ANGLE + "  " + upper.linearAngle);
				filterRep = new FilterRepresentationBlurTypes("linearBlur", "linearBlur", null, new SeekBarRepresentation("", 0, rep, 8), new SeekBarFloatRepresentation("", 0, upper.blurVal1, 100), new SeekBarDoubleRepresentation("", 0, ANGLE, 100));
				if (blur == null)
					blur = new ImageFilterBlurTypes();
				blur.initLive(previewWidth, previewHeight, filterRep, getApplicationContext());
			} else if (upper.blurType.contains("Gaussian")) {
				// Gaussian blur is computed inside the frame step, so the live filter is released
				// and lower.bitmap cleared first.
				if (blur != null) {
					if (lower != null)
						lower.bitmap = null;
					blur.releaseLive();
					blur = null;
				}
				filterRep = null;
			} else if (upper.blurType.contains("resetblur")) {
				if (blur != null) {
					if (lower != null)
						lower.bitmap = null;
					blur.releaseLive();
					blur = null;
				}
				filterRep = null;
				upper.blurType = null;
			}
		}
	}

	/**
	 * The tag of the last blur icon picked on the upper view; onSeekChanged uses it to decide
	 * which blur type a slider moves.
	 */
	public String blurClicked = null;

	@Override
	public void onFreeEffectClicked(String type) {

	}

	String blurType = null;
	/**
	 * Color codes are kept as "a,r,g,b" strings so the rebuilt upper view can be given them again
	 * after a resume.
	 */
	String colorCodeColorOverlay = "255,0,0,0";
	String colorCodeStroke = "255,255,255,255";

	/**
	 * Parses a code such as "255,0,0,0" into Color.argb(255, 0, 0, 0) and applies it to the stroke
	 * or the overlay depending on the open tab. The code needs four comma-separated integers;
	 * fewer parts or a non-number throw.
	 */
	@Override
	public void onColorPaletteClicked(String colorCode) {
		String[] color = colorCode.split(",");
		if (selectedTag.equals(STROKE)) {
			colorCodeStroke = colorCode;
			upper.setPathColor(Color.argb(Integer.parseInt(color[0]), Integer.parseInt(color[1]), Integer.parseInt(color[2]), Integer.parseInt(color[3])));
		} else if (selectedTag.equals(COLOROVERLAY_TAG)) {
			colorCodeColorOverlay = colorCode;
			upper.setColorOverlay(Color.argb(Integer.parseInt(color[0]), Integer.parseInt(color[1]), Integer.parseInt(color[2]), Integer.parseInt(color[3])));
		}

	}

	String ROTATION_PLUS = "rotationPlus";
	String ROTATION_MINUS = "rotationMinus";

	@Override
	public void onShapeOptionsClicked(String tag) {
		// Rotation tags are passed to the upper view; any other tag closes the seek bar and
		// reopens the shape grid so a new shape can be picked.
		if (tag.equals(ROTATION_PLUS) || tag.equals(ROTATION_MINUS)) {
			if (upper != null) {
				upper.rotationClik(tag);
			}
		} else {
			if (getFragmentManager().findFragmentByTag("SeekBarFragmentCamera") != null) {
				if (getFragmentManager().findFragmentByTag("Level1FragmentCamera") != null) {
					((Level1FragmentCamera) getFragmentManager().findFragmentByTag("Level1FragmentCamera")).resetColor(selectedTag);
				}
				getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("SeekBarFragmentCamera")).commit();
				if (bottomContainer != null)
					bottomContainer.removeAllViews();
			}
			getFragmentManager().beginTransaction().replace(R.id.shapeParentFragmentCamera, new ShapeCategoryCamera(), "ShapeCategoryCamera").commit();
		}

	}

	@Override
	public void onClick(View v) {
		// Only views that carry a tag reach here, since getTag is dereferenced before any check;
		// the switch and capture icons are the ones registered with this listener.
		String temp = v.getTag().toString();
		if (temp != null) {
			if (temp.equals(SWITCH_CAM)) {
				if (mCamera != null) {
					// The flag goes up before teardown so a frame still queued on the handler
					// skips the views and Mats about to be released; onResume clears it again.
					switchCameraBool = true;
					mCamera.stopPreview();
					if (RGB != null) {
						RGB.release();
						RGB = null;
					}
					mCamera.setPreviewCallback(null);
					if (mPreview != null) {
						mPreview.actvityObj = null;
						mPreview.mCamera = null;
					}
					mPreview = null;
					if (upper != null && upper != savingView) {
						upper.release();
					}
					if (lower != null) {
						lower.release();
					}
					upper = null;
					lower = null;
					if (blur != null) {
						blur.releaseLive();
						blur = null;
					}
					if (gaussianBlurBitmap != null) {
						gaussianBlurBitmap.recycle();
						gaussianBlurBitmap = null;
					}
					if (preview != null)
						preview.removeAllViews();
					if (papa != null) {
						papa.removeAllViews();
					}
					preview = null;
					mCamera.release();
					mCamera = null;
					if (mPreview != null) {
						mPreview.mCamera = null;
					}
					// The facing is flipped before onResume so getCameraInstance opens the other
					// camera and calibrateSizes reads that camera's stored sizes.
					if (Camera_Facing.equals("front")) {
						Camera_Facing = "back";
					} else {
						Camera_Facing = "front";
					}
					angle = -100000;
					scale = -1;
					dx = -100000;
					dy = -100000;
					onResume();
				}
			} else if (temp.equals(CAPTURE) && mPreview != null && mPreview.inPreview) {
				// The button and inPreview are turned off so repeat taps are ignored and
				// onPreviewFrame drops frames during the capture; onPostExecute turns both back
				// on.
				capture.setClickable(false);
				capture.setEnabled(false);
				mPreview.inPreview = false;
				if (mCamera != null) {
					// The orientation listener is paused so current_Orientation stays fixed at the
					// capture angle, which the save task uses for its final rotation.
					orientation_listener.disable();
					mCamera.takePicture(shutterCallback, null, photoCallback);
				} else {
					capture.setClickable(true);
					capture.setEnabled(true);
					mPreview.inPreview = true;
				}
			}
		}
	}

	/**
	 * Step count for the camera zoom, changed by the volume keys and reset to 0 on each resume.
	 */
	int zoomVal = 0;

	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		public void onShutter() {
		}
	};


	// BACKGROUND SAVING AFTER PICTURE

	Camera.PictureCallback photoCallback = new Camera.PictureCallback() {
		// The save runs on a background task and the preview is started again right away, since
		// the camera stops its preview after takePicture.
		public void onPictureTaken(byte[] data, Camera camera) {
			SavePhotoTask savePhoto = new SavePhotoTask();										// AsyncTask Creating instance
			savePhoto.execute(data);
			camera.startPreview();
		}
	};

	/**
	 * Shape type chosen in the grid; it is passed to each rebuilt upper view so the shape survives
	 * a resume.
	 */
	int pathType = -1;
	/** The view a running save draws with; a pause or camera switch meanwhile leaves it whole. */
	CameraUpperView savingView = null;
	/**
	 * Saves one captured picture. The constructor runs on the main thread and records the current
	 * upper view; doInBackground writes the raw file, reloads it, crops it to the surface's aspect
	 * ratio, rotates and mirrors it, lets the saved view draw on it and writes it back;
	 * onPostExecute restores the capture UI and opens the preview or adds the file to the gallery.
	 */
	class SavePhotoTask extends AsyncTask<byte[], String, String> {
		boolean error = false;

		String address = null;
		// Read here, on the main thread, since a pause during the save releases the camera.
		int pictureFormat = mCamera.getParameters().getPictureFormat();
		/**
		 * Runs on the main thread when the task is created, so the upper view it keeps is the one
		 * that was live at capture time.
		 */
		public SavePhotoTask() {
			phoolPattiDialog = new CustomDialog(CameraActivity.this);
			savingView = upper;
		}

		/**
		 * The progress dialog is non-cancellable and blocks input until onPostExecute dismisses
		 * it; show failures are only logged.
		 */
		@Override
		protected void onPreExecute() {
			try {
				phoolPattiDialog.setPhoolVisible(true);
				phoolPattiDialog.messageString("Taking Picture");
				phoolPattiDialog.setScreenDimens(screenWidth, screenHeight);
				phoolPattiDialog.setCancelable(false);
				phoolPattiDialog.setCanceledOnTouchOutside(false);
				phoolPattiDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	
		@Override
		protected String doInBackground(byte[]... jpeg) {

			try {

				// Directory and name of saved photo.
				File photoDir = new File(Environment.getExternalStorageDirectory(), "Overam");
				// Directory fallback order: an "Overam" folder under external storage, then the
				// public Pictures folder, then DCIM, then the storage root itself.
				if (!photoDir.exists()) {
					if (!photoDir.mkdirs()) {
						Log.i("CAMERA ACTIVITY", "failed to create directory");
						photoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
						if (!photoDir.exists()) {
							if (!photoDir.mkdirs()) {
								photoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
								if (!photoDir.exists()) {
									if (!photoDir.mkdirs()) {
										photoDir = new File(Environment.getExternalStorageDirectory().getPath());
									}
								}
							}
						}
					}
				}

				// Store image name with timestamp

				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				// The file name carries the capture time down to the second, for example "Overam_"
				// followed by a yyyyMMdd_HHmmss stamp and ".jpg".
				address = photoDir.getPath() + File.separator + "Overam" + '_' + timeStamp + ".jpg";
				File mediaFile = new File(address);

				// JPEG bytes are written as they are; NV21 or any other format is wrapped as NV21
				// or YUY2 at the picture size and compressed to JPEG at quality 100.
				if (pictureFormat == ImageFormat.JPEG) {

					try (FileOutputStream fos = new FileOutputStream(mediaFile.getPath())) {
						fos.write(jpeg[0]);
						fos.flush();
					}

				} else {

					YuvImage yuvi;
					if (pictureFormat == ImageFormat.NV21) {
						yuvi = new YuvImage(jpeg[0], ImageFormat.NV21, pictureWidth, pictureHeight, null);
					} else {
						yuvi = new YuvImage(jpeg[0], ImageFormat.YUY2, pictureWidth, pictureHeight, null);
					}

					Rect rect = new Rect(0, 0, pictureWidth, pictureHeight);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					yuvi.compressToJpeg(rect, 100, baos);

					try (FileOutputStream fos = new FileOutputStream(mediaFile.getPath())) {
						fos.write(baos.toByteArray());
						fos.flush();
					}
				}
				// SAVE FILE USING OPENCV LIBRARY
				CameraInfo info = new CameraInfo();
				// Only the sensor mounting angle is used for this first rotation; for the front
				// camera (o + 360) % 360 equals o, so both branches give the sensor angle itself.
				Camera.getCameraInfo(camIdx, info);
				int temp_rotation = 0;
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					temp_rotation = (info.orientation + 360) % 360;
				} else { // back-facing camera
					temp_rotation = info.orientation % 360;
				}
				// Decoding bounds only reads the JPEG's width and height without loading its
				// pixels.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(address, options);
				double actualWidth = options.outWidth;
				double actualHeight = options.outHeight;

				logHeap("saving");
				long maxHeap = Runtime.getRuntime().maxMemory();
				long totalHeap = Runtime.getRuntime().totalMemory();
				long freeHeap = Runtime.getRuntime().freeMemory();

				// The budget is the heap still obtainable, with a 5% margin, at 8 bytes per pixel:
				// with 256 MB max, 100 MB total and 20 MB free that is 176 MB * 0.95, and maxDimen
				// is sqrt(175321907 / 8), about 4681 pixels.
				double left = (double) (maxHeap - totalHeap + freeHeap);
				left = (int) (0.95 * left);
				// hd is never set true, so maxDimen is always capped by MAX_CAMERA_SAVE_SIZE_LOW.
				boolean hd = false;
				double maxDimen = Math.sqrt(left / (4 * 2));
				Log.i("save bitamp ", "maxDimen ==== " + maxDimen + "     actual " + actualWidth + "  " + actualHeight);
				Log.i("dimes ", "prw prh piw pih suw suh scrw scrh" + Camera_Facing + "  " + previewWidth
						+ "  " + previewHeight + "  " + pictureWidth + "  " + pictureHeight + "  " + surfaceWidth + "  " + surfaceHeight + "  " + screenWidth + "  " + screenHeight);
				// imread loads the full JPEG at its stored size; the resize below only runs when
				// that exceeds the memory-based limit.
				Mat mat_initial = Highgui.imread(address);
				if (hd) {
					if (maxDimen > StaticVariables.MAX_CAMERA_SAVE_SIZE_UPPER_LIMIT)
						maxDimen = StaticVariables.MAX_CAMERA_SAVE_SIZE_UPPER_LIMIT;
				} else {
					if (maxDimen > StaticVariables.MAX_CAMERA_SAVE_SIZE_LOW) {
						maxDimen = StaticVariables.MAX_CAMERA_SAVE_SIZE_LOW;
					}
				}
				// sur_ratio is surface height over width, and the size limits keep that ratio
				// within maxDimen squared pixels: with a ratio of 1.333 and maxDimen 2000,
				// MaxreqWidth is sqrt(2000 * 2000 * 1.333) = 2309 and MaxreqHeight is 2309 / 1.333
				// = 1732.
				double sur_ratio = (surfaceHeight * 1.0) / (surfaceWidth * 1.0);
				int MaxreqWidth = (int) Math.sqrt(maxDimen * maxDimen * sur_ratio);
				int MaxreqHeight = (int) (MaxreqWidth / sur_ratio);
				double pic_ratio = actualWidth / actualHeight;
				int reqWidth, reqHeight;

				// pic_ratio is the image width over height; the comparison decides whether the
				// crop is limited by width or by height. When the limit already covers the picture
				// size, the crop is computed at that size without resizing.
				if (sur_ratio >= pic_ratio) {

					if (MaxreqWidth >= pictureWidth) {
						reqWidth = pictureWidth;
						reqHeight = (int) (reqWidth / sur_ratio);
					} else {
						reqWidth = MaxreqWidth;
						reqHeight = (int) (reqWidth / sur_ratio);

						double r = (double) reqWidth / actualWidth;
						Size sz = new Size(reqWidth, (int) (actualHeight * r));
						Imgproc.resize(mat_initial, mat_initial, sz);
					}
				} else {
					if (MaxreqHeight >= pictureHeight) {

						reqHeight = pictureHeight;
						reqWidth = (int) (reqHeight * sur_ratio);
						Log.i("kohli1 ", "" + MaxreqHeight + "  " + reqHeight + "  " + reqWidth);
					} else {
						reqHeight = MaxreqHeight;
						reqWidth = (int) (reqHeight * sur_ratio);

						double r = (double) reqHeight / actualHeight;
						
						Size sz = new Size((int) (actualWidth * r), reqHeight);
						Imgproc.resize(mat_initial, mat_initial, sz);
						Log.i("kohli 2", "" + MaxreqHeight + "  " + reqHeight + "  " + reqWidth + "  " + mat_initial.width() + "  " + mat_initial.height());
					}
				}
				// The sizes are read again from the Mat because a resize above may have changed
				// them.
				actualWidth = mat_initial.width();
				actualHeight = mat_initial.height();

				// crop to even dimensions around the centre
				if (reqWidth % 2 == 1) {
					// Odd crop sides are trimmed by one pixel, so 1201 becomes 1200.
					reqWidth = reqWidth - 1;
				}
				if (reqHeight % 2 == 1) {
					reqHeight = reqHeight - 1;
				}
								
				// The crop is centred: a 1600x1300 image cropped to 1600x1200 gives x = 0 and y =
				// 50.
				int x_ = (int) ((actualWidth - reqWidth) / 2.0);
				int y_ = (int) ((actualHeight - reqHeight) / 2.0);

				org.opencv.core.Rect roi = new org.opencv.core.Rect(x_, y_, reqWidth, reqHeight);
				// clone copies the region out so mat_initial can be released right after.
				Mat mat = mat_initial.submat(roi).clone();

				mat_initial.release();

				// A transpose followed by a flip around the y axis turns the image 90 degrees
				// clockwise, the same step twice gives 180, and a transpose with a flip around the
				// x axis turns it 90 degrees the other way for 270.
				if (temp_rotation == 90) {
					Core.flip(mat.t(), mat, 1);
				} else if (temp_rotation == 180) {
					Core.flip(mat.t(), mat, 1);
					Core.flip(mat.t(), mat, 1);
				} else if (temp_rotation == 270) {
					Core.flip(mat.t(), mat, 0);
				}

				// Front camera pictures are then mirrored left to right.
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					Core.flip(mat, mat, 1);
				}


				// Imread returns BGR, and this swap of red and blue puts mat in RGB order before
				// savingView.save draws onto it.
				Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGB2BGR);

				savingView.save(mat);
				// The final turn uses the angle frozen at capture: 0 gives 360, which matches no
				// branch and leaves the image alone, 90 gives 270, 270 gives 90 and 180 stays 180.
				int rot = 360 - current_Orientation;
				Log.i("rot ==", "rot == " + rot);
				if (rot == 90) {
					Core.flip(mat.t(), mat, 1);
				} else if (rot == 180) {
					Core.flip(mat.t(), mat, 1);
					Core.flip(mat.t(), mat, 1);
				} else if (rot == 270) {
					Core.flip(mat.t(), mat, 0);
				}

				// The finished image overwrites the raw file at the same path, so only the
				// processed picture remains.
				Highgui.imwrite(address, mat);
				mat.release();

			} catch (Exception e) {
				// Any failure marks the save as failed so onPostExecute shows an error toast
				// instead of opening or publishing the file.
				error = true;
				e.printStackTrace();
			}
			return (null);
		}

		
		/**
		 * Runs on the main thread after the save: it dismisses the dialog, releases a saved view
		 * left behind by a pause or switch, turns capture and frame processing back on, resumes
		 * the orientation listener, then opens PreviewActivity with the path when preview is on or
		 * adds the file to the gallery when it is off.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (phoolPattiDialog != null && phoolPattiDialog.isShowing()) {
					phoolPattiDialog.dismiss();
				}
				// A view that a pause or switch left for this save is released now.
				if (savingView != upper)
					savingView.release();
				// Cleared so later teardowns release the live upper view normally again.
				savingView = null;
				
				capture.setClickable(true);
				capture.setEnabled(true);
				if (mPreview != null)
					mPreview.inPreview = true;
				orientation_listener.enable();
				
				File f = new File(address);
				// A file is opened or published only when no error was recorded and the file
				// exists.
				if (!error && f.exists()) {
					if (previewOn) {
						Intent i = new Intent(getApplicationContext(), PreviewActivity.class);
						i.putExtra("imageAddress", address);
						overridePendingTransition(R.anim.fade_in_sticker, R.anim.fade_out_sticker);
						startActivity(i);
					} else
						FileUtils.addImageToGallery(address, getApplicationContext());
				} else {
					Toast.makeText(getApplicationContext(), " Some Error Occured ...", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Returns the largest power-of-two divisor that keeps both halved sides above the requested
	 * size. For a 4000x3000 image and a 1000x750 request the halves are 2000 and 1500; 1500 / 2 =
	 * 750 is not above 750, so the result is 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2
			// and keeps both height and width larger than the requested
			// height
			// and width.
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	public void calibrateTheOtherHalf(float value) {
		// On the first calibrated start a demo overlay is added; tapping it or pressing back
		// removes it and stores that it was shown.
		boolean showDemolayout = preferenceFile.getBoolean("showDemolayout", true);
		if (showDemolayout) {
			demoLayout = new DemoActivity(this);
			demoLayout.setScreenDimens(screenWidth, screenHeight);
			demoLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean showDemolayout = preferenceFile.getBoolean("showDemolayout", true);
					if (showDemolayout) {
						demoLayout.setClickable(false);
						demoLayout.setEnabled(false);
						mainContainer.removeView(demoLayout);
						editPreference.putBoolean("showDemolayout", false);
						editPreference.apply();
					}
				}
			});
			mainContainer.addView(demoLayout);
		}
		CameraSpeedValue = value;

		// Turns the benchmark into the largest allowed preview side, picks preview and picture
		// sizes and the surface size from it, stores them under keys for the current camera and
		// applies them to the camera.
		double ratio = -1;
		double left = 0;
		double right = 1;
		int num = 0;
		double maxPreviewDimension = 256;

		// A slow enough benchmark stops at 300: with 80 ms per run, 80 * 0.62 = 49.6 is at least
		// 47.
		if (TimeCompareConstant <= CameraSpeedValue * timeRatios[0]) {
			maxPreviewDimension = 300;
			editPreference.putFloat("maxPreviewDimension", (float) maxPreviewDimension);
			editPreference.apply();
		} else {
			// Otherwise the loop finds the ratio pair whose products bracket 47. With 10 ms per
			// run the pair at index 5 gives 41.5 and 54.5, so num is 5. If no pair brackets it,
			// the loop ends with the last pair, index 8.
			for (int i = 0; i < timeRatios.length - 1; i++) {
				left = CameraSpeedValue * timeRatios[i];
				num = i;
				right = CameraSpeedValue * timeRatios[i + 1];
				if (left <= TimeCompareConstant && right >= TimeCompareConstant) {
					break;
				}
			}
			// x places 47 between the two products on a 0 to 100 scale: (47 - 41.5) * 100 / 13 =
			// 42.3, so the side is 300 + 500 + 42.3 = 842.3 before the 1.5 scale.
			double x = (TimeCompareConstant - left) * 100.0 / (right - left);
			maxPreviewDimension = 300 + num * 100 + x;
			Log.i("maxPreviewDimension", "maxPreviewDimension   " + Camera_Facing + "  " + maxPreviewDimension + "  " + CameraSpeedValue);
		}

		maxPreviewDimension = maxPreviewDimension * 1.5;
		List<Camera.Size> list = mCamera.getParameters().getSupportedPreviewSizes();

		double height;
		double width;
		// ratio is the screen's height over width, for example 1920 / 1080 = 1.778; preview sizes
		// count as matching when their width over height lies between 1.2 and that ratio plus
		// 0.025.
		ratio = 1.0 * screenHeight / screenWidth;
		double sizeRatio = 0;
		width = 0.0;
		height = 0.0;
		double limit, compare_ratio;
		compare_ratio = 0.025 + ratio;
		// Picks the largest matching size whose area fits maxPreviewDimension squared. With the
		// limit at 1263.5, 1280x720 (921600 pixels, ratio 1.778) fits, while 1920x1080 (2073600
		// pixels) is too big.
		for (int i = 0; i < list.size(); i++) {
			sizeRatio = (list.get(i).width * 1.0) / (list.get(i).height * 1.0);
			Log.i("preview", "previw  " + list.get(i).width + "  " + list.get(i).height);
			if (sizeRatio >= 1.2 && sizeRatio <= compare_ratio) {

				limit = list.get(i).width * list.get(i).height;
				if (limit <= maxPreviewDimension * maxPreviewDimension) {
					if (limit > width * height) {
						width = list.get(i).width;
						height = list.get(i).height;

					}
				}
			}
		}
		previewWidth = (int) width;
		previewHeight = (int) height;

		// fall back to the smallest size with a suitable aspect ratio
		double minWidth = 10000.0;
		double minHeight = 10000.0;
		// When no matching size fits the area limit, the smallest matching size is taken
		// regardless of area; the 10000 bounds make the first match always win the first
		// comparison.
		if (previewWidth == 0 || previewHeight == 0) {
			for (int i = 0; i < list.size(); i++) {
				sizeRatio = (list.get(i).width * 1.0) / (list.get(i).height * 1.0);

				if (sizeRatio >= 1.2 && sizeRatio <= compare_ratio) {

					limit = list.get(i).width * list.get(i).height;
					if (limit < minWidth * minHeight) {
						width = list.get(i).width;
						height = list.get(i).height;
						minWidth = width;
						minHeight = height;
					}
				}
			}
			previewWidth = (int) width;
			previewHeight = (int) height;
		}

		// Cleared so the landscape search below starts its area comparison from zero.
		width = 0;
		height = 0;

		// otherwise accept any landscape size
		if (previewWidth == 0 || previewHeight == 0) {
			// Last resorts ignore the aspect ratio: first the largest landscape size within the
			// area limit, then the smallest landscape size of any area.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).width >= list.get(i).height) {
					limit = list.get(i).width * list.get(i).height;
					if (limit <= maxPreviewDimension * maxPreviewDimension) {
						if (limit > width * height) {
							width = list.get(i).width;
							height = list.get(i).height;

						}

					}
				}
			}
			previewWidth = (int) width;
			previewHeight = (int) height;
			if (previewWidth == 0 || previewHeight == 0) {
				minWidth = 10000.0;
				minHeight = 10000.0;
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).width >= list.get(i).height) {
						limit = list.get(i).width * list.get(i).height;
						if (limit < minWidth * minHeight) {
							width = list.get(i).width;
							height = list.get(i).height;
							minWidth = width;
							minHeight = height;
						}
					}
				}
				previewWidth = (int) width;
				previewHeight = (int) height;
			}
		}
		list.clear();
		// Picture sizes must be no wider in ratio than the preview and have a width strictly
		// between MAX_CAMERA_SAVE_SIZE_HD and MAX_CAMERA_SAVE_SIZE_UPPER_LIMIT; among those the
		// widest wins.
		list = mCamera.getParameters().getSupportedPictureSizes();
		double ref_ratio = 1.0 * previewWidth / (1.0 * previewHeight);
		width = 0.0;
		height = 0.0;
		pictureWidth = 0;
		pictureHeight = 0;
		for (int i = 0; i < list.size(); i++) {
			Log.i("picture", "pictureSizeList   " + list.get(i).width + "   " + list.get(i).height);
			if (list.get(i).width * 1.0 / (list.get(i).height * 1.0) <= ref_ratio && list.get(i).width > StaticVariables.MAX_CAMERA_SAVE_SIZE_HD && list.get(i).width < StaticVariables.MAX_CAMERA_SAVE_SIZE_UPPER_LIMIT && list.get(i).width > pictureWidth) {
				pictureWidth = list.get(i).width;
				pictureHeight = list.get(i).height;
			}
		}
		// When no picture size meets those bounds, the largest area is used; since the comparison
		// is greater-or-equal, a later size with the same area replaces an earlier one.
		if (pictureWidth == 0 || pictureHeight == 0) {
			for (int i = 0; i < list.size(); i++) {
				limit = list.get(i).width * list.get(i).height;
				if (limit >= width * height) {
					width = list.get(i).width;
					height = list.get(i).height;
				}
			}
			pictureWidth = (int) width;
			pictureHeight = (int) height;

		}

		// The surface spans the screen width with the preview's width over height as its height
		// scale: 1080 * 1280 / 720 = 1920.
		ratio = previewWidth * 1.0 / previewHeight;
		surfaceWidth = screenWidth;
		surfaceHeight = (int) (surfaceWidth * ratio);

		// Keys carry the facing suffix so each camera keeps its own sizes and calibrateSizes can
		// apply them on the next resume without recalibrating.
		editPreference.putInt("previewWidth" + Camera_Facing, previewWidth);
		editPreference.putInt("previewHeight" + Camera_Facing, previewHeight);
		editPreference.putInt("pictureWidth" + Camera_Facing, pictureWidth);
		editPreference.putInt("pictureHeight" + Camera_Facing, pictureHeight);
		editPreference.putInt("surfaceWidth" + Camera_Facing, surfaceWidth);
		editPreference.putInt("surfaceHeight" + Camera_Facing, surfaceHeight);
		editPreference.apply();
		Log.i("dimes ", Camera_Facing + "  " + previewWidth + "  " + previewHeight + "  " + pictureWidth + "  " + pictureHeight + "  " + surfaceWidth + "  " + surfaceHeight + "  " + screenWidth + "  " + screenHeight);
		Camera.Parameters mparams = mCamera.getParameters();
		mparams.setPreviewSize(previewWidth, previewHeight);
		mparams.setPictureSize(pictureWidth, pictureHeight);
		mCamera.setParameters(mparams);
	}

	/**
	 * Applies the shape picked in the grid and closes the grid with an animation, resetting the
	 * level-one highlight first.
	 */
	@Override
	public void onGridItemClicked(int type, int position) {
		if (upper != null) {
			// The grid's type offset and position are added into one shape id, which is also kept
			// in pathType for the next rebuilt upper view.
			pathType = type + position;
			upper.setType(type + position);
		}
		if (getFragmentManager().findFragmentByTag("ShapeCategoryCamera") != null) {
			if (getFragmentManager().findFragmentByTag("Level1FragmentCamera") != null) {
				((Level1FragmentCamera) getFragmentManager().findFragmentByTag("Level1FragmentCamera")).resetColor(selectedTag);
			}
			shapeClosingAnimation();
		}
	}

	void shapeClosingAnimation() {
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_down);
		// A 150 ms slide-out; the fragment is only removed and its container emptied when the
		// animation ends, and removal errors are just logged.
		anim.setDuration(150);
		if (shapesParent != null)
			shapesParent.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				try {
					if (getFragmentManager().findFragmentByTag("ShapeCategoryCamera") != null) {
						getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("ShapeCategoryCamera")).commit();
					}
					if (shapesParent != null)
						shapesParent.removeAllViews();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * A 100 ms slide-out with an anticipate curve; the seek bar fragment is removed when it ends,
	 * and canBlurBeClicked is set true on both the normal and the error path.
	 */
	void closeSeekbarAnimation() {
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_seek_bottom);
		anim.setDuration(100);
		anim.setInterpolator(new AnticipateInterpolator());
		if (bottomContainer != null)
			bottomContainer.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				try {
					if (getFragmentManager().findFragmentByTag("SeekBarFragmentCamera") != null) {
						getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("SeekBarFragmentCamera")).commit();
					}
					if (bottomContainer != null)
						bottomContainer.removeAllViews();
					canBlurBeClicked = true;
				} catch (Exception e) {
					canBlurBeClicked = true;
					e.printStackTrace();
				}
			}
		});
	}

	// HANDLE BACK PRESS
	@Override
	public void onBackPressed() {
		// Back closes one layer per press in this order: the demo overlay, the settings drop-down,
		// the seek bar, the shape grid; only when none is open does it ask whether to return to
		// the main page.
		Log.i("Camera", "onBackPress");
		boolean showDemolayout = preferenceFile.getBoolean("showDemolayout", true);
		// The demo overlay is removed and recorded as seen in the preferences.
		if (showDemolayout && demoLayout != null) {
			if (mainContainer != null) {
				mainContainer.removeView(demoLayout);
			}
			editPreference.putBoolean("showDemolayout", false);
			editPreference.apply();
		} else if (isSettingsClicked) {
			if (dropDown != null) {
				dropDown.removeAllViews();
				if (mainContainer != null) {
					mainContainer.removeView(dropDown);
					dropDown = null;
				}

				isSettingsClicked = false;
			}
			Log.i("Camarea", "isSettingsClcikcef");
		} else if (getFragmentManager().findFragmentByTag("SeekBarFragmentCamera") != null) {
			if (getFragmentManager().findFragmentByTag("Level1FragmentCamera") != null) {
				((Level1FragmentCamera) getFragmentManager().findFragmentByTag("Level1FragmentCamera")).resetColor(selectedTag);
			}
			closeSeekbarAnimation();
		} else if (getFragmentManager().findFragmentByTag("ShapeCategoryCamera") != null) {
			if (getFragmentManager().findFragmentByTag("Level1FragmentCamera") != null) {
				((Level1FragmentCamera) getFragmentManager().findFragmentByTag("Level1FragmentCamera")).resetColor(selectedTag);
			}
			shapeClosingAnimation();
		} else {

			// The exit dialog can be cancelled, unlike the purchase dialog; its title falls back
			// to a fixed text if the string resource lookup throws.
			try {
				alertDialog = new AlertDialogCustomView(CameraActivity.this, R.style.Theme_Custom_Dialog);
				alertDialog.setCancelable(true);
				alertDialog.setCancelButtonVisibility(true);
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.setBgResource(android.R.drawable.dialog_holo_light_frame);
				alertDialog.setScreenWidth(screenWidth);
				alertDialog.setHeaderColor(Color.argb(255, 30, 160, 180));
				alertDialog.setTextColor(getResources().getColor(R.color.cameraBgColor));
				alertDialog.setScreenHeight(screenHeight);
				try {
					StringBuilder temp = new StringBuilder(getText(R.string.exit).length());
					temp.append(getText(R.string.exit));
					alertDialog.setAlertTitle(temp.toString());
				} catch (Exception e) {
					alertDialog.setAlertTitle("Exit");
				}
				alertDialog.setMessage("Go back to the main page?");
				alertDialog.show();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Finishes this activity and starts FrontPageActivity.
	 */
	@Override
	public void onOKPressed() {

		Intent i;
		i = new Intent(getApplicationContext(), FrontPageActivity.class);
		finish();
		startActivity(i);
	}

	/**
	 * Clears the HD save flag set by the purchase row and releases the current dialog.
	 */
	@Override
	public void onCancelPressed() {
		if (saveHD) {
			saveHD = false;
		}
		if (alertDialog != null)
			alertDialog.release();
	}

	/**
	 * REQUEST_CODE is the request that onActivityResult treats as the HD purchase result;
	 * REQUEST_CODE_RESULT is not read in this class.
	 */
	int REQUEST_CODE_RESULT = 1;

	int REQUEST_CODE = 2;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("Camera", "OnAcitivityResult line 1");
		// On an OK result the purchase flag is copied from the online preference file; any other
		// result code stores it as not purchased.
		if (requestCode == REQUEST_CODE) {
			Log.i("Camera", "result code ok --1");

			if (resultCode == RESULT_OK) {
				Log.i("Camera", "result code ok 1");
				String INSTA_SHARED_PREF_NAME = "Shared_pref_online";
				SharedPreferences preferenceFile = getSharedPreferences(INSTA_SHARED_PREF_NAME, Context.MODE_PRIVATE);

				if (preferenceFile.getBoolean("saveHdImage", false)) {
					if (editPreference != null) {
						editPreference.putBoolean("HD_IMAGE_PURCHASED", true).apply();
					}
					Log.i("Camera", "result code ok 2");
				} else {
					if (editPreference != null) {
						editPreference.putBoolean("HD_IMAGE_PURCHASED", false).apply();
					}
					Log.i("Camera", "result code ok 3");
				}

			} else {
				Log.i("Camera", "result code ok 4   " + resultCode);
				if (editPreference != null) {
					editPreference.putBoolean("HD_IMAGE_PURCHASED", false).apply();
				}
			}

		} else {
			Log.i("CameraActivity", "Else mein aaya on activity result" + resultCode);
		}

	}

	/**
	 * Volume down steps the zoom back but not below 0, volume up steps it forward, and the power
	 * key is only logged; returning true for these keys stops their default handling, while all
	 * other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (zoomVal > 0) {
				zoomVal = zoomVal - 1;
				setZoom();
			}
			Log.i("in if ", " in if   " + zoomVal + "keycode " + keyCode);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// zoomVal can grow past the camera's maximum; setZoom clamps the value it applies to
			// the camera.
			zoomVal = zoomVal + 1;
			setZoom();
			Log.i("in else if", "in else if  " + zoomVal + "  keycode   " + keyCode);
		} else if (keyCode == KeyEvent.KEYCODE_POWER) {
			Log.i("in else if", "in else if   powerbutton");
		} else {
			ret = super.onKeyDown(keyCode, event);

		}
		return ret;
	}

	/**
	 * Applies zoomVal to the camera when zoom is supported, capping it at getMaxZoom: with a
	 * maximum of 30, a counter of 35 sets zoom 30.
	 */
	void setZoom() {
		if (mCamera != null) {
			Camera.Parameters params = mCamera.getParameters();
			if (params.isZoomSupported()) {
				int maxZoom = params.getMaxZoom();
				if (zoomVal >= 0) {
					if (zoomVal <= maxZoom)
						params.setZoom(zoomVal);
					else
						params.setZoom(maxZoom);
					mCamera.setParameters(params);
				}

			}
		}
	}

	/**
	 * Back is handled here on key release with the same layered steps as onBackPressed; returning
	 * true for every key keeps super.onKeyUp from running.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.i("Camera", "onkeyup");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean showDemolayout = preferenceFile.getBoolean("showDemolayout", true);
			if (showDemolayout && demoLayout != null) {
				if (mainContainer != null) {
					mainContainer.removeView(demoLayout);
				}
				editPreference.putBoolean("showDemolayout", false);
				editPreference.apply();
			} else if (isSettingsClicked) {
				if (dropDown != null) {
					dropDown.removeAllViews();
					if (mainContainer != null) {
						mainContainer.removeView(dropDown);
						dropDown = null;
					}

					isSettingsClicked = false;
				}
				Log.i("Camarea", "isSettingsClcikcef");
			} else if (getFragmentManager().findFragmentByTag("SeekBarFragmentCamera") != null) {
				if (getFragmentManager().findFragmentByTag("Level1FragmentCamera") != null) {
					((Level1FragmentCamera) getFragmentManager().findFragmentByTag("Level1FragmentCamera")).resetColor(selectedTag);
				}
				closeSeekbarAnimation();
			} else if (getFragmentManager().findFragmentByTag("ShapeCategoryCamera") != null) {
				if (getFragmentManager().findFragmentByTag("Level1FragmentCamera") != null) {
					((Level1FragmentCamera) getFragmentManager().findFragmentByTag("Level1FragmentCamera")).resetColor(selectedTag);
				}
				shapeClosingAnimation();
			} else {

				try {
					alertDialog = new AlertDialogCustomView(CameraActivity.this, R.style.Theme_Custom_Dialog);
					alertDialog.setCancelable(true);
					alertDialog.setCancelButtonVisibility(true);
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.setBgResource(android.R.drawable.dialog_holo_light_frame);
					alertDialog.setScreenWidth(screenWidth);
					alertDialog.setHeaderColor(Color.argb(255, 30, 160, 180));
					alertDialog.setTextColor(getResources().getColor(R.color.cameraBgColor));
					alertDialog.setScreenHeight(screenHeight);
					try {
						StringBuilder temp = new StringBuilder(getText(R.string.exit).length());
						temp.append(getText(R.string.exit));
						alertDialog.setAlertTitle(temp.toString());
					} catch (Exception e) {
						alertDialog.setAlertTitle("Exit");
					}
					alertDialog.setMessage("Go back to the main page?");
					alertDialog.show();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_POWER) {
			Log.i("in else if", "in key up  power");
		}

		return true;
	}

	/**
	 * Keeps a shape size reported from elsewhere in shape_size and, only while the shapes tab's
	 * seek bar is open, also moves that seek bar and its stored value.
	 */
	public void updateShapeSeekbar(int size) {
		Log.i("CameraActivity", "CameraActivity" + size);
		if (getFragmentManager().findFragmentByTag("SeekBarFragmentCamera") != null) {
			Log.i("CameraActivity", "SeekBarFragment" + size);
			if (selectedTag.equals(SHAPES_TAG)) {
				updatedSeekValues[0] = size;
				shape_size = size;
				((SeekBarFragmentCamera) getFragmentManager().findFragmentByTag("SeekBarFragmentCamera")).updateSizeValue(size);
			} else {
				shape_size = size;
			}
		} else {
			shape_size = size;
		}

	}
}
