/*
 * Runs the in-app shop: each onResume builds a fresh BillingHelper, shows a progress dialog and
 * asks for product details, and FetchCallback fills the product list. A tap starts purchase(),
 * whose random payload PurchaseCallback checks against the returned Purchase before writing unlock
 * flags into the "Shared_pref_online" preferences, posting an analytics event and showing a
 * confirm dialog. Failures become an analytics event plus a message dialog through
 * handlePurchaseResult. onCreate only reads those same flags back and toasts which unlocks are
 * already set.
 */
package com.ralveno.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralveno.billing.BillingHelper;
import com.ralveno.billing.ConsumeListener;
import com.ralveno.billing.InventoryListener;
import com.ralveno.billing.Purchase;
import com.ralveno.billing.ProductDetails;
import com.ralveno.billing.PurchaseListener;
import com.ralveno.constants.StaticVariables;
import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.customview.CustomDialog;
import com.ralveno.finalworkspace.AlertDialogCustomView;
import com.ralveno.utils.NetworkUtils;
import com.ralveno.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopActivity extends Activity {

	/**
	 * Replaced on every onResume; purchase(), onActivityResult and the callbacks all use whichever
	 * helper the latest onResume made.
	 */
	BillingHelper billingHelper;
	/**
	 * Set by purchase() before the flow starts.
	 */
	String productId;
	/**
	 * Random 8-character token from purchase(); matchesPayload compares it with the payload on the
	 * returned Purchase.
	 */
	String developerPayload;
	/**
	 * Indices matter: PurchaseCallback reads index 0 as effects, 1 as HD image, 2 as ad remover
	 * and 3 as bundle.
	 */
	final  List<String> skuList = StaticVariables.getSkuList();
	/**
	 * Replaced with the fetched list on success, and handed to ProductAdapter by setupProductList.
	 */
	List<ProductDetails> products = new ArrayList<ProductDetails>();
	/**
	 * Action names for analytics events; the SKU strings below are the labels sent with a success
	 * event.
	 */
	private final String successAction = "shopSuccess";
	private final String failureAction = "shopFailure";

	//event names
	private final String adRemoverSku = "adRemover";
	private final String effectsSku = "effects";
	private final String hdImageSku = "hdImage";
	private final String bundleSku = "bundle";

	/**
	 * Holds the latest dialog from showDialog; each call makes a new one without dismissing the
	 * previous one.
	 */
	AlertDialogCustomView styledDialog;
	/**
	 * At most one progress dialog is referenced here, because showProgress dismisses the old one
	 * before it makes another.
	 */
	CustomDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		// Mode 0 is Context.MODE_PRIVATE. The keys read here are the ones PurchaseCallback writes.
		if(getApplicationContext().getSharedPreferences("Shared_pref_online", 0)
				.getBoolean("effectPurchased", false)){
			Toast.makeText(getApplicationContext(), "Effects Purchased", Toast.LENGTH_SHORT).show();
		}
		if(getApplicationContext().getSharedPreferences("Shared_pref_online", 0)
				.getBoolean("saveHdImage", false)){
			Toast.makeText(getApplicationContext(), "HD Purchased", Toast.LENGTH_SHORT).show();
		}
		if(getApplicationContext().getSharedPreferences("Shared_pref_online", 0)
				.getBoolean("addRemoved", false)){
			Toast.makeText(getApplicationContext(), "AdRemover Purchased", Toast.LENGTH_SHORT).show();
		}
		// The bundle toast needs all three flags. A bundle purchase sets all three, but so do
		// three separate purchases, so both cases give the same toasts.
		if(getApplicationContext().getSharedPreferences("Shared_pref_online", 0)
				.getBoolean("effectPurchased", false)
				&&getApplicationContext().getSharedPreferences("Shared_pref_online", 0)
				.getBoolean("saveHdImage", false)
				&&getApplicationContext().getSharedPreferences("Shared_pref_online", 0)
				.getBoolean("addRemoved", false)
				){
			Toast.makeText(getApplicationContext(), "Bundle Purchased", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Second argument comes from StringUtils.getAssembled(); the helper is rebuilt on each
		// resume, so returning from the purchase flow also starts a new fetch.
		billingHelper = new BillingHelper(this, StringUtils.getAssembled());
		billingHelper.enableDebugLogging(true);
		// Stays on screen until FetchCallback hides it on success or failure.
		showProgress(true,"Fetching details...");
		billingHelper.queryProductDetails(new FetchCallback());
	}

	/**
	 * Builds a non-cancelable dialog that cannot be dismissed by an outside tap, sized from
	 * StaticVariables screen dimensions. If any step throws, the exception is printed and no
	 * dialog appears.
	 */
	private void showDialog(String leftButtonText, String rightButtonText,
			String textHeading, String textContent, AlertDialogCustomView.AlertInterface actionListener, boolean autoDismiss) {

		try {
			styledDialog = new AlertDialogCustomView(this, R.style.Theme_Custom_Dialog);
			styledDialog.setmCallback(actionListener);
			styledDialog.setCancelable(false);
			styledDialog.setCancelButtonVisibility(true);
			styledDialog.setCanceledOnTouchOutside(false);
			styledDialog.setBgResource(android.R.drawable.dialog_holo_light_frame);
			styledDialog.setScreenWidth(StaticVariables.screenWidth);
			styledDialog.setHeaderColor(Color.argb(255, 30, 160, 180));
			styledDialog.setTextColor(getResources().getColor(R.color.cameraBgColor));
			styledDialog.setScreenHeight(StaticVariables.screenHeight);
			styledDialog.setAlertTitle(textHeading);
			styledDialog.setMessage(textContent);

			styledDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * flag true swaps in a new progress dialog showing msg; flag false only dismisses and clears
	 * the current one, and msg is ignored. An exception from show() is swallowed, so the caller
	 * goes on as if the dialog were up.
	 */
	private void showProgress(boolean flag,String msg){
		if(flag){
			if(progressDialog!=null){
				progressDialog.dismiss();
				progressDialog=null;
			}
			progressDialog = new CustomDialog(this);
			progressDialog.setPhoolVisible(true);
			progressDialog.messageString(msg);
			progressDialog.setScreenDimens( StaticVariables.screenWidth,StaticVariables.screenHeight);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			try{
				progressDialog.show();
			}catch(Exception e){

			}
		}else{
			if(progressDialog!=null){
				progressDialog.dismiss();
				progressDialog=null;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing helper gets first pick of the result; only a result it reports as unhandled
		// reaches Activity's default handling.
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Starts the purchase flow for one product id with request code 1. The result later arrives
	 * through onActivityResult and then purchaseListener.
	 */
	public void purchase(String actionId){
		productId=actionId;
		// A fresh payload for each attempt, so a Purchase carrying an older attempt's payload
		// fails matchesPayload.
		developerPayload=StringUtils.generateRandomString(8);

		if(billingHelper!=null){
			// Ends any billing operation still marked as running, so a new purchase flow can
			// start.
			billingHelper.endAsyncOperation();
		}

		try {
			billingHelper.launchPurchaseFlow(this, productId, 1, purchaseListener, developerPayload);
		} catch (IllegalArgumentException e) {
			// Only IllegalArgumentException is caught here; other exceptions from
			// launchPurchaseFlow propagate.
			Toast.makeText(getApplicationContext()
					, "Cannot start putchase, some error occured."
					, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void openReferScreen() {
		Intent in = new Intent(this, ReferActivity.class);
		startActivity(in);
		// Finishing the shop means Back from the refer screen does not return here.
		finish();
	}

	boolean matchesPayload(Purchase purchase){
		// A purchase whose payload differs is ignored by onProductPurchased: no flags, analytics
		// or dialogs.
		return developerPayload.equals(purchase.getDeveloperPayload());
	}

	/**
	 * Both listeners are created when the activity instance is constructed; consumeListener is
	 * given this activity.
	 */
	PurchaseListener purchaseListener = new PurchaseCallback();
	ConsumeListener consumeListener = new ConsumeCallback(this);

	/**************************************Fetch Callback starts***********************************/

	class MessageCallback implements AlertDialogCustomView.AlertInterface{
		@Override
		public void onOKPressed() {

		}

		@Override
		public void onCancelPressed() {

		}
	}
	
	/**
	 * Receives the product query started in onResume and either fills the list or shows a failure
	 * dialog.
	 */
	class FetchCallback implements InventoryListener{

		@Override
		public void onInventoryResultSuccess(List<ProductDetails> result) {
			showProgress(false, "");
			products=result;
			setupProductList();
		}

		@Override
		public void onInventoryResultFailure(String error) {
			// The list is emptied before the size check, so every failure reaches the "Product
			// details not available." dialog.
			products.clear();
			showProgress(false, "");
			if (products.size() == 0){
				showMessage("Failure", "Product details not available.");
			}
		}
	}

	/**************************************Fetch Callback ends***********************************/

	/**************************************Purchase Callback starts***********************************/
	class PurchaseCallback implements PurchaseListener{

		@Override
		public void onProductPurchased(String productId, Purchase info) {
			if(matchesPayload(info)){
				handlePurchaseResult(0);
				int count = 0;
				// Read from a separate preferences file; only the bundle branch uses it.
				count = getSharedPreferences("Shared_pref_number", 0).getInt("DisplayAdCount", 0);

				if(productId.equals(skuList.get(2))){
					getSharedPreferences("Shared_pref_online", 0).edit().putBoolean("addRemoved", true).commit();
					NetworkUtils.postToGoogleAnalytics(successAction, adRemoverSku, null, getApplicationContext());
					showConfirm("Congratulation!","You have decided to support our adfree journey. Refer 3 people to get advertise free application", true);
				}
				else if(productId.equals(skuList.get(0))){
					getSharedPreferences("Shared_pref_online", 0).edit().putBoolean("effectPurchased", true).commit();
					NetworkUtils.postToGoogleAnalytics(successAction, effectsSku, null, getApplicationContext());
					showConfirm("Congratulation!","You have decided to support our journey. Refer 2 people to unlock 5  Effects", true);
				}else if(productId.equals(skuList.get(1))){
					getSharedPreferences("Shared_pref_online", 0).edit().putBoolean("saveHdImage", true).commit();
					NetworkUtils.postToGoogleAnalytics(successAction, hdImageSku, null, getApplicationContext());
					showConfirm("Congratulation!","You have decided to support our journey. Refer 2 people to get HD image support", true);
				}
				else if(productId.equals(skuList.get(3)) && count<2){

					// Each flag is saved with its own synchronous commit.
					getSharedPreferences("Shared_pref_online", 0).edit().putBoolean("addRemoved", true).commit();
					getSharedPreferences("Shared_pref_online", 0).edit().putBoolean("effectPurchased", true).commit();
					getSharedPreferences("Shared_pref_online", 0).edit().putBoolean("saveHdImage", true).commit();
					NetworkUtils.postToGoogleAnalytics(successAction, bundleSku, null, getApplicationContext());
					// refer is false, so OK on this dialog stays in the shop.
					showConfirm("Congratulation!", "Now you have support to advertise free application, 5 effects and HD image support.", false);
				}
			}
		}

		@Override
		public void onPurchaseFailure(int responseCode, String message) {
			// The event label joins code and text, e.g. code 6 with message "x" gives "6 - x";
			// handlePurchaseResult may then post its own event as well.
			NetworkUtils.postToGoogleAnalytics(failureAction, responseCode +" - "+message, null, getApplicationContext());
			handlePurchaseResult(responseCode);
		}

		@Override
		public void onPurchaseCanceled(int responseCode){

		}
	}

	/**************************************Purchase Callback ends***********************************/

	class ConfirmCallback implements AlertDialogCustomView.AlertInterface{
		/**
		 * Decides whether OK leaves for the refer screen; the Cancel button does nothing in either
		 * case.
		 */
		boolean refer;
		ConfirmCallback(boolean refer){
			this.refer = refer;
		}
		@Override
		public void onOKPressed() {
			if(refer)
				openReferScreen();
		}

		@Override
		public void onCancelPressed() {

		}
	}

	/**
	 * refer true sends the user to ReferActivity on OK, closing the shop.
	 */
	final void showConfirm(String title, String message, boolean refer) {
		ConfirmCallback callback = new ConfirmCallback(refer);
		showDialog("OK", "Cancel", title, message, callback, false);
	}

	/**************************************Final Methods start***********************************/
	final  void setupProductList() {
		// The list is 95% of the screen width, e.g. 1080 px gives (int)(1080*.95) = 1026, centered
		// below title_container with a 30 px top margin.
		ListView listView = (ListView) findViewById(R.id.listview_shop);
		RelativeLayout.LayoutParams listparams = new RelativeLayout.LayoutParams(
				(int) (StaticVariables.screenWidth*.95), RelativeLayout.LayoutParams.WRAP_CONTENT);
		listparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		listparams.addRule(RelativeLayout.BELOW, R.id.title_container);
		listparams.setMargins(0, 30, 0, 0);
		listView.setLayoutParams(listparams);

		ProductAdapter productListAdapter = new ProductAdapter(getApplicationContext(),products,this);
		listView.setAdapter(productListAdapter);

		// The adapter read back from the ListView is the one just set; the click listener gets it
		// with this activity.
		ProductAdapter productAdapter = (ProductAdapter) listView.getAdapter();

		listView.setOnItemClickListener(new ItemClickListener(this, productAdapter));
	}

	/**
	 * Maps a billing response code to a dialog. 0 shows success only; each listed failure code
	 * posts a failure event and shows a failure dialog; any other code does nothing. For code 6
	 * the event text and the dialog text differ.
	 */
	private void handlePurchaseResult(int responseCode){
		if(responseCode == 0) {
			showMessage("Success", "Purchase successful");
		}
		if (responseCode == 1) {
			NetworkUtils.postToGoogleAnalytics(failureAction, "purchase cancelled by user", null, getApplicationContext());
			showMessage("Failure", "purchase cancelled by user");
		}
		if (responseCode == 2) {
			NetworkUtils.postToGoogleAnalytics(failureAction, "unknown error", null, getApplicationContext());
			showMessage("Failure", "Unknown error");
		}
		if (responseCode == 3) {
			NetworkUtils.postToGoogleAnalytics(failureAction, "Billing is unavailable", null, getApplicationContext());
			showMessage("Failure", "Billing is unavailable");
		}
		if (responseCode == 4) {
			NetworkUtils.postToGoogleAnalytics(failureAction, "Item not available for purchase", null, getApplicationContext());
			showMessage("Failure", "Item not available for purchase");
		}
		if (responseCode == 5) {
			NetworkUtils.postToGoogleAnalytics(failureAction, "Developer error", null, getApplicationContext());
			showMessage("Failure", "Developer error");
		}
		if (responseCode == 6) {
			NetworkUtils.postToGoogleAnalytics(failureAction, "Unable to connect to internet.", null, getApplicationContext());
			showMessage("Failure", "Error");
		}
		if (responseCode == 7) {
			NetworkUtils.postToGoogleAnalytics(failureAction, "Item already owned", null, getApplicationContext());
			showMessage("Failure", "Item already owned");
		}
		if (responseCode == -1001) {
			NetworkUtils.postToGoogleAnalytics(failureAction, "Remote exception during initialization", null, getApplicationContext());
			showMessage("Failure", "Remote exception during initialization");
		}
		if (responseCode == -1002) {
			NetworkUtils.postToGoogleAnalytics(failureAction, "Bad response received", null, getApplicationContext());
			showMessage("Failure", "Bad response received");
		}
		if (responseCode == -1003) {

			NetworkUtils.postToGoogleAnalytics(failureAction, "Purchase signature verification failed", null, getApplicationContext());
			showMessage("Failure", "Purchase signature verification failed");
		}
		if (responseCode == -1004) {
			NetworkUtils.postToGoogleAnalytics(failureAction, "Send intent failed", null, getApplicationContext());
			showMessage("Failure", "Send intent failed");
		}
		if (responseCode == -1005) {
			NetworkUtils.postToGoogleAnalytics(failureAction, "User cancelled the purchase", null, getApplicationContext());
			showMessage("Failure", "User cancelled the purchase");
		}
		if (responseCode == -1006) {
			NetworkUtils.postToGoogleAnalytics(failureAction, "Unknown purchase response", null, getApplicationContext());
			showMessage("Failure", "Unknown purchase response");
		}
		if (responseCode == -1007) {
			NetworkUtils.postToGoogleAnalytics(failureAction, "Missing token", null, getApplicationContext());
			showMessage("Failure", "Missing token");
		}
		if (responseCode == -1008) {
			NetworkUtils.postToGoogleAnalytics(failureAction, "Unknown error", null, getApplicationContext());
			showMessage("Failure", "Unknown error");
		}
		if (responseCode == -1009) {
			NetworkUtils.postToGoogleAnalytics(failureAction, "Subscriptions not available", null, getApplicationContext());
			showMessage("Failure", "Subscriptions not available");
		}
		if (responseCode == -1010) {
			NetworkUtils.postToGoogleAnalytics(failureAction, "Invalid consumption attempt", null, getApplicationContext());
			showMessage("Failure", "Invalid consumption attempt");
		}
	}

	/**
	 * Skipped while the activity is finishing, so no dialog is attached to a closing window.
	 */
	private void showMessage(String title, String message){
		MessageCallback callback = new MessageCallback();
		if(!isFinishing()){
			showDialog("OK", "Cancel", title, message, callback, true);
		}
	}
}
