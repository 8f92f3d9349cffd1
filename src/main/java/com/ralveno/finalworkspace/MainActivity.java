/*
 * Runs the main photo-editing screen: an upper drawing view stacked over a lower view, a top
 * toolbar, a bottom menu fragment, and a seekbar or shape-picker fragment that slides in for the
 * chosen tool. Menu taps arrive in onLevel1FragmentClicked, which records selectedTag and opens
 * the matching controls. Seekbar moves come back through onSeekChanged and are forwarded to the
 * upper view, and the last value of each control is kept in fields that use -1000 to mean "not
 * set". Blur, effect, save, commit and revert work runs in AsyncTasks that show a blocking
 * progress dialog and clear the can...BeClicked flags until the task ends. One shared alertDialog
 * routes its OK and Cancel through flags that are checked in a fixed order, while preferences
 * track the ad-removal purchase, the first paid-effect prompt, the save count and the launch
 * tutorial.
 */
package com.ralveno.finalworkspace;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralveno.activity.ItemPurchaseActivity;
import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.constants.StaticVariables;
import com.ralveno.customview.CustomDialog;
import com.ralveno.middlelayer.Master;
import com.ralveno.overam.LowerView;
import com.ralveno.overam.ShareActivity;
import com.ralveno.overam.TutorialActivity;
import com.ralveno.overam.UpperView;

import org.opencv.android.OpenCVLoader;

/**
 * Receives callbacks from the menu fragment, the seekbar fragment, the shape picker and the custom
 * alert dialog. The toolbar icons reach it as click and touch listeners.
 */
