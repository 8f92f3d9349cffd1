/*
 * Registers the device with a remote service the first time this screen opens, then lets the user
 * submit a coupon code whose server reply switches on one feature flag in the "Shared_pref_online"
 * preferences. onCreate checks the "isRegistered" flag; if it is unset, it posts an
 * AppRegisterRequest through NetworkManager, and RegisterCompleteListner either stores the flag
 * and shows the coupon form or shows the network error view, from which ReConnect sends the same
 * request again. ApplyCode posts an ApplyCodeRequest, and RequestCompleteListner passes a "302"
 * reply to ApplyCodeLocally, then closes the screen. The listeners write couponStatusText before
 * calling populateUI, which displays it. Sizes come from the StaticVariables screen dimensions
 * that onResume refreshes, but onResume runs after onCreate, so the first layout uses whatever
 * values were already stored.
 */
package com.ralveno.coupons;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.commons.asynctask.AsyncTaskCompleteListener;
import com.ralveno.commons.asynctask.NetworkManager;
import com.ralveno.constants.StaticVariables;
import com.ralveno.request.AppRegisterRequest;
import com.ralveno.request.DeviceInfo;
import com.ralveno.response.BaseResponse;
import com.ralveno.utils.LocationUtils;

import java.util.Locale;

public class CouponActivity extends  Activity{

	private final String TAG = "Coupon Activity Log";
	
	/**
	 * ApplyCodeLocally matches these as substrings, trying adRemover, then saveHdImage, then
	 * unlockEffects, so a descriptor containing several of them sets only the first flag matched.
	 */
	private final String ADREMOVER_DESCRIPTOR = "adRemover";
	private final String UNLOCK_EFFECTS_DESCRIPTOR = "unlockEffects";
	private final String SAVE_HDIMAGE_DESCRIPTOR = "saveHdImage";
	
	/**
	 * Assigned by populateUI and showConnectionError; showError does nothing while it is still
	 * null.
	 */
	EditText couponEditText;
	/**
	 * Shown as the status text and as the edit text's error; each response listener overwrites it
	 * before calling populateUI.
	 */
	String couponStatusText = "Please enter a coupon code";
	ProgressBar applyingSpinner;
	TextView applyButton;
	String couponCode;
	/**
	 * These stay empty strings when no location is known; because they are fields, a later lookup
	 * that finds no location keeps the coordinates from an earlier one.
	 */
	String latitude = "", longitude = "";
	Location location;
	AppRegisterRequest registerRequest;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		
		// Cached so ApplyCode can swap the apply button for the spinner while a coupon request is
		// pending.
		applyingSpinner = (ProgressBar) findViewById(R.id.coupon_apply_progressbar);
		applyButton = (TextView) findViewById(R.id.coupon_apply_textview);
		
