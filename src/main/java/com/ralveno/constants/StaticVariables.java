/*
 * Gathers app-wide values in one class: string keys, image file names, save-size limits and shop
 * endpoint URLs, plus mutable static fields (screen size, folder and XML paths, image Uri) that
 * other code writes and reads as shared state. The endpoint URLs are built from getShopBaseUrl
 * while the class initializes, so the base address has to be settled before anything first touches
 * this class. getSkuList hands out the in-app product identifiers.
 */
package com.ralveno.constants;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains all the constants and static variables.
 * 
 */
public class StaticVariables {

	public static final boolean IS_LOCAL = false;
	public static final boolean LICENSE_DO_CHECK = true;
	
public static final String SKU_INTENT = "skuIntent";
public static final String ADD_REMOVED = "addRemoved";
public static final String UNLOCK_EFFECTS = "unlockEffects";
public static final String APPTURBO_UNLOCKED = "appTurboUnlocked";
public static  String APPTURBO_DIALOG_DISMISSED = "appTurboDialogDismissed";

public static final String KOHLI_SHARED_PREF = "appSharedPref";
	
public static final String IS_REGISTERED = "isRegistered";

public static final String REGISTERED_EMAIL = "RegisteredEmail";
public static final String REGISTERED_EMAIL_NONE = "none";

public static final String LICENSE_CHECKED = "licenseChecked";

public static final String LICENSE_VALID = "licenseValid";

public static final String LICENSE_REPORTED_ON_SERVER = "licenseReportedOnServer";

public static final String SAVE_HD_IMAGE = "saveHdImage";


public static final String INTENT_IMAGE_TO_SHARE_ADDRESS = "imageToShareAddress";

public static final String PLAYSTORE_ADDRESS = "https://play.google.com/store/apps/details?id=com.ralveno.camera.photoeditor.overam";

public static final String PLAYSTORE_TINY_URL = "http://goo.gl/nt6FYb";

public static final String APP_START_DATE = "appStartDate";

/**
 * Pattern for SimpleDateFormat-style formatting: two-digit month, day, four-digit year, then a
 * quoted literal space, then 24-hour hours, minutes and seconds.
 */
public static final String DATE_FORMAT = "MM/dd/yyyy' 'HH:mm:ss";

public static final String LAST_NOTIFICATION_REFRESH_TIME = "lastShopRefreshTime";

public static final String LAST_NOTIFICATION_DATE = "lastNotificationDate";

public static final String LAST_REFRESH_SUCCESS = "lastRefreshSuccess";

public static  final String CACHED_SUGGESTED_FILE_NAME = "suggested-cached.txt";

public static  final String CACHED_REFERRAL_FILE_NAME = "referral-cached.txt";

/**
 * Starts null and stays null until other code assigns it, so readers must handle the unset case.
 */
public static  String folderAddress = null;

public static  Uri imageUri ;

public static  String xmlFileAddress = null;

public static final String SAVE_FOLDER_NAME = "Overam";

public static final String SHARED_PREF_ONLINE = "Shared_pref_online";

public static String ARTISTIC_ADDRESS = "/Live/FXLive";

/**
 * Screen sizes start at 0 and must be filled in before any sizing code runs; ColorPickerDialog
 * makes its window 0.95 of screenWidth wide and 0.65 of screenHeight tall, so with screenWidth
 * 1080 the window is 1026 px wide and each button is 513 by 120 px.
 */
public static int screenWidth = 0,screenHeight = 0,adViewHeight = 50;

public static float scaleDownFactor = 1.0f;

public static int seekbar_type = 0;

public static final String LAST_SAVED_LOC_TAG = "lastSavedLocation";

public static final String LAST_SAVED_LOC_PREF = "lastSavedPref";



// for saving the Images
public static final String INPUT_NAME = "input.png";
public static final String INPUT_HD_NAME = "input_hd.png";
public static final String RESULT_NAME = "result.png";
public static final String RESULT_HD_NAME = "result_hd.png";
public static final String MASK_NAME = "mask_overlay";
public static final String CLAHE_1 = "temp_clahe_1.png";
public static final String CLAHE_2 = "temp_clahe_2.png";
public static final String TEMP_SINGLE_COLOR = "temp_single_color.png";

public static int MAX_STICKER_SAVE_SIZE = 2000;
public static int MAX_UTILS_SAVE_SIZE = 2000;
public static int MAX_CAMERA_SAVE_SIZE_LOW = 1200;
public static int MAX_CAMERA_SAVE_SIZE_HD = 2000;
public static int MAX_CAMERA_SAVE_SIZE_UPPER_LIMIT = 2600;

public static final double HORIZONTAL_MARGIN = 0.05f;
public static final double TOP_MARGIN =0.185f;
public static final double BOTTOM_MARGIN =0.185f;
public static final float TEXT_SIZE = 10.0f;
 
public static final String BASE_URL_LOCAL = "http://192.168.0.10:8888";

public static final String BASE_URL_DEV = "http://shop.example";

/**
 * This returns BASE_URL_DEV whatever IS_LOCAL holds, unless the system property overam.shop.url points
 * the app at another server.
 */
public static String getShopBaseUrl(){
	// System.getProperty returns the default only when the property is unset, so an empty property
	// value still wins and yields an empty base.
	return System.getProperty("overam.shop.url", BASE_URL_DEV);
}

/**
 * Static final fields are evaluated once when the class initializes, so changing the system
 * property afterwards leaves every endpoint below on the old base.
 */
public static final String NOTIFICATION_URL = StaticVariables.getShopBaseUrl() + "/getNotifications";

 public static final String SHOP_UPDATE_PROFILE_URL = StaticVariables.getShopBaseUrl() + "/updateProfile";

 public static final String REGISTER_URL = StaticVariables.getShopBaseUrl() + "/register";

 public static final String REFERRAL_URL = StaticVariables.getShopBaseUrl() + "/getReferralDetails";

 public static final String APPLY_REFERRAL_CODE_URL = StaticVariables.getShopBaseUrl() + "/applyReferralCode";
 
 public static final String APPLY_COUPON = StaticVariables.getShopBaseUrl() + "/applyCoupon";
 
 public static final String REPORT_GENUINE_URL = StaticVariables.getShopBaseUrl() + "/reportGenuine";

 public static final String RETIRE_NOTIFICATIONS_URL = StaticVariables.getShopBaseUrl() + "/retireNotifications";



public static final String HEADER_CONTENT_TYPE = "Content-Type";  

public static final String HEADER_FILE_NAME = "FileName";  

public static final String HEADER_FILE_SIZE = "FileSize";  

// Products INAPP SKUS 

public static final String SKU_AD_REMOVER = "ad_remover_new";

/**
 * Builds a fresh ArrayList on each call, so a caller can add or remove entries without affecting
 * other callers; it always holds four IDs in this order, with the ad remover third.
 */
public static List<String> getSkuList(){
	
	List<String> list = new ArrayList<String>();
	
	list.add("paid_effects");
	
	list.add("save_hd_image");
	
	list.add(SKU_AD_REMOVER);
	
	list.add("bundle");
	
	return list;
}

}