public class MainActivity extends Activity implements Level1Fragment.OnLevel1Clicked,
		SeekBarFragment.onSeekBarChangedListener, View.OnClickListener, ShapeCategory.onGridItemClickedListener,
		AlertDialogCustomView.AlertInterface, View.OnTouchListener {

	static {
		// Runs once, when the class is loaded and before any instance exists. The native filter
		// library is loaded only if OpenCV reports that it initialised.
		if (OpenCVLoader.initDebug()) {
			try {
				System.loadLibrary("EditFilters");
				Log.i("", "Successfully Loaded Libraries");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	int SEEKBAR_WALA_COLOR = Color.argb(255, 30, 160, 180);
	/**
	 * Tag strings set on the toolbar icons. onTouch and onClick compare v.getTag() against them to
	 * tell which icon fired.
	 */
	String BLUR_MODE = "blurMode";
	String MAGNIFY = "magnify";
	String SAVE = "save";
	String REVERT = "revertTag";
	String SHOP = "shop";
	String APPLY = "applyShape";

	public int screenWidth;
	public int screenHeight;

	/**
	 * Only chooses which blur-mode icon is drawn, since every click calls upper.invertFillType()
	 * whichever way the flag points. Revert and apply reset this flag and upper.invertFillType
	 * together so they stay in step.
	 */
	boolean toggleBlurMode = false;

	/**
	 * Set once in onCreate from the "addRemoved" preference, always as the opposite of
	 * paidEffectPurchased. Effects 19 to 31 count as paid only while locked and not purchased.
	 */
	boolean paidEffectLocked = true;

	ImageView blurMode;
	ImageView magnify;
	ImageView save;
	ImageView apply;
	ImageView revert;
	ImageView shop;
	DisplayMetrics displayMetrics;

	LinearLayout shapesParent;
	HorizontalScrollView shapeScroller;
	LinearLayout bottomContainer;
	RelativeLayout mainContainer;
	public LinearLayout level1Fragment;
	RelativeLayout imagesContainer;
	LinearLayout topContainer;

	Master master;

	RelativeLayout.LayoutParams bottomContainerParams;

	LinearLayout.LayoutParams revertParams;
	LinearLayout.LayoutParams shopParams;
	LinearLayout.LayoutParams blurModeParams;
	LinearLayout.LayoutParams magnifyParams;
	LinearLayout.LayoutParams saveParams;
	LinearLayout.LayoutParams applyParams;
	LinearLayout.LayoutParams shareParams;

	LowerView lower;
	UpperView upper;

	/**
	 * Tell onOKPressed and onCancelPressed which dialog is being answered, because all dialogs
	 * share the alertDialog field and the same two callbacks.
	 */
	boolean isRevertClicked = false, isShopClicked = false;
	String SHARED_PREF_NAME = "MainActivityPrefFileOveram";
	SharedPreferences preferenceFile;
	SharedPreferences.Editor editPreference;
	/**
	 * onLevel1FragmentClicked fills num_of_seekbar, seekName and seekValue (count, labels and
	 * starting values) before it commits a new SeekBarFragment.
	 */
	public int num_of_seekbar;
	public String[] seekName;
	int[] seekValue;
	/**
	 * Tags sent by Level1Fragment. They pick the branch in onLevel1FragmentClicked,
	 * callForUpdatingvalue and onSeekChanged.
	 */
	String SHAPES_TAG = "shapes", STROKE = "strokeWidth", BLUR_TAG = "blur", EFFECTS_TAG = "effects",
			COLOROVERLAY_TAG = "colorOverlay", GLOW_TAG = "glow", TUTORIALS = "tutorials";
	/**
	 * Stays null until the first menu tap and is set back to null after revert or apply.
	 * onSeekChanged ignores every event while it is null.
	 */
	public String selectedTag = null;
	/**
	 * Two slots holding the user's last values for the open tool, with -1000 meaning the fragment
	 * has nothing stored to restore. callForUpdatingvalue refills them whenever a menu item is
	 * chosen.
	 */
	public int[] updatedSeekValues = { -1000, -1000 };
	/**
	 * Last value the user set for each control, or -1000 if it has not been touched. Revert and
	 * apply clear them all; choosing a new shape clears all of them except the blur pair.
	 */
	int blur_repetitions = -1000, blur_amount = -1000, stroke_width = -1000, stroke_opacity = -1000, glow_amount = -1000,
			coloroverlay_amount = -1000, shape_size = -1000;
	/**
	 * Computed once in onCreate from the screen width and used to size and space the toolbar
	 * icons.
	 */
	int iconSize, LRMargin, TBMargin;
	int ICON_COLOR = Color.argb(255, 110, 110, 110), SELECTED_COLOR = Color.argb(255, 0, 182, 153);
	/**
	 * canBlurBeClicked is false while a SeekbarChangeAsyncTask runs, which stops the blur menu
	 * from starting its initial Gaussian pass. blurClicked names the blur type picked on the upper
	 * view and is matched with contains().
	 */
	public boolean firstTimeBlur = true, canBlurBeClicked = true;
	public String blurClicked = null;

	/**
	 * Per-blur-type pairs: index 0 is the Amount bar and index 1 the Strength bar. They are
	 * recreated with preset values each time the blur menu opens, so changes last only while that
	 * menu stays open.
	 */
	public int[] radial, linear, zoom, median, gaussian;

	// ads
	LinearLayout adsContainer;
	private AdView adView;
	AdRequest adRequest;
	LinearLayout.LayoutParams cancelAdsParams;
	ImageView cancelAds;
	/**
	 * Shared progress dialog. Every AsyncTask constructor replaces it, so onPostExecute dismisses
	 * whichever dialog was created last.
	 */
	CustomDialog phoolPattiDialog;
	AlertDialogCustomView alertDialog;

	// colorGrid
	GridView colorGrid;
	LinearLayout.LayoutParams colorGridParams;
	boolean colorGridVisible = false;

	// effect types
	String effectType0 = "no effect", effectType1 = "1", effectType2 = "2", effectType3 = "3", effectType4 = "4",
			effectType5 = "5", effectType6 = "6", effectType7 = "7", effectType8 = "8", effectType9 = "9", effectType10 = "10",
			effectType19 = "19", effectType20 = "20", effectType21 = "21", effectType22 = "22", effectType23 = "23",
			effectType24 = "24", effectType25 = "25", effectType26 = "26", effectType27 = "27", effectType28 = "28",
			effectType29 = "29", effectType30 = "30", effectType31 = "31", CANCEL_ADS_TAG = "cancelAds";

	// effects
	String scriptPathMain = null;
	/**
	 * Set by onFreeEffectClicked when a locked effect is chosen. While it is true, the Save and
	 * Apply icons open the purchase screen instead of running a task.
	 */
	boolean isPaidEffectClicked = false;
	/**
	 * Cleared by ApplyEffectAsyncTask.onPreExecute and set again by its onPostExecute or by
	 * closeSeekbarAnimation.
	 */
	public boolean canEffectsBeClicked = true;
	/**
	 * errorLoadingAd and admobErrorCode are written by the banner's AdListener. The cancel-ads
	 * click reads them to tell a network failure apart from other states.
	 */
	boolean firstTimePaid = true, errorLoadingAd = false;
	/**
	 * Height derived in onCreate from the screen width plus 20 density-scaled pixels. A worked
	 * example is given there.
	 */
	public double doubleDeckKaSize;
	int admobErrorCode;

	/**
	 * Effect chosen most recently. It is passed to upper.setBitmap with the filtered bitmap, and
	 * "no effect" selects the clearing branches in ApplyEffectAsyncTask.
	 */
	String effectType = "no effect";

	/**
	 * REQUEST_CODE_RESULT is the request code used whenever the purchase screen is started for a
	 * result.
	 */
	int REQUEST_CODE_RESULT = 1, REQUEST_CODE = 2;

	/**
	 * Set by the Save icon so that a successful save opens ShareActivity with the file. It is
	 * cleared after that hand-off or when an exception occurs.
	 */
	boolean fromShare = false;
	/**
	 * Written on the background thread by upper.save or upper.apply and read afterwards in
	 * onPostExecute. A null value marks a failed save.
	 */
	String saveAddress = null;
	/**
	 * Flags gate the toolbar icons while a task runs. fromRateUs marks the rating dialog as the
	 * one open.
	 */
	boolean canSaveBeClicked = true, canApplyBeClicked = true, fromRateUs = false;
	public boolean paidEffectPurchased = false;

	String ROTATION_PLUS = "rotationPlus", ROTATION_MINUS = "rotationMinus";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout has to be set before the findViewById calls below can find the containers.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		bottomContainer = (LinearLayout) findViewById(R.id.seekFragment);
		mainContainer = (RelativeLayout) findViewById(R.id.mainParent);
		level1Fragment = (LinearLayout) findViewById(R.id.level1Fragment);
		shapesParent = (LinearLayout) findViewById(R.id.shapeParentFragment);
		imagesContainer = (RelativeLayout) findViewById(R.id.ImageViews);
		topContainer = (LinearLayout) findViewById(R.id.topImagesContainer);

		// Pixel sizes of the current display. They drive every icon size, margin and dialog size
		// computed later in this method.
		displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		// lower is added before upper, so in the RelativeLayout upper is drawn on top and receives
		// touches first.
		lower = new LowerView(getApplicationContext());
		upper = new UpperView(getApplicationContext());

		imagesContainer.addView(lower);
		imagesContainer.addView(upper);

		try {
			// Links the upper view to the lower one and to this activity. A failure is only
			// logged, and the activity carries on without that link.
			upper.initialize(lower, MainActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A recorded ad-removal purchase also unlocks the paid effects for the whole session.
		if (getSharedPreferences("Shared_pref_online", MODE_PRIVATE).getBoolean("addRemoved", false)) {
			paidEffectLocked = false;
			paidEffectPurchased = true;
		} else {
			paidEffectLocked = true;
			paidEffectPurchased = false;
		}

		// Example for a 1080 px wide screen: LRMargin = 3240 / 40 = 81, iconSize = 108 and
		// TBMargin = 1080 / 99 = 10, all using integer division.
		LRMargin = (3 * screenWidth) / 40;
		iconSize = screenWidth / 10;
		TBMargin = screenWidth / 99;
		// Example for width 1080 and density 3.0: 1080 / 11.0 * 2 ≈ 196.36, plus 3240 / 98 = 33 by
		// integer division, plus 60 gives about 289.36.
		doubleDeckKaSize = (screenWidth / 11.0) * 2 + (3 * screenWidth) / 98 + (20 * getResources().getDisplayMetrics().density);

		// The cancel-ads icon is a square one twelfth of the screen width, for example 90 px on a
		// 1080 px screen.
		cancelAdsParams = new LinearLayout.LayoutParams(screenWidth / 12, screenWidth / 12);
		cancelAds = (ImageView) findViewById(R.id.cancelADS);
		cancelAds.setTag(CANCEL_ADS_TAG);
		cancelAds.setColorFilter(Color.argb(255, 0, 0, 0));
		cancelAds.setLayoutParams(cancelAdsParams);
		cancelAds.setOnClickListener(this);

		// Banner ad view from the layout. The request below is built every time, but it is loaded
		// only when ads have not been removed.
		adView = (AdView) findViewById(R.id.AdView);
		// AdRequest
		adRequest = new AdRequest.Builder().addTestDevice("48D4EB6FF93EC0D96EC03537E5677332")
				.addTestDevice("2E7C6CBA97692B12A8B3C77BBDDCDAB6")
				.addTestDevice("260997C887644C967709FCC83EEFA32C")
				.addTestDevice("1F60016A301CF1E3C8C3E117F0CCA2EF").build();
		adsContainer = (LinearLayout) findViewById(R.id.adsContainer);

		// for setting the ad, if not required to show
		if (getSharedPreferences("Shared_pref_online", MODE_PRIVATE).getBoolean("addRemoved", false)) {
			// Destroys the banner and nulls the references. Later handlers test adView,
			// adsContainer and cancelAds for null, so nulling them turns off all ad handling.
			try {
				if (adView!=null) {
					adView.destroy();
					adView = null;
				}

				if (adsContainer != null) {
					adsContainer.removeAllViews();
					adsContainer = null;
				}

				if (cancelAds != null) {
					cancelAds.setVisibility(View.GONE);
					cancelAds.setClickable(false);
					cancelAds.setEnabled(false);
					cancelAds = null;
				}
			} catch (Exception e) {
			}

		} else {
			try {
				if (adView!=null) {
					// Keeps the failure code so that a tap on the cancel-ads icon can report a
					// missing connection instead of opening the purchase screen.
					adView.setAdListener(new AdListener() {
						@Override
						public void onAdFailedToLoad(int errorCode) {
							super.onAdFailedToLoad(errorCode);
							errorLoadingAd = true;
							admobErrorCode = errorCode;
						}
					});
					adView.loadAd(adRequest);
				}
			} catch (Exception e) {
			}

		}

		// Runs the script-based filters. ApplyEffectAsyncTask calls it on the background thread.
		master = new Master();

		preferenceFile = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
		editPreference = preferenceFile.edit();

		// firstTimePaid is true unless the stored flag is true. onFreeEffectClicked reads the same
		// key with a default of true, and that check is what stops the paid prompt once false has
		// been stored.
		if (!preferenceFile.getBoolean("FIRST_TIME_CLICKED", false)) {
			firstTimePaid = true;
		} else {
			firstTimePaid = false;
		}

		// Purchased users get FIRST_TIME_CLICKED stored as false, so the paid-effect prompt check
		// in onFreeEffectClicked can never pass for them.
		if (!paidEffectLocked) {
			editPreference.putBoolean("FIRST_TIME_CLICKED", false);
			editPreference.apply();
		}

		// shop
		shop = new ImageView(MainActivity.this);
		// The tag and id let listeners and layout rules recognise the icon.
		shop.setTag(SHOP);
		shop.setPadding(9, 9, 9, 98);
		shop.setImageResource(R.drawable.store);
		shop.setId(0x0000C962);
		shopParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		shopParams.leftMargin = LRMargin;
		shopParams.topMargin = TBMargin;
		// Opens the purchase question. isShopClicked lets onCancelPressed restore the normal store
		// icon and release the dialog.
		shop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					shop.setImageResource(R.drawable.store_click);
					isShopClicked = true;
					alertDialog = new AlertDialogCustomView(MainActivity.this, R.style.Theme_Custom_Dialog);
					alertDialog.setCancelable(false);
					alertDialog.setCancelButtonVisibility(true);
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.setBgResource(android.R.drawable.dialog_holo_light_frame);
					alertDialog.setScreenWidth(screenWidth);
					alertDialog.setHeaderColor(Color.argb(255, 30, 160, 180));
					alertDialog.setTextColor(getResources().getColor(R.color.cameraBgColor));
					alertDialog.setScreenHeight(screenHeight);
					try {
						// The title is taken from the string resource. If that fails for any
						// reason, a fixed English title is used.
						StringBuilder sb = new StringBuilder(getText(R.string.purchaseDialog).length());
						sb.append(getText(R.string.purchaseDialog));
						alertDialog.setAlertTitle(sb.toString());
					} catch (Exception e) {
						alertDialog.setAlertTitle("Purchase");
					}
					alertDialog.setHeaderTextSize(25f);
					alertDialog.setMessageTextSize(16f);

					alertDialog.setMessage("Do you want to unlock all the effects?");
					alertDialog.show();
				} catch (Exception e) {
					isShopClicked = false;
					e.printStackTrace();
				}
			}
		});
		shop.setLayoutParams(shopParams);

		// REVERT IMAGEVIEW
		revert = new ImageView(MainActivity.this);
		revert.setPadding(9, 9, 9, 9);
		// Tapping this icon only asks for confirmation; the revert itself starts in onOKPressed
		// while isRevertClicked is true.
		revert.setTag(REVERT);
		revert.setColorFilter(ICON_COLOR);
		revert.setImageResource(R.drawable.revert);
		revert.setId(0x0000C961);
		revertParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		// Revert sits at the left edge of the toolbar, so its left margin is a small fraction of
		// LRMargin. For example, 81 / 14 = 5 px.
		revertParams.leftMargin = LRMargin / 14;
		revertParams.rightMargin = LRMargin;
		revertParams.topMargin = TBMargin;
		revert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					revert.setImageResource(R.drawable.revert_click);
					isRevertClicked = true;
					alertDialog = new AlertDialogCustomView(MainActivity.this, R.style.Theme_Custom_Dialog);
					alertDialog.setCancelable(false);
					alertDialog.setCancelButtonVisibility(true);
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.setBgResource(android.R.drawable.dialog_holo_light_frame);
					alertDialog.setScreenWidth(screenWidth);
					alertDialog.setHeaderColor(Color.argb(255, 30, 160, 180));
					alertDialog.setTextColor(getResources().getColor(R.color.cameraBgColor));
					alertDialog.setScreenHeight(screenHeight);
					try {
						StringBuilder sb = new StringBuilder(getText(R.string.revertChanges).length());
						sb.append(getText(R.string.revertChanges));
						alertDialog.setAlertTitle(sb.toString());
					} catch (Exception e) {
						alertDialog.setAlertTitle("Revert");
					}
					alertDialog.setHeaderTextSize(25f);
					alertDialog.setMessageTextSize(16f);
					alertDialog.setMessage("This option will undo all your changes");
					alertDialog.show();
				} catch (Exception e) {
					isRevertClicked = false;
					e.printStackTrace();
				}
			}
		});
		revert.setLayoutParams(revertParams);

		// BLUR MODE
		blurMode = new ImageView(MainActivity.this);
		blurMode.setPadding(9, 9, 9, 9);
		blurMode.setTag(BLUR_MODE);
		blurMode.setColorFilter(ICON_COLOR);
		blurMode.setImageResource(R.drawable.blur_mode);
		blurMode.setId(0x0000C960);
		blurModeParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		blurModeParams.leftMargin = (4 * LRMargin) / 3;
		blurModeParams.rightMargin = LRMargin;
		blurModeParams.topMargin = TBMargin;
		blurMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The click flips the flag and swaps the icon, and invertFillType() runs in both
				// cases, so each click inverts the fill once.
				toggleBlurMode = !toggleBlurMode;
				if (toggleBlurMode) {
					blurMode.setImageResource(R.drawable.blur_mode_invert);
					upper.invertFillType();
				} else {
					blurMode.setImageResource(R.drawable.blur_mode);
					upper.invertFillType();
				}
			}
		});
		blurMode.setLayoutParams(blurModeParams);

		// MAGNIFY
		magnify = new ImageView(MainActivity.this);
		magnify.setPadding(9, 9, 9, 9);
		magnify.setColorFilter(ICON_COLOR);
		magnify.setImageResource(R.drawable.magnify);
		magnify.setTag(MAGNIFY);
		magnify.setId(0x0000C95F);
		magnifyParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		magnifyParams.leftMargin = LRMargin;
		magnifyParams.rightMargin = LRMargin;
		magnifyParams.topMargin = TBMargin;
		magnify.setLayoutParams(magnifyParams);
		// Magnify only changes its tint on touch down and up. No other action is attached here.
		magnify.setOnTouchListener(MainActivity.this);

		// APPLY
		apply = new ImageView(MainActivity.this);
		apply.setPadding(9, 9, 9, 9);
		apply.setColorFilter(ICON_COLOR);
		apply.setImageResource(R.drawable.apply);
		apply.setTag(APPLY);
		apply.setId(0x0000C963);
		applyParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		applyParams.leftMargin = (4 * LRMargin) / 3;
		applyParams.rightMargin = LRMargin;
		applyParams.topMargin = TBMargin;
		apply.setLayoutParams(applyParams);

		// SAVE
		save = new ImageView(MainActivity.this);
		// Save is highlighted on touch down and acts on touch up in onTouch, not through a click
		// listener.
		save.setPadding(8, 8, 8, 8);
		save.setId(0x0000C95D);
		save.setTag(SAVE);
		save.setColorFilter(ICON_COLOR);
		saveParams = new LinearLayout.LayoutParams(iconSize, iconSize);

		shareParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		shareParams.leftMargin = (4 * LRMargin) / 3;
		shareParams.rightMargin = LRMargin;
		shareParams.topMargin = TBMargin;

		// 1.5 × LRMargin is truncated to an int. For example, 1.5 × 81 = 121.5 gives 121 px.
		saveParams.leftMargin = (int) (1.5 * LRMargin);
		saveParams.rightMargin = LRMargin / 2;
		saveParams.topMargin = TBMargin;
		save.setLayoutParams(saveParams);
		save.setImageResource(R.drawable.save);

		// Save and apply share onTouch with magnify. That method consumes the touch, so these
		// icons never get click events.
		save.setOnTouchListener(MainActivity.this);
		apply.setOnTouchListener(MainActivity.this);

		// Order of the toolbar icons from left to right.
		topContainer.addView(revert);
		topContainer.addView(blurMode);
		topContainer.addView(apply);
		topContainer.addView(save);

		// Making the container clickable lets it consume taps that would otherwise pass through to
		// the image views underneath.
		bottomContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// do nothing
			}
		});

		// committing the level1Fragment
		getFragmentManager().beginTransaction().replace(R.id.level1Fragment, new Level1Fragment(), "Level1Fragment").commit();

		// The tutorial opens only on the first launch. commit() writes the flag synchronously,
		// before the tutorial activity starts.
		if (preferenceFile.getBoolean("showTutonLaunch", true)) {
			editPreference.putBoolean("showTutonLaunch", false).commit();
			// start tutorial activity

			Intent i = new Intent(getApplicationContext(), TutorialActivity.class);
			this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			startActivity(i);
		}

	}

	/**
	 * Configures and shows the controls for the menu item that was tapped. seekName, seekValue and
	 * num_of_seekbar must be set before the SeekBarFragment is committed in each branch.
	 */
	@Override
	public void onLevel1FragmentClicked(String tag) {

		selectedTag = tag;
		colorGridVisible = false;
		// Refreshes updatedSeekValues for the new tag before any fragment is created, so the new
		// seekbars can show the user's previous values.
		callForUpdatingvalue();
		bottomContainerParams = new RelativeLayout.LayoutParams(screenWidth,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bottomContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		if (selectedTag.equals(BLUR_TAG)) {

			// Each blur type keeps its own preset Amount/Strength pair, for example zoom 30/70 and
			// radial 18/70. onSeekChanged edits the pair for the type in blurClicked.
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
			zoom[1] = 70;
			radial[0] = 18;
			radial[1] = 70;
			linear[0] = 25;
			linear[1] = 70;
			median[0] = 50;
			median[1] = 50;
			seekValue = new int[2];
			seekValue[0] = 50;
			seekValue[1] = 50;

			gaussian[0] = 50;
			gaussian[1] = 50;

			// Opening the blur menu applies a Gaussian blur at 50/50 straight away, unless a blur
			// task is already running.
			if (firstTimeBlur && canBlurBeClicked) {
				SeekbarChangeAsyncTask asyncTask = new SeekbarChangeAsyncTask("Gaussianblur", 50, 50);
				asyncTask.execute();
			}

			getFragmentManager().beginTransaction().replace(R.id.seekFragment, new SeekBarFragment(), "SeekBarFragment").commit();

		} else if (selectedTag.equals(STROKE)) {

			// Stroke and glow act on the current shape's path. Without a shape the user gets a
			// toast, and the menu item's highlight is reset instead of opening seekbars.
			if (upper != null) {
				if (upper.path != null) {
					num_of_seekbar = 2;
					seekName = new String[2];
					seekName[0] = "Width";
					seekName[1] = "Opacity";

					seekValue = new int[2];
					// The seekbar shows the stroke width scaled by 5. For example, a strokeWidth
					// of 4.0 starts the Width bar at 20.
					seekValue[0] = (int) (upper.strokeWidth * 5.0);
					seekValue[1] = 100;
					getFragmentManager().beginTransaction().replace(R.id.seekFragment, new SeekBarFragment(), "SeekBarFragment").commit();
				} else {
					Toast.makeText(getApplicationContext(), "Please choose a shape to apply the Stroke", 200).show();
					if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
						((Level1Fragment) getFragmentManager().findFragmentByTag("Level1Fragment")).resetColor(STROKE);
					}
				}
			}

		} else if (selectedTag.equals(GLOW_TAG)) {

			if (upper != null) {
				if (upper.path != null) {
					num_of_seekbar = 1;
					// Only one bar is used, as num_of_seekbar says, although the names array has
					// room for two.
					seekName = new String[2];
					seekName[0] = "Amount";

					seekValue = new int[1];
					seekValue[0] = 0;
					getFragmentManager().beginTransaction().replace(R.id.seekFragment, new SeekBarFragment(), "SeekBarFragment").commit();
				} else {
					Toast.makeText(getApplicationContext(), "Please choose a shape to apply the Glow", 200).show();
					if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
						((Level1Fragment) getFragmentManager().findFragmentByTag("Level1Fragment")).resetColor(GLOW_TAG);
					}
				}
			}

		} else if (selectedTag.equals(COLOROVERLAY_TAG)) {

			// Color overlay needs no shape check and always opens a single Amount bar starting at
			// 0.
			num_of_seekbar = 1;
			seekName = new String[2];
			seekName[0] = "Amount";

			seekValue = new int[1];
			seekValue[0] = 0;
			getFragmentManager().beginTransaction().replace(R.id.seekFragment, new SeekBarFragment(), "SeekBarFragment").commit();

		} else if (selectedTag.equals(EFFECTS_TAG)) {

			// Effects use no seekbars. The fragment is still committed into the bottom container
			// with a count of 0.
			num_of_seekbar = 0;
			getFragmentManager().beginTransaction().replace(R.id.seekFragment, new SeekBarFragment(), "SeekBarFragment").commit();

		} else if (selectedTag.equals(SHAPES_TAG)) {
			// With a shape in place, a Size bar shows its current size. Without one, the shape
			// picker opens so the user can choose a shape first.
			if (upper != null) {
				if (upper.path != null) {
					num_of_seekbar = 1;
					seekName = new String[1];
					seekName[0] = "Size";

					seekValue = new int[1];
					seekValue[0] = upper.getSeekbarShapeSize();
					getFragmentManager().beginTransaction().replace(R.id.seekFragment, new SeekBarFragment(), "SeekBarFragment").commit();
				} else {
					getFragmentManager().beginTransaction().replace(R.id.shapeParentFragment, new ShapeCategory(),
							"ShapeCategory").commit();
				}
			}

		} else if (selectedTag.equals(TUTORIALS)) {
			// Reopens the tutorial on request, with the same fade transition as on first launch.
			Intent i = new Intent(getApplicationContext(), TutorialActivity.class);
			this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			startActivity(i);
		}
	}

	/**
	 * Copies the stored value for selectedTag into updatedSeekValues, or -1000 where nothing has
	 * been set. Tags with no branch here, such as effects, leave the array as it was.
	 */
	void callForUpdatingvalue() {
		if (selectedTag.equalsIgnoreCase(STROKE)) {
			// The width is re-read from the upper view only after the user has set it once. For
			// example, strokeWidth 3.2 × 5 gives 16.
			if (stroke_width != -1000) {
				if (upper != null) {
					stroke_width = (int) (upper.strokeWidth * 5.0f);
				}
				updatedSeekValues[0] = stroke_width;
			} else {
				updatedSeekValues[0] = -1000;
			}

			if (stroke_opacity != -1000) {
				updatedSeekValues[1] = stroke_opacity;
			} else {
				updatedSeekValues[1] = -1000;
			}

		} else if (selectedTag.equalsIgnoreCase(GLOW_TAG)) {
			if (glow_amount != -1000) {
				updatedSeekValues[0] = glow_amount;
			} else {
				updatedSeekValues[0] = -1000;
			}
		} else if (selectedTag.equalsIgnoreCase(COLOROVERLAY_TAG)) {
			if (coloroverlay_amount != -1000) {
				updatedSeekValues[0] = coloroverlay_amount;
			} else {
				updatedSeekValues[0] = -1000;
			}
		} else if (selectedTag.equalsIgnoreCase(BLUR_TAG)) {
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
		} else if (selectedTag.equalsIgnoreCase(SHAPES_TAG)) {
			if (shape_size != -1000) {
				updatedSeekValues[0] = shape_size;
			} else {
				updatedSeekValues[0] = -1000;
			}

		}
	}

	/**
	 * Receives every seekbar move. Stroke, glow, overlay and size changes go to the upper view at
	 * once, while blur is recomputed only when progressTag is "onStopTrack", because each pass
	 * runs a full background blur.
	 */
	@Override
	public void onSeekChanged(String progressTag, String seekbarName, int progress) {
		if (selectedTag != null) {
			if (selectedTag.equalsIgnoreCase(STROKE)) {
				// Labels are compared ignoring case, and a name that matches no branch is ignored.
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
				Log.i("Main", " Seekchange    ");
				// Under blur, "Amount" drives index 0. Any other bar name is treated as the second
				// bar, index 1.
				if (seekbarName.equalsIgnoreCase("Amount")) {
					blur_amount = progress;
					updatedSeekValues[0] = progress;
					// When a blur type has been picked, only that type's pair changes, and the
					// task uses both of its values.
					if (blurClicked != null) {
						if (blurClicked.contains("Radial")) {
							radial[0] = progress;
							if (progressTag.equals("onStopTrack")) {
								SeekbarChangeAsyncTask asyncTask = new SeekbarChangeAsyncTask("Radial", radial[0], radial[1]);
								asyncTask.execute();
							}
						} else if (blurClicked.contains("Zoom")) {
							zoom[0] = progress;
							if (progressTag.equals("onStopTrack")) {
								SeekbarChangeAsyncTask asyncTask = new SeekbarChangeAsyncTask("Zoom", zoom[0], zoom[1]);
								asyncTask.execute();
							}
						} else if (blurClicked.contains("Linear")) {
							linear[0] = progress;
							if (progressTag.equals("onStopTrack")) {
								SeekbarChangeAsyncTask asyncTask = new SeekbarChangeAsyncTask("Linear", linear[0], linear[1]);
								asyncTask.execute();
							}
						} else if (blurClicked.contains("Median")) {
							median[0] = progress;
							if (progressTag.equals("onStopTrack")) {
								SeekbarChangeAsyncTask asyncTask = new SeekbarChangeAsyncTask("Median", median[0], median[1]);
								asyncTask.execute();
							}
						} else if (blurClicked.contains("Gaussian")) {
							gaussian[0] = progress;
							if (progressTag.equals("onStopTrack")) {
								SeekbarChangeAsyncTask asyncTask = new SeekbarChangeAsyncTask("Gaussian", gaussian[0], gaussian[1]);
								asyncTask.execute();
							}
						}
					} else {
						// When no blur type has been picked yet, releasing the Amount bar runs a
						// Gaussian blur with a second value of 0.
						if (progressTag.equals("onStopTrack")) {

							SeekbarChangeAsyncTask asyncTask = new SeekbarChangeAsyncTask("Gaussian", progress, 0);
							asyncTask.execute();
						}
					}
				} else {
					blur_repetitions = progress;
					updatedSeekValues[1] = progress;
					// With no blur type picked, a change to the second bar is only stored and
					// starts no task.
					if (blurClicked != null) {
						if (blurClicked.contains("Radial")) {
							radial[1] = progress;
							if (progressTag.equals("onStopTrack")) {
								SeekbarChangeAsyncTask asyncTask = new SeekbarChangeAsyncTask("Radial", radial[0], radial[1]);
								asyncTask.execute();
							}
						} else if (blurClicked.contains("Zoom")) {
							zoom[1] = progress;
							if (progressTag.equals("onStopTrack")) {
								SeekbarChangeAsyncTask asyncTask = new SeekbarChangeAsyncTask("Zoom", zoom[0], zoom[1]);
								asyncTask.execute();
							}
						} else if (blurClicked.contains("Linear")) {
							linear[1] = progress;
							if (progressTag.equals("onStopTrack")) {
								SeekbarChangeAsyncTask asyncTask = new SeekbarChangeAsyncTask("Linear", linear[0], linear[1]);
								asyncTask.execute();
							}
						} else if (blurClicked.contains("Median")) {
							median[1] = progress;
							if (progressTag.equals("onStopTrack")) {
								SeekbarChangeAsyncTask asyncTask = new SeekbarChangeAsyncTask("Median", median[0], median[1]);
								asyncTask.execute();
							}
						} else if (blurClicked.contains("Gaussian")) {
							gaussian[1] = progress;
							if (progressTag.equals("onStopTrack")) {
								SeekbarChangeAsyncTask asyncTask = new SeekbarChangeAsyncTask("Gaussian", gaussian[0], gaussian[1]);
								asyncTask.execute();
							}
						}
					}
				}

			} else if (selectedTag.equalsIgnoreCase(GLOW_TAG)) {
				if (seekbarName.equalsIgnoreCase("Amount")) {
					glow_amount = progress;
					// Glow and overlay amounts are applied immediately and also kept, so reopening
					// the menu restores them.
					upper.setGlowAmount(glow_amount);
					updatedSeekValues[0] = progress;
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
					// Shape size changes are sent straight to the upper view. updateShapeSeekbar
					// handles size changes that come from outside the bar.
					upper.setSeekbarShapeSize(shape_size);
					updatedSeekValues[0] = progress;
				}
			}
		}
	}

	/**
	 * Runs one blur pass on a background thread while a non-cancelable progress dialog blocks the
	 * screen.
	 */
	public class SeekbarChangeAsyncTask extends AsyncTask<Void, Void, Void> {
		String blurClicked;
		int blurAmount;
		int blurRepetitions;

		public SeekbarChangeAsyncTask(String blurClicked, int blurAmount, int blurRepetitions) {
			this.blurClicked = blurClicked;
			this.blurAmount = blurAmount;
			this.blurRepetitions = blurRepetitions;
			// Replaces the shared dialog, so any earlier dialog reference held in phoolPattiDialog
			// is lost.
			phoolPattiDialog = new CustomDialog(MainActivity.this);
		}

		@Override
		protected void onPreExecute() {
			try {
				// Blocks the initial Gaussian pass in onLevel1FragmentClicked until onPostExecute
				// sets this back to true.
				canBlurBeClicked = false;
				phoolPattiDialog.setPhoolVisible(true);
				phoolPattiDialog.setScreenDimens(screenWidth, screenHeight);
				phoolPattiDialog.setCancelable(false);
				phoolPattiDialog.setCanceledOnTouchOutside(false);
				phoolPattiDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (upper != null) {
					// The blur runs off the main thread. An exception is only logged, and the
					// dialog is still dismissed afterwards.
					upper.handleBlur(blurClicked, blurAmount, blurRepetitions, null, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (phoolPattiDialog != null) {
					if (phoolPattiDialog.isShowing()) {
						phoolPattiDialog.dismiss();
					}
				}
				// Re-enabled on both the normal and the exception path, so the blur menu cannot
				// stay locked.
				canBlurBeClicked = true;
			} catch (Exception e) {
				canBlurBeClicked = true;
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called when a blur type is picked on the upper view. It records the type and its values and
	 * runs that blur right away. It writes both entries of seekValue, so it relies on the blur
	 * menu having created a two-entry array.
	 */
	@Override
	public void onUpperViewIconClicked(String tag, int amount, int repetitions) {
		blurClicked = tag;
		seekValue[0] = amount;
		seekValue[1] = repetitions;
		blur_amount = amount;
		blur_repetitions = repetitions;
		Log.i("MainActivity", " tag   " + tag + "  " + amount + "  " + repetitions);
		SeekbarChangeAsyncTask asyncTask = new SeekbarChangeAsyncTask(blurClicked, amount, repetitions);
		asyncTask.execute();
	}

	/**
	 * Slides the bottom seekbar container out. Once the animation ends it removes the
	 * SeekBarFragment and the container's views and re-enables effects and blur.
	 */
	void closeSeekbarAnimation() {
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_seek_bottom);

		// 150 ms with an anticipate curve, so the panel pulls back slightly before it slides down.
		anim.setDuration(150);
		anim.setInterpolator(new AnticipateInterpolator());
		if (bottomContainer != null) {
			bottomContainer.startAnimation(anim);
		}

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
					// Removal waits until the animation has ended; doing it earlier would make the
					// panel vanish before the slide could be seen.
					if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
						getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("SeekBarFragment"))
								.commit();
					}
					if (bottomContainer != null) {
						bottomContainer.removeAllViews();
					}
					canEffectsBeClicked = true;
					canBlurBeClicked = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Slides the shape picker down over 250 ms and then removes the ShapeCategory fragment and its
	 * views.
	 */
	void shapeClosingAnimation() {
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_down);
		anim.setDuration(250);
		if (shapesParent != null) {
			shapesParent.startAnimation(anim);
		}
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
					if (getFragmentManager().findFragmentByTag("ShapeCategory") != null) {
						getFragmentManager().beginTransaction()
								.remove(getFragmentManager().findFragmentByTag("ShapeCategory")).commit();
					}
					if (shapesParent != null) {
						shapesParent.removeAllViews();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Closes the innermost open panel first: the seekbar, then the color grid, then the shape
	 * picker. Only when none of them is open does it ask whether to leave, and the OK goes to the
	 * final branch of onOKPressed.
	 */
	@Override
	public void onBackPressed() {
		if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {

			// Clears the highlight of the menu item that opened the panel, so the menu matches the
			// closed state.
			if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
				((Level1Fragment) getFragmentManager().findFragmentByTag("Level1Fragment")).resetColor(selectedTag);
			}

			closeSeekbarAnimation();
		} else if (colorGridVisible) {
			closeSeekbarAnimation();
			colorGridVisible = false;
		} else if (getFragmentManager().findFragmentByTag("ShapeCategory") != null) {

			if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
				((Level1Fragment) getFragmentManager().findFragmentByTag("Level1Fragment")).resetColor(selectedTag);
			}

			shapeClosingAnimation();
		} else {

			try {
				// The exit dialog sets none of the routing flags, so its OK reaches the last
				// branch of onOKPressed, which returns to FrontPageActivity.
				alertDialog = new AlertDialogCustomView(MainActivity.this, R.style.Theme_Custom_Dialog);
				alertDialog.setCancelable(true);
				alertDialog.setCancelButtonVisibility(true);
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.setBgResource(android.R.drawable.dialog_holo_light_frame);
				alertDialog.setScreenWidth(screenWidth);
				alertDialog.setHeaderColor(Color.argb(255, 30, 160, 180));
				alertDialog.setTextColor(getResources().getColor(R.color.cameraBgColor));
				alertDialog.setScreenHeight(screenHeight);
				try {
					StringBuilder sb = new StringBuilder(getText(R.string.exit).length());
					sb.append(getText(R.string.exit));
					alertDialog.setAlertTitle(sb.toString());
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
	 * Maps an effect type to a filter script path and runs it on the current image. Types 19 to 31
	 * are marked as paid while locked, and the first paid choice can also trigger a one-time
	 * purchase prompt.
	 */
	@Override
	public void onFreeEffectClicked(String type) {

		// Cleared before the lookup, so a free effect chosen after a paid one unlocks Save and
		// Apply again.
		isPaidEffectClicked = false;

		effectType = type;
		if (upper != null) {
			// Types that match no branch leave scriptPathMain unchanged, so the previous script
			// runs again.
			if (type.equals(effectType0)) {
				scriptPathMain = null;
			} else if (type.equals(effectType1)) {
				scriptPathMain = "/scripts/street_1_7.txt";
			} else if (type.equals(effectType2)) {
				scriptPathMain = "/scripts/fx_10_4.txt";
			} else if (type.equals(effectType3)) {
				scriptPathMain = "/scripts/fx_10_5.txt";
			} else if (type.equals(effectType4)) {
				scriptPathMain = "/scripts/grayScript.txt";
			} else if (type.equals(effectType5)) {
				scriptPathMain = "/scripts/selfie_1_4.txt";
			} else if (type.equals(effectType6)) {
				scriptPathMain = "/scripts/selfie_1_8.txt";
			} else if (type.equals(effectType7)) {
				scriptPathMain = "/scripts/street_1_3.txt";
			} else if (type.equals(effectType8)) {
				scriptPathMain = "/scripts/fx_3_1.txt";
			} else if (type.equals(effectType9)) {
				scriptPathMain = "/scripts/street_1_9.txt";
			} else if (type.equals(effectType10)) {
				scriptPathMain = "/scripts/street_1_8.txt";
			} else if (type.equals(effectType19)) {
				// The same paid check appears in every branch from 19 to 31. The effect is still
				// previewed; only saving and applying are blocked.
				if (paidEffectLocked && (!paidEffectPurchased)) {
					isPaidEffectClicked = true;
				} else {
					isPaidEffectClicked = false;
				}
				scriptPathMain = "/scripts/grayScript.txt";
				// Some effects need a shape. The toast only warns the user, and the script still
				// runs.
				if (upper != null) {
					if (upper.path == null) {
						Toast.makeText(getApplicationContext(), "Please choose a shape to see the effect", Toast.LENGTH_SHORT).show();
					}
				}
			} else if (type.equals(effectType20)) {
				if (paidEffectLocked && (!paidEffectPurchased)) {
					isPaidEffectClicked = true;
				} else {
					isPaidEffectClicked = false;
				}
				scriptPathMain = "/scripts/fx_19_6.txt";
			} else if (type.equals(effectType21)) {
				if (paidEffectLocked && (!paidEffectPurchased)) {
					isPaidEffectClicked = true;
				} else {
					isPaidEffectClicked = false;
				}
				scriptPathMain = "/scripts/fx_19_2.txt";
			} else if (type.equals(effectType22)) {
				if (paidEffectLocked && (!paidEffectPurchased)) {
					isPaidEffectClicked = true;
				} else {
					isPaidEffectClicked = false;
				}
				scriptPathMain = "/scripts/fx_13_7.txt";
			} else if (type.equals(effectType23)) {
				if (paidEffectLocked && (!paidEffectPurchased)) {
					isPaidEffectClicked = true;
				} else {
					isPaidEffectClicked = false;
				}
				if (upper != null) {
					if (upper.path == null) {
						Toast.makeText(getApplicationContext(), "Please choose a shape to see the effect", Toast.LENGTH_SHORT).show();
					}
				}
				scriptPathMain = "/scripts/sketch.txt";
			} else if (type.equals(effectType24)) {
				if (paidEffectLocked && (!paidEffectPurchased)) {
					isPaidEffectClicked = true;
				} else {
					isPaidEffectClicked = false;
				}
				scriptPathMain = "/scripts/fx_14_1.txt";
			} else if (type.equals(effectType25)) {
				if (paidEffectLocked && (!paidEffectPurchased)) {
					isPaidEffectClicked = true;
				} else {
					isPaidEffectClicked = false;
				}
				scriptPathMain = "/scripts/fx_14_5.txt";
			} else if (type.equals(effectType26)) {
				if (paidEffectLocked && (!paidEffectPurchased)) {
					isPaidEffectClicked = true;
				} else {
					isPaidEffectClicked = false;
				}
				scriptPathMain = "/scripts/fx_14_2.txt";
			} else if (type.equals(effectType27)) {
				if (paidEffectLocked && (!paidEffectPurchased)) {
					isPaidEffectClicked = true;
				} else {
					isPaidEffectClicked = false;
				}
				scriptPathMain = "/scripts/fx_12_1.txt";
			} else if (type.equals(effectType28)) {
				if (paidEffectLocked && (!paidEffectPurchased)) {
					isPaidEffectClicked = true;
				} else {
					isPaidEffectClicked = false;
				}
				if (upper != null) {
					if (upper.path == null) {
						Toast.makeText(getApplicationContext(), "Please choose a shape to see the effect", Toast.LENGTH_SHORT).show();
					}
				}
				scriptPathMain = "/scripts/mono_5.txt";
			} else if (type.equals(effectType29)) {
				if (paidEffectLocked && (!paidEffectPurchased)) {
					isPaidEffectClicked = true;
				} else {
					isPaidEffectClicked = false;
				}
				scriptPathMain = "/scripts/fx_12_3.txt";
			} else if (type.equals(effectType30)) {
				if (paidEffectLocked && (!paidEffectPurchased)) {
					isPaidEffectClicked = true;
				} else {
					isPaidEffectClicked = false;
				}
				scriptPathMain = "/scripts/fx_13_2.txt";
			} else if (type.equals(effectType31)) {
				if (paidEffectLocked && (!paidEffectPurchased)) {
					isPaidEffectClicked = true;
				} else {
					isPaidEffectClicked = false;
				}
				if (upper != null) {
					if (upper.path == null) {
						Toast.makeText(getApplicationContext(), "Please choose a shape to see the effect", Toast.LENGTH_SHORT).show();
					}
				}
				scriptPathMain = "/scripts/colorSketch.txt";
			}

			// show the purchase message the first time a paid effect is chosen
			if (isPaidEffectClicked) {
				// The prompt appears only if the stored FIRST_TIME_CLICKED is absent or true and
				// firstTimePaid is still set. onOKPressed or onCancelPressed then store false, so
				// it is not shown again.
				if (editPreference != null) {
					Log.i("MinActivity", "1st lineee");
					if (preferenceFile.getBoolean("FIRST_TIME_CLICKED", true)) {
						Log.i("MinActivity", "2nd lineee");
						if (firstTimePaid) {
							try {
								Log.i("MinActivity", "3rd lineee");
								alertDialog = new AlertDialogCustomView(MainActivity.this, R.style.Theme_Custom_Dialog);
								alertDialog.setCancelButtonVisibility(true);
								alertDialog.setCancelable(false);
								alertDialog.setCanceledOnTouchOutside(false);
								alertDialog.setBgResource(android.R.drawable.dialog_holo_light_frame);
								alertDialog.setScreenWidth(screenWidth);
								alertDialog.setHeaderColor(Color.argb(255, 30, 160, 180));
								alertDialog.setTextColor(getResources().getColor(R.color.cameraBgColor));
								alertDialog.setScreenHeight(screenHeight);
								try {
									StringBuilder sb = new StringBuilder(getText(R.string.purchaseDialog).length());
									sb.append(getText(R.string.purchaseDialog));
									alertDialog.setAlertTitle(sb.toString());
								} catch (Exception e) {
									alertDialog.setAlertTitle("Purchase");
								}
								alertDialog.setHeaderTextSize(25f);
								alertDialog.setMessageTextSize(16f);
								alertDialog.setMessage("You will have to purchase these effects in order to save");
								alertDialog.show();
							} catch (Exception e) {
								Log.i("MinActivity", "catch lineee");
								e.printStackTrace();
							}
						}
					}
				}
			}

			// The preview runs whether or not the dialog opened. scriptPathMain is null for "no
			// effect", which clears the bitmap.
			ApplyEffectAsyncTask asyncTask = new ApplyEffectAsyncTask(scriptPathMain, "execute");
			asyncTask.execute();
		}
	}

	/**
	 * Expects four comma-separated integers in alpha, red, green, blue order. For example,
	 * "255,30,160,180" gives an opaque teal. The color goes to the stroke, the overlay or the
	 * glow, depending on the open menu.
	 */
	@Override
	public void onColorPaletteClicked(String colorCode) {
		String color[] = colorCode.split(",");
		if (selectedTag.equals(STROKE)) {
			upper.setPathColor(Color.argb(Integer.parseInt(color[0]), Integer.parseInt(color[1]), Integer.parseInt(color[2]),
					Integer.parseInt(color[3])));
		} else if (selectedTag.equals(COLOROVERLAY_TAG)) {
			upper.setColorOverlay(Color.argb(Integer.parseInt(color[0]), Integer.parseInt(color[1]), Integer.parseInt(color[2]),
					Integer.parseInt(color[3])));
		} else if (selectedTag.equals(GLOW_TAG)) {
			upper.setGlowColor(Color.argb(Integer.parseInt(color[0]), Integer.parseInt(color[1]), Integer.parseInt(color[2]),
					Integer.parseInt(color[3])));
		}
	}

	/**
	 * Runs filter, save, commit and revert work in the background. tag selects the job: "execute"
	 * previews a script, "apply" saves to the gallery, APPLY ("applyShape") commits the result to
	 * the canvas, and "revert" clears everything.
	 */
	public class ApplyEffectAsyncTask extends AsyncTask<Void, Void, Void> {
		String scriptPath;
		String tag;

		public ApplyEffectAsyncTask(String scriptPath, String tag) {
			this.scriptPath = scriptPath;
			this.tag = tag;
			// Replaces the shared dialog, in the same way as SeekbarChangeAsyncTask.
			phoolPattiDialog = new CustomDialog(MainActivity.this);
		}

		@Override
		protected void onPreExecute() {
			try {
				Log.i("MainActivity", "tag in asynctask" + tag);
				// Disables Save, Apply and effects until onPostExecute re-enables them, so two
				// tasks cannot change the upper view at once.
				canSaveBeClicked = false;
				canEffectsBeClicked = false;
				canApplyBeClicked = false;
				phoolPattiDialog.setPhoolVisible(true);
				phoolPattiDialog.setScreenDimens(screenWidth, screenHeight);
				phoolPattiDialog.setCancelable(false);
				phoolPattiDialog.setCanceledOnTouchOutside(false);
				phoolPattiDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				if (upper != null) {
					Bitmap temp = null;
					// Revert clears the shape type, the blur type, the inverted fill and the
					// filtered bitmap on the upper view.
					if (tag.equals("revert")) {
						upper.setType(-1);
						upper.blurType = null;
						upper.invertFillType = false;
						upper.setBitmap(null, "no effect");
					} else {
						if (scriptPath != null) {
							if (tag.equals("execute")) {
								// The script path starts with a slash and is added to the app's
								// files directory to form an absolute file path.
								temp = master.execute(-1, null, getFilesDir() + scriptPath, getApplicationContext(), null,
										"execute");
								upper.setBitmap(temp, effectType);
							} else if (tag.equals("apply")) {
								// Saving asks the master for its current result without a script
								// path and writes that bitmap through upper.save.
								temp = master.execute(-1, null, null, getApplicationContext(), null, "apply");
								if (temp != null) {
									Log.i("MainActivity", "+++++++++++temp!=null  save  1 ");
								}
								if (temp == null) {
									Log.i("MainActivity", "-----------temp==null  save 1 ");
								}
								saveAddress = upper.save(temp);
								if (editPreference != null) {
									// The count is raised before onPostExecute, so forRateUsDialog
									// already sees the new total. For example, the fifth
									// successful save reads 5.
									editPreference.putInt("SAVE_COUNT", preferenceFile.getInt("SAVE_COUNT", 0) + 1).apply();
								}
							} else if (tag.equals(APPLY)) {
								temp = master.execute(-1, null, null, getApplicationContext(), null, "apply");
								if (temp != null) {
									Log.i("MainActivity", "+++++++++++temp!=null  1 ");
								}
								if (temp == null) {
									Log.i("MainActivity", "---------------temp==null  1 ");
								}
								// Committing merges the result into the image and then clears the
								// same shape and blur state as revert does.
								saveAddress = upper.apply(temp);
								upper.setType(-1);
								upper.blurType = null;
								upper.invertFillType = false;
								upper.setBitmap(null, "no effect");
							}

						} else {
							// No script with "no effect" means there is no filtered bitmap, so
							// save and apply pass null to the upper view.
							if (scriptPath == null && effectType.equals(effectType0)) {
								if (tag.equals("execute")) {
									upper.setBitmap(null, effectType);
								} else if (tag.equals("apply")) {
									saveAddress = upper.save(null);
									if (editPreference != null) {
										editPreference.putInt("SAVE_COUNT", preferenceFile.getInt("SAVE_COUNT", 0) + 1).apply();
									}
								} else if (tag.equals(APPLY)) {
									saveAddress = upper.apply(null);
									upper.setType(-1);
									upper.blurType = null;
									upper.invertFillType = false;
									upper.setBitmap(null, "no effect");
								}
							} else if (tag.equals("apply")) {
								saveAddress = upper.save(temp);
								if (editPreference != null) {
									editPreference.putInt("SAVE_COUNT", preferenceFile.getInt("SAVE_COUNT", 0) + 1).apply();
								}
							} else if (tag.equals(APPLY)) {
								if (scriptPath != null) {
									temp = master.execute(-1, null, null, getApplicationContext(), null, "apply");
									Log.i("MainActivity", "++++++++++++temp!=null  3 ");
								} else {
									temp = null;
									Log.i("MainActivity", "---------temp==null  3 ");
								}

								saveAddress = upper.apply(temp);
								upper.setType(-1);
								upper.blurType = null;
								upper.invertFillType = false;
								upper.setBitmap(null, "no effect");
							}

						}
					}
				}
			} catch (Exception e) {
				saveAddress = null;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.equals("hdException")) {
					Toast.makeText(getApplicationContext(), "Exception calling execute on master : ", Toast.LENGTH_LONG).show();
				}
			}
			try {
				// The dialog is dismissed first, so the share screen or the toasts are not hidden
				// behind it.
				if (phoolPattiDialog != null) {
					if (phoolPattiDialog.isShowing()) {
						phoolPattiDialog.dismiss();
					}
				}

				// After a save, a file path either opens ShareActivity (when the Save icon started
				// it) or shows a toast. Both paths may show the rating dialog.
				if (tag.equals("apply")) {
					if (saveAddress != null) {
						if (fromShare) {
							Intent i = new Intent(getApplicationContext(), ShareActivity.class);
							i.putExtra("imageToShareAddress", saveAddress);
							startActivity(i);
							saveAddress = null;
							fromShare = false;
							forRateUsDialog();
						} else {
							forRateUsDialog();
							Toast.makeText(getApplicationContext(), "Image saved to Gallery", Toast.LENGTH_SHORT).show();
						}
					} else {
						// The error toast is skipped while a paid effect is selected.
						if (saveAddress == null && !isPaidEffectClicked) {
							Toast.makeText(getApplicationContext(), "Some error occured while saving", Toast.LENGTH_SHORT)
									.show();
						}
					}
				} else if (tag.equals("revert") || tag.equals(APPLY)) {
					Log.i("MainActivity", "do in bg, apply 4");
					if (revert != null) {
						revert.setImageResource(R.drawable.revert);
					}
					if (blurMode != null) {
						blurMode.setImageResource(R.drawable.blur_mode);
					}
					isRevertClicked = false;
					stroke_opacity = -1000;
					stroke_width = -1000;
					shape_size = -1000;
					glow_amount = -1000;
					coloroverlay_amount = -1000;
					blur_amount = -1000;
					blur_repetitions = -1000;
					updatedSeekValues[0] = -1000;
					updatedSeekValues[1] = -1000;
					effectType = "no effect";
					canSaveBeClicked = true;
					canApplyBeClicked = false;
					canEffectsBeClicked = true;
					canBlurBeClicked = true;
					scriptPath = null;
					scriptPathMain = null;
					selectedTag = null;
					firstTimeBlur = true;
					isPaidEffectClicked = false;
					toggleBlurMode = false;
					blurClicked = null;
				}

				// Re-enables all three actions whatever the tag was, including the revert and
				// commit paths above.
				canEffectsBeClicked = true;
				canSaveBeClicked = true;
				canApplyBeClicked = true;
			} catch (Exception e) {
				// If the post-processing fails, the actions are re-enabled and the share hand-off
				// is dropped, so the UI is not left locked.
				canSaveBeClicked = true;
				canEffectsBeClicked = true;
				canApplyBeClicked = true;
				fromShare = false;
				saveAddress = null;
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the cancel-ads icon uses this listener. Once ads are removed, adView is null and a tap
	 * does nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v.getTag().toString().equals(CANCEL_ADS_TAG)) {
			try {
				if (adView!=null) {
					if (errorLoadingAd) {
						// A network failure only gets a toast; any other state opens the
						// ad-remover purchase screen.
						if (admobErrorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
							Toast.makeText(getApplicationContext(), "No internet Connection", Toast.LENGTH_LONG).show();
						} else {
							Intent i = new Intent(this, ItemPurchaseActivity.class);
							i.putExtra("skuIntent", "ad_remover_new");
							startActivity(i);
						}
					} else {
						Intent i = new Intent(this, ItemPurchaseActivity.class);
						i.putExtra("skuIntent", "ad_remover_new");
						startActivity(i);
					}
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Some error occurred", Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * The shape id is type + position. For example, type 10 and position 3 set shape 13. Stroke,
	 * glow, overlay and size values are reset so the new shape starts from defaults, while the
	 * blur values are kept.
	 */
	@Override
	public void onGridItemClicked(int type, int position) {
		if (upper != null) {
			upper.setType(type + position);
		}
		stroke_opacity = -1000;
		stroke_width = -1000;
		glow_amount = -1000;
		coloroverlay_amount = -1000;
		shape_size = -1000;
		if (getFragmentManager().findFragmentByTag("ShapeCategory") != null) {

			if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
				((Level1Fragment) getFragmentManager().findFragmentByTag("Level1Fragment")).resetColor(selectedTag);
			}

			shapeClosingAnimation();
		}
	}

	/**
	 * Handles OK for every dialog. The checks run in order: revert, rating, first paid prompt,
	 * then exit. An earlier flag therefore takes precedence over a later one.
	 */
	@Override
	public void onOKPressed() {
		if (isRevertClicked) {
			Log.i("MainActivity", "in isRevertClciked");
			try {

				// The seekbar panel is removed at once, without animation, before the revert task
				// clears the state it was editing.
				if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
					getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("SeekBarFragment"))
							.commit();
					if (bottomContainer != null) {
						bottomContainer.removeAllViews();
					}
				}

				if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
					((Level1Fragment) getFragmentManager().findFragmentByTag("Level1Fragment")).resetColor(selectedTag);
				}

				// A null script path with the "revert" tag takes the clearing branch in
				// doInBackground.
				ApplyEffectAsyncTask asyncTask = new ApplyEffectAsyncTask(null, "revert");
				asyncTask.execute();
			} catch (Exception e) {
				// If starting the revert fails, the state is reset here by hand so the screen is
				// left consistent and enabled.
				if (revert != null) {
					revert.setImageResource(R.drawable.revert);
				}
				isRevertClicked = false;
				stroke_opacity = -1000;
				stroke_width = -1000;
				glow_amount = -1000;
				coloroverlay_amount = -1000;
				glow_amount = -1000;
				coloroverlay_amount = -1000;
				blur_amount = -1000;
				blur_repetitions = -1000;
				shape_size = -1000;
				updatedSeekValues[0] = -1000;
				updatedSeekValues[1] = -1000;

				if (upper != null) {
					upper.setType(-1);
					upper.blurType = null;
				}

				canSaveBeClicked = true;
				canEffectsBeClicked = true;
				canApplyBeClicked = true;
				canBlurBeClicked = true;
				if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
					getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("SeekBarFragment"))
							.commit();
					if (bottomContainer != null) {
						bottomContainer.removeAllViews();
					}
				}
				e.printStackTrace();
			}
		} else if (fromRateUs) {
			Log.i("MainActivity", "in fromRateUs");
			try {
				// The rating dialog's OK opens the app's store page and stores DONT_SHOW_AGAIN, so
				// forRateUsDialog will not show it again.
				fromRateUs = false;
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.ralveno.camera.photoeditor.overam"));
				startActivity(browserIntent);
				if (editPreference != null) {
					editPreference.putBoolean("DONT_SHOW_AGAIN", true).apply();
				}
			} catch (Exception e) {
				fromRateUs = false;
				e.printStackTrace();
			}
		} else if (firstTimePaid && isPaidEffectClicked) {
			Log.i("MainActivity", "in firstTimePAid before if   value of isPaidEffectClciker" + isPaidEffectClicked
					+ " value of firstTimePaid   " + firstTimePaid);
			// Storing false before the purchase screen opens makes sure the prompt is not
			// repeated, even if the purchase is abandoned.
			if (preferenceFile.getBoolean("FIRST_TIME_CLICKED", true)) {
				try {
					Log.i("MainActivity", "in firstTimePaid");
					firstTimePaid = false;
					if (editPreference != null) {
						editPreference.putBoolean("FIRST_TIME_CLICKED", false);
						editPreference.apply();
					}
					try {
						Intent i2 = new Intent(getApplicationContext(), ItemPurchaseActivity.class);
						i2.putExtra("skuIntent", "ad_remover_new");
						startActivityForResult(i2, REQUEST_CODE_RESULT);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					firstTimePaid = false;
					if (editPreference != null) {
						editPreference.putBoolean("FIRST_TIME_CLICKED", false);
						editPreference.apply();
					}
					e.printStackTrace();
				}
			}

		} else {
			// Any other OK, such as the exit dialog's, returns to FrontPageActivity and closes
			// this screen.
			if (firstTimePaid && preferenceFile != null && editPreference != null) {
				editPreference.putBoolean("FIRST_TIME_CLICKED", false);
			}

			// go back to front page
			Log.i("MainActivity", "in else before finish");
			Intent i1 = new Intent(getApplicationContext(), FrontPageActivity.class);
			finish();
			startActivity(i1);
		}

	}

	/**
	 * Handles Cancel for every dialog, in an order similar to onOKPressed but with the shop dialog
	 * checked first. Each branch clears its flag and restores the icon that was highlighted when
	 * the dialog opened.
	 */
	@Override
	public void onCancelPressed() {
		try {
			if (isShopClicked) {
				isShopClicked = false;
				if (shop != null) {
					shop.setImageResource(R.drawable.store);
				}
				if (alertDialog != null) {
					alertDialog.release();
				}
			} else if (isRevertClicked) {
				isRevertClicked = false;
				if (revert != null) {
					revert.setImageResource(R.drawable.revert);
				}
			} else if (fromRateUs) {
				Log.i("MainActivity", "in fromRateUs, in cancel");
				try {
					fromRateUs = false;
					if (editPreference != null) {
						editPreference.putBoolean("DONT_SHOW_AGAIN", true).apply();
					}

				} catch (Exception e) {
					fromRateUs = false;
					e.printStackTrace();
				}
			} else if (firstTimePaid && isPaidEffectClicked) {
				Log.i("MainActivity", "in firstTimePAid in cancel   value of isPaidEffectClciker" + isPaidEffectClicked
						+ " value of firstTimePaid   " + firstTimePaid);
				// Declining the first paid prompt also stores FIRST_TIME_CLICKED as false, so the
				// prompt is not shown again.
				firstTimePaid = false;
				if (shop != null) {
					shop.setImageResource(R.drawable.store);
				}
				if (editPreference != null) {
					editPreference.putBoolean("FIRST_TIME_CLICKED", false);
					editPreference.apply();
				}
				if (alertDialog != null) {
					alertDialog.release();
				}
			} else {
				// The exit dialog and any other dialog only need the shop icon restored and the
				// dialog released.
				if (alertDialog != null) {
					if (shop != null) {
						shop.setImageResource(R.drawable.store);
					}
					alertDialog.release();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the ad and both image views before the activity is torn down. Failures are ignored,
	 * so super.onDestroy() is always reached.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (adView!=null) {
				adView.destroy();
				adView = null;
			}
			if (upper != null) {
				upper.release();
			}
			if (lower != null) {
				lower.release();
			}
			upper = null;
			lower = null;
			imagesContainer.removeAllViews();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * Highlights magnify, save and apply while pressed and runs their actions on release.
	 * Returning true consumes the touch, so these views get no click events.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v.getTag().toString().equals(MAGNIFY)) {
				magnify.setColorFilter(SELECTED_COLOR);
			} else if (v.getTag().toString().equals(SAVE)) {

				// Save and apply are not highlighted while a task has disabled them.
				if (canSaveBeClicked) {
					save.setColorFilter(SELECTED_COLOR);
				}
			} else if (v.getTag().toString().equals(APPLY)) {
				if (canApplyBeClicked) {
					Log.i("MainActivity", "yes apply can be clicked");
					apply.setColorFilter(SELECTED_COLOR);
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v.getTag().toString().equals(MAGNIFY)) {
				magnify.setColorFilter(ICON_COLOR);
			} else if (v.getTag().toString().equals(SAVE)) {
				save.setColorFilter(ICON_COLOR);
				// While a locked effect is selected, releasing Save or Apply opens the purchase
				// screen instead.
				if (isPaidEffectClicked) {
					Log.i("Mainactivity", "is paid effect clickced");
					Intent i1 = new Intent(getApplicationContext(), ItemPurchaseActivity.class);
					i1.putExtra("skuIntent", "ad_remover_new");
					startActivityForResult(i1, REQUEST_CODE_RESULT);
				} else {
					if (canSaveBeClicked) {
						// A save started from this icon hands the saved file to ShareActivity when
						// it finishes.
						fromShare = true;
						ApplyEffectAsyncTask asyncTask = new ApplyEffectAsyncTask(scriptPathMain, "apply");
						asyncTask.execute();
					}
				}
			} else if (v.getTag().toString().equals(APPLY)) {
				apply.setColorFilter(ICON_COLOR);
				if (isPaidEffectClicked) {
					Log.i("Mainactivity", "is paid effect clickced");
					Intent i1 = new Intent(getApplicationContext(), ItemPurchaseActivity.class);
					i1.putExtra("skuIntent", "ad_remover_new");
					startActivityForResult(i1, REQUEST_CODE_RESULT);
				} else {
					if (canApplyBeClicked) {
						Log.i("MainActivity", "do in bg, apply --1");
						try {
							// Closes the seekbar panel and clears the menu highlight before
							// committing, because the commit resets the tool state those views
							// show.
							if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
								getFragmentManager().beginTransaction()
										.remove(getFragmentManager().findFragmentByTag("SeekBarFragment")).commit();
								if (bottomContainer != null) {
									bottomContainer.removeAllViews();
								}
							}
							if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
								((Level1Fragment) getFragmentManager().findFragmentByTag("Level1Fragment"))
										.resetColor(selectedTag);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						ApplyEffectAsyncTask asyncTask = new ApplyEffectAsyncTask(scriptPathMain, APPLY);
						asyncTask.execute();
					}
				}
			}
		}
		return true;
	}

	// FORRATEUS DIALOG
	void forRateUsDialog() {
		// Shows the rating dialog when the save count is exactly 5 or 12. Above 12 it stores
		// DONT_SHOW_AGAIN and sets the count to 35. For example, after the thirteenth save, count
		// 13 turns the dialog off for good.
		if (preferenceFile != null) {
			Log.i("MainActivity", "Rate us k andar 1st line");
			if (!preferenceFile.getBoolean("DONT_SHOW_AGAIN", false)) {
				int count = preferenceFile.getInt("SAVE_COUNT", 0);
				Log.i("MainActivity", "Rate us k andar after count " + count);
				if (count > 12) {
					if (editPreference != null) {
						editPreference.putBoolean("DONT_SHOW_AGAIN", true).apply();
						editPreference.putInt("SAVE_COUNT", 35).apply();
					}
				} else if (count == 5 || count == 12) {
					try {
						Log.i("MainActivity", "Rate us k andar" + count);
						// fromRateUs routes this dialog's OK and Cancel to the rating branches.
						fromRateUs = true;
						alertDialog = new AlertDialogCustomView(MainActivity.this, R.style.Theme_Custom_Dialog);
						alertDialog.setCancelButtonVisibility(true);
						alertDialog.setCanceledOnTouchOutside(false);
						alertDialog.setBgResource(android.R.drawable.dialog_holo_light_frame);
						alertDialog.setScreenWidth(screenWidth);
						alertDialog.setHeaderColor(Color.argb(255, 30, 160, 180));
						alertDialog.setTextColor(getResources().getColor(R.color.cameraBgColor));
						alertDialog.setScreenHeight(screenHeight);
						try {
							StringBuilder sb = new StringBuilder(getText(R.string.rateUsDialog).length());
							sb.append(getText(R.string.rateUsDialog));
							alertDialog.setAlertTitle(sb.toString());
						} catch (Exception e) {
							alertDialog.setAlertTitle("Rate us :)");
						}
						alertDialog.setHeaderTextSize(24f);
						alertDialog.setMessageTextSize(14f);
						alertDialog.setMessage("Thank you for using our app! If you like it, please rate us a 5 star review on play store :)");
						alertDialog.show();
					} catch (Exception e) {
						fromRateUs = false;
						e.printStackTrace();
					}

				}

			}
		}

	}

	/**
	 * Runs when returning from another screen such as the purchase screen. It clears the menu
	 * highlight and, after a purchase, rebuilds the open effects panel so it reflects the unlock.
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();
		if (selectedTag != null && getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
			((Level1Fragment) getFragmentManager().findFragmentByTag("Level1Fragment")).resetColor(selectedTag);
		}

		if (selectedTag != null) {
			if (selectedTag.equals(EFFECTS_TAG)) {
				if (paidEffectPurchased) {
					if (preferenceFile != null) {
						// REFRESH_EFFECTS is consumed once. Clearing it before the rebuild means
						// later resumes do not rebuild again.
						if (preferenceFile.getBoolean("REFRESH_EFFECTS", false)) {
							if (editPreference != null) {
								editPreference.putBoolean("REFRESH_EFFECTS", false).apply();
							}
							if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
								getFragmentManager().beginTransaction()
										.remove(getFragmentManager().findFragmentByTag("SeekBarFragment")).commit();
								if (bottomContainer != null) {
									bottomContainer.removeAllViews();
								}

								// The container was just emptied, so a fresh SeekBarFragment is
								// put back in place of the one removed.
								if (bottomContainer.getChildCount() == 0) {
									getFragmentManager()
											.beginTransaction()
											.replace(R.id.seekFragment, new SeekBarFragment(), "SeekBarFragment")
											.commit();
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Refreshes the shared screen size each time the screen comes back. If ads were removed while
	 * away, it also removes the banner.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// to update the dimensions of the phone
		displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		// Stores the sizes in StaticVariables. screenWidth and screenHeight on this instance keep
		// their onCreate values.
		StaticVariables.screenWidth = displayMetrics.widthPixels;
		StaticVariables.screenHeight = displayMetrics.heightPixels;
		try {
			if (getSharedPreferences("Shared_pref_online", MODE_PRIVATE).getBoolean("addRemoved", false)) {
				if (adView!=null) {
					adView.destroy();
					adView = null;
				}
				if (adsContainer != null) {
					adsContainer.removeAllViews();
					adsContainer = null;
				}

				if (cancelAds != null) {
					cancelAds.setVisibility(View.GONE);
					cancelAds.setClickable(false);
					cancelAds.setEnabled(false);
					cancelAds = null;
				}

				// With the banner gone, the menu bar is pinned to the bottom of the parent.
				if (level1Fragment!=null) {
					RelativeLayout.LayoutParams level1FragmentParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					level1FragmentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					level1Fragment.setLayoutParams(level1FragmentParams);
				}

			} else {
				// Without a purchase, the banner is resumed to match the pause in onPause.
				if (adView!=null) {
					adView.resume();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Pauses the banner before super.onPause(). After ad removal adView is null and this does
	 * nothing.
	 */
	@Override
	protected void onPause() {
		try {
			if (adView!=null) {
				adView.pause();
			}
		} catch (Exception e) {
		}
		super.onPause();
	}

	/**
	 * Records a new shape size coming from outside the seekbar. The on-screen Size bar is updated
	 * only when the shapes panel is open.
	 */
	public void updateShapeSeekbar(int size) {
		Log.i("MainActivity", "MainActivity" + size);
		if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
			Log.i("MainActivity", "SeekBarFragment " + size);
			if (selectedTag != null) {
				if (selectedTag.equals(SHAPES_TAG)) {
					updatedSeekValues[0] = size;
					shape_size = size;
					((SeekBarFragment) getFragmentManager().findFragmentByTag("SeekBarFragment")).updateSizeValue(size);

				} else {
					// When another tool's panel is open, the size is only stored for the next time
					// the shapes menu opens.
					shape_size = size;
				}
			}
		} else {
			shape_size = size;
		}
	}

	/**
	 * Rotation tags rotate the current shape. Any other option closes the open seekbar panel and
	 * opens the shape picker, so a different shape can be chosen.
	 */
	@Override
	public void onShapeOptionsClicked(String tag) {
		if (tag.equals(ROTATION_PLUS) || tag.equals(ROTATION_MINUS)) {
			if (upper != null) {
				upper.rotationClik(tag);
			}
		} else {
			if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {

				if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
					((Level1Fragment) getFragmentManager().findFragmentByTag("Level1Fragment")).resetColor(selectedTag);
				}
				// The panel is removed without animation, because the shape picker replaces it
				// immediately.
				getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("SeekBarFragment")).commit();
				if (bottomContainer != null) {
					bottomContainer.removeAllViews();
				}
			}
			getFragmentManager().beginTransaction().replace(R.id.shapeParentFragment, new ShapeCategory(), "ShapeCategory").commit();
		}
	}

	/**
	 * Shows and then dismisses the shared progress dialog around a background step that returns at
	 * once.
	 */
	public class ShareAsyncTask extends AsyncTask<Void, Void, Void> {
		String scriptPath;
		String tag;

		public ShareAsyncTask(String scriptPath, String tag) {
			this.scriptPath = scriptPath;
			this.tag = tag;
			// Replaces the shared dialog, in the same way as the other task constructors.
			phoolPattiDialog = new CustomDialog(MainActivity.this);
		}

		@Override
		protected void onPreExecute() {
			try {
				phoolPattiDialog.setPhoolVisible(true);
				phoolPattiDialog.setScreenDimens(screenWidth, screenHeight);
				phoolPattiDialog.setCancelable(false);
				phoolPattiDialog.setCanceledOnTouchOutside(false);
				phoolPattiDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// Dismisses only a dialog that is still showing, and logs any failure instead of
				// throwing it.
				if (phoolPattiDialog != null) {
					if (phoolPattiDialog.isShowing()) {
						phoolPattiDialog.dismiss();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