		// Square box at 90% of screen width, e.g. 1080 px gives 972 x 972; populateUI later
		// reduces the height to 70%.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (StaticVariables.screenWidth * 0.9),
				(int) (StaticVariables.screenWidth * 0.9));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout couponParentLayout = (RelativeLayout) this
				.findViewById(R.id.coupon_items_parent_layout);
		couponParentLayout.setLayoutParams(layoutParams);
		
		// Mode 0 is private mode; "isRegistered" is written only by RegisterCompleteListner after
		// a "201" reply.
		SharedPreferences sharedPref = getSharedPreferences("Shared_pref_online", 0);
		if (sharedPref.getBoolean("isRegistered", false)){
			populateUI(true);
		}	
		else
		{
			// While registration runs, only the main spinner is visible; the listener replaces it
			// with the form or the error view.
			ImageView networkErrorIv = (ImageView) findViewById(R.id.coupon_network_error_imageview);
			networkErrorIv.setVisibility(View.GONE);
			
			ProgressBar mainSpinner = (ProgressBar) findViewById(R.id.coupon_progressbar_main);
			mainSpinner.setVisibility(View.VISIBLE);
			
			// "none" is sent when no email has been stored.
			String email = getSharedPreferences("Shared_pref_online",
					0).getString("RegisteredEmail", "none");
			String country = this.getCountryCode();
			if(country == null)
				country = "";
			String language = this.getLanguage();
			if(language == null)
				language = "";
			
			location = LocationUtils.getLastKnownLocation(getApplicationContext());
			if (location != null) {
				latitude = Double.toString(location.getLatitude());
				longitude = Double.toString(location.getLongitude());
			}
			registerRequest = new AppRegisterRequest();
			registerRequest.setCountry(country);
			registerRequest.setLanguage(language);
			registerRequest.setEmail(email);
			registerRequest.setLatitude(latitude);
			registerRequest.setLongitude(longitude);
			registerRequest.setDeviceInfo(getDeviceInfo());
			
			// The reply is delivered to RegisterCompleteListner, which decides between the form
			// and the error view.
			NetworkManager networkManager = new NetworkManager(registerRequest, "post",
					new RegisterCompleteListner(), null);
			networkManager.execute(StaticVariables.REGISTER_URL);
		}
	}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stores the current display size for onCreate and populateUI, which size every view as a
		// fraction of it.
		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		StaticVariables.screenWidth = outMetrics.widthPixels;
		StaticVariables.screenHeight = outMetrics.heightPixels;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * Hides the form and both spinners and shows only the network error image; ReConnect leaves
	 * this state by restarting registration.
	 */
	private void showConnectionError(){
		TextView couponStatusDetailsTextView = (TextView) findViewById(R.id.coupon_status_details);
		couponStatusDetailsTextView.setVisibility(View.GONE);
		
		ImageView divider1 = (ImageView) findViewById(R.id.divider_1);
		divider1.setVisibility(View.GONE);
		
		// Also assigns the field, so that showError has a view to act on.
		couponEditText = (EditText) findViewById(R.id.coupon_edittext);
		couponEditText.setVisibility(View.GONE);
		
		TextView applyTextView = (TextView) findViewById(R.id.coupon_apply_textview);
		applyTextView.setVisibility(View.GONE);
		
		ImageView networkErrorIv = (ImageView) findViewById(R.id.coupon_network_error_imageview);
		networkErrorIv.setVisibility(View.VISIBLE);
		
		ProgressBar applyProgressBar = (ProgressBar) findViewById(R.id.coupon_apply_progressbar);
		applyProgressBar.setVisibility(View.GONE);
		
		ProgressBar mainSpinner = (ProgressBar) findViewById(R.id.coupon_progressbar_main);
		mainSpinner.setVisibility(View.GONE);

	}
	
	/**
	 * Shows the form, hides both spinners and the error image, sizes each view relative to the
	 * screen, and then sets or clears the edit text error from couponStatusText.
	 */
	private void populateUI(boolean isCouponValid){
		TextView couponStatusDetailsTextView = (TextView) findViewById(R.id.coupon_status_details);
		couponStatusDetailsTextView.setVisibility(View.VISIBLE);
		
		ImageView divider1 = (ImageView) findViewById(R.id.divider_1);
		divider1.setVisibility(View.VISIBLE);
		
		couponEditText = (EditText) findViewById(R.id.coupon_edittext);
		couponEditText.setVisibility(View.VISIBLE);
		
		TextView applyTextView = (TextView) findViewById(R.id.coupon_apply_textview);
		applyTextView.setVisibility(View.VISIBLE);
		
		ImageView networkErrorIv = (ImageView) findViewById(R.id.coupon_network_error_imageview);
		networkErrorIv.setVisibility(View.GONE);
		
		ProgressBar applyProgressBar = (ProgressBar) findViewById(R.id.coupon_apply_progressbar);
		applyProgressBar.setVisibility(View.GONE);
		
		ProgressBar mainSpinner = (ProgressBar) findViewById(R.id.coupon_progressbar_main);
		mainSpinner.setVisibility(View.GONE);
		
		// E.g. 1080 px wide gives 972 x 756.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (StaticVariables.screenWidth * 0.9),
				(int) (StaticVariables.screenWidth * 0.7));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout couponParentLayout = (RelativeLayout) this
				.findViewById(R.id.coupon_items_parent_layout);
		couponParentLayout.setLayoutParams(layoutParams);
		
		RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams((int) (StaticVariables.screenWidth * 0.8),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		statusParams.addRule(RelativeLayout.BELOW, R.id.title_container_coupon);
		statusParams.setMargins(0, 20, 0, 20);
		statusParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	
		Log.i("Coupon status text", couponStatusText);
		
		couponStatusDetailsTextView.setText(couponStatusText);
		couponStatusDetailsTextView.setPadding(0, 5, 0, 5);
		couponStatusDetailsTextView.setLayoutParams(statusParams);
		
		// Heights follow screen height, e.g. at 1920 px the edit text is 192 px, the apply button
		// 96 px and the progress bar 144 px tall.
		RelativeLayout.LayoutParams editTextParams = new RelativeLayout.LayoutParams((int) (StaticVariables.screenWidth * 0.8),
				(int) (StaticVariables.screenHeight * 0.1)); 
		editTextParams.addRule(RelativeLayout.BELOW, R.id.coupon_status_details);
		editTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		editTextParams.setMargins(0, 20, 0, 20);
		couponEditText.setLayoutParams(editTextParams);
		
		RelativeLayout.LayoutParams applyParams = new RelativeLayout.LayoutParams((int) (StaticVariables.screenWidth * 0.6),
				(int) (StaticVariables.screenHeight * 0.05));
		applyParams.addRule(RelativeLayout.BELOW, R.id.coupon_edittext);
		applyParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		applyParams.setMargins(0, 10, 0, 0);
		applyTextView.setLayoutParams(applyParams);
		
		RelativeLayout.LayoutParams progressParam = new RelativeLayout.LayoutParams((int) (StaticVariables.screenWidth * 0.8),
				(int) (StaticVariables.screenHeight * 0.075));
		// Placed under the edit text with the same rule as the apply button, so the two share a
		// spot and ApplyCode shows one at a time.
		progressParam.addRule(RelativeLayout.BELOW, R.id.coupon_edittext);
		progressParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		progressParam.setMargins(0, 10, 0, 0);
		applyProgressBar.setLayoutParams(progressParam);
		
		// On a failure the status text also appears as an error marker on the edit text; on
		// success any old marker is cleared.
		if (!isCouponValid){
			showError(true);
		}
		else {
			showError(false);
		}
		
	}
	
	/**
	 * Takes a View, the form used by layout onClick handlers; it reads, checks and posts the code
	 * and leaves the result to RequestCompleteListner.
	 */
	public void ApplyCode(View v) {
		EditText couponEditText = (EditText) findViewById(R.id.coupon_edittext);

		try {
			couponCode = couponEditText.getText().toString();
		} catch (Exception e) {
			// Runs only if getText().toString() throws.
			couponCode = Html.toHtml(couponEditText.getText()).toString();
		}
		if (couponCode == null) {
			Toast.makeText(getApplicationContext(),
					"Please enter a valid code", Toast.LENGTH_SHORT).show();
		}
		// Codes under 5 characters are rejected with a toast, e.g. "ABCD" is refused and "ABCDE"
		// is sent.
		if (!isValidCode(couponCode)) {
			Toast.makeText(getApplicationContext(),
					"Please enter a valid code", Toast.LENGTH_SHORT).show();
		} else {
			// The spinner stays until the response arrives, when populateUI hides it again and
			// shows the button.
			applyButton.setVisibility(View.GONE);
			applyingSpinner.setVisibility(View.VISIBLE);
			String email = getSharedPreferences("Shared_pref_online",
					0).getString("RegisteredEmail", "none");
			ApplyCodeRequest applyCodeRequest = new ApplyCodeRequest();
			String country = this.getCountryCode();
			if(country == null)
				country = "";
			String language = this.getLanguage();
			if(language == null)
				language = "";
			
			// Fills the same fields as onCreate, so coordinates found earlier are reused when none
			// are available now.
			location = LocationUtils.getLastKnownLocation(getApplicationContext());
			if (location != null) {
				latitude = Double.toString(location.getLatitude());
				longitude = Double.toString(location.getLongitude());
			}
			
			applyCodeRequest.setCode(couponCode);
			applyCodeRequest.setCountry(country);
			applyCodeRequest.setEmail(email);
			applyCodeRequest.setLanguage(language);
			applyCodeRequest.setLatitude(latitude);
			applyCodeRequest.setLongitude(longitude);
			
			// Unlike registration, this request carries no device info.
			NetworkManager networkManager = new NetworkManager(applyCodeRequest,
					"post", new RequestCompleteListner(), null);
			networkManager.execute(StaticVariables.APPLY_COUPON);
		}
	}
	
	/**
	 * A status of "201", in any letter case, counts as registered; a null result, any other status
	 * or unparseable JSON leads to the connection error view.
	 */
	public class RegisterCompleteListner implements
	AsyncTaskCompleteListener<String> {

		@Override
		public void onTaskComplete(String result) {
			try {
				if(result != null) {
					BaseResponse baseResponse = new Gson().fromJson(
							result, BaseResponse.class);
						if(baseResponse != null && baseResponse.getStatusCode().equalsIgnoreCase("201")) {
							Editor sharPref = getSharedPreferences("Shared_pref_online", 0).edit();
							sharPref.putBoolean("isRegistered", true);
							// apply writes in the background; once this flag is stored, later
							// visits skip registration and go straight to the form.
							sharPref.apply();
							populateUI(true);

						}
						else{
							showConnectionError();
						}
				}
				else
				{
					showConnectionError();
				}
			} catch (IllegalStateException | JsonSyntaxException e) {
				showConnectionError();
			}

		}
	}
	
	/**
	 * Only an exact "302" status counts as an accepted code; any other status or a parse failure
	 * reports "Coupon code is invalid", and a null result reports a connection error.
	 */
	public class RequestCompleteListner implements
			AsyncTaskCompleteListener<String> {

		@Override
		public void onTaskComplete(String result) {
			try {
				if (result != null) {
					CouponAppliedResponse couponResponse = new Gson().fromJson(
							result, CouponAppliedResponse.class);
					if (couponResponse != null && couponResponse.getStatusCode().equals("302")) {
						
						// A descriptor that matches none of the known descriptors is treated like
						// a rejected code.
						boolean isSaved = ApplyCodeLocally(couponResponse.getDescriptor());
						if (isSaved) {
							// On success the server message is shown as a toast and finish closes
							// the screen.
							couponStatusText = couponResponse.getMessage();
							populateUI(true);
							Toast.makeText(getApplicationContext(),
									couponStatusText, Toast.LENGTH_SHORT).show();
							finish();
						} else {
							couponStatusText = "Coupon code is invalid";
							populateUI(false);
						}
					}
					else{
						couponStatusText = "Coupon code is invalid";
						populateUI(false);
					}
					
				} else {
					
					couponStatusText = "Error connecting to internet";
					populateUI(false);
				}
			} catch (IllegalStateException | JsonSyntaxException e) {
				couponStatusText = "Coupon code is invalid";
				populateUI(false);
			}

		}

	
	}
	
	/**
	 * Returns false without writing anything when no descriptor matches; otherwise it stores one
	 * flag under "addRemoved", "saveHdImage" or "unlockEffects", the keys other readers must use.
	 */
	private boolean ApplyCodeLocally(String descriptor){
		boolean isSaved = false;
		Editor sharPref = getSharedPreferences("Shared_pref_online", 0).edit();
		
		if (descriptor.contains(ADREMOVER_DESCRIPTOR)){
			sharPref.putBoolean("addRemoved", true);
			isSaved = true;
		}
		else if (descriptor.contains(SAVE_HDIMAGE_DESCRIPTOR)){
			sharPref.putBoolean("saveHdImage", true);
			isSaved = true;
		}
		else if (descriptor.contains(UNLOCK_EFFECTS_DESCRIPTOR)){
			sharPref.putBoolean("unlockEffects", true);
			isSaved = true;
		}
		else {
			return isSaved;
		}
		
		// commit writes synchronously, so the flag is saved before the caller finishes the
		// activity.
		sharPref.commit();
		
		return isSaved;
		
		
	}
	
	/**
	 * Hides every view except the main spinner and resends the registration request built as in
	 * onCreate, using local variables rather than the location fields.
	 */
	public void ReConnect(View v){
		TextView couponStatusDetailsTextView = (TextView) findViewById(R.id.coupon_status_details);
		couponStatusDetailsTextView.setVisibility(View.GONE);
		
		EditText couponEditText = (EditText) findViewById(R.id.coupon_edittext);
		couponEditText.setVisibility(View.GONE);
		
		ImageView divider1 = (ImageView) findViewById(R.id.divider_1);
		divider1.setVisibility(View.GONE);
		
		TextView applyTextView = (TextView) findViewById(R.id.coupon_apply_textview);
		applyTextView.setVisibility(View.GONE);
		
		ProgressBar applyProgressBar = (ProgressBar) findViewById(R.id.coupon_apply_progressbar);
		applyProgressBar.setVisibility(View.GONE);
		
		ImageView networkErrorIv = (ImageView) findViewById(R.id.coupon_network_error_imageview);
		networkErrorIv.setVisibility(View.GONE);
		
		ProgressBar mainSpinner = (ProgressBar) findViewById(R.id.coupon_progressbar_main);
		mainSpinner.setVisibility(View.VISIBLE);
		
		SharedPreferences sharedPref = getSharedPreferences("Shared_pref_online", 0);
		
		String email = sharedPref.getString("RegisteredEmail", "none");
		String latitude = "", longitude = "";
		String country = this.getCountryCode();
		if(country == null)
			country = "";
		String language = this.getLanguage();
		if(language == null)
			language = "";
		Location location = LocationUtils.getLastKnownLocation(getApplicationContext());
		if (location != null) {
			latitude = Double.toString(location.getLatitude());
			longitude = Double.toString(location.getLongitude());
		}
		AppRegisterRequest registerRequest = new AppRegisterRequest();
		registerRequest.setCountry(country);
		registerRequest.setLanguage(language);
		registerRequest.setEmail(email);
		registerRequest.setLatitude(latitude);
		registerRequest.setLongitude(longitude);
		registerRequest.setDeviceInfo(getDeviceInfo());

		NetworkManager networkManager = new NetworkManager(registerRequest, "post",
				new RegisterCompleteListner(), null);
		networkManager.execute(StaticVariables.REGISTER_URL);
		
	}
	
	/**
	 * Checking whether the coupon code is minimum 5 characters or not and not
	 * empty
	 */
	private boolean isValidCode(String couponCode) {

		if (couponCode.isEmpty())
			return false;

		return couponCode.length() >= 5;
	}
	
	/**
	 * Locale.getCountry returns an empty string, not null, when the locale has no region, so
	 * callers send "" in that case either way.
	 */
	@SuppressLint("NewApi")
	private String getCountryCode() {
		return Locale.getDefault().getCountry();
	}

	private String getLanguage() {
		String language = "";
		language = Locale.getDefault().getLanguage();
		return language;
	}
	
	/**
	 * Copies the Build constants; only registration requests include this object.
	 */
	private DeviceInfo getDeviceInfo(){
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setBrand(Build.BRAND);
		deviceInfo.setDevice(Build.DEVICE);
		deviceInfo.setDisplay(Build.DISPLAY);
		deviceInfo.setHardware(Build.HARDWARE);
		deviceInfo.setManufacturer(Build.MANUFACTURER);
		deviceInfo.setModel(Build.MODEL);
		deviceInfo.setProduct(Build.PRODUCT);
		
		return deviceInfo;
	}
	
	/**
	 * setError(null) removes the marker; when the field is still unassigned nothing happens.
	 */
	private void showError(boolean showError){
		if (couponEditText != null){
			if (showError){
				couponEditText.setError(couponStatusText);
			}
			else{
				couponEditText.setError(null);
			}
		}
	}
}
