/*
 * Runs the purchase of a single in-app item whose SKU arrives in the launching intent, acting only
 * on "ad_remover_new" and recording ownership as "addRemoved" in the "Shared_pref_online"
 * preferences. onCreate shows a wait dialog and calls initiateItemPurchase, which sets up
 * IabHelper and queries inventory. mGotInventoryListener then offers the item at its store price,
 * and accepting calls initiateBuy to launch the purchase flow. The result comes back through
 * onActivityResult into mHelper, which calls mPurchaseFinishedListener to check the result,
 * payload, SKU and order id before saving the flag and finishing. The callbacks share mHelper,
 * sku, payload, alertDialog and pdWait, and most error paths end in a dialog built by complain or
 * showCustomAlertDialog.
 */
package com.ralveno.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralveno.billing.IabHelper;
import com.ralveno.billing.IabResult;
import com.ralveno.billing.Inventory;
import com.ralveno.billing.Purchase;
import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.constants.StaticVariables;
import com.ralveno.customview.CustomDialog;
import com.ralveno.finalworkspace.AlertDialogCustomView;
import com.ralveno.utils.NetworkUtils;
import com.ralveno.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemPurchaseActivity  extends Activity {

	

	private final String TAG = ItemPurchaseActivity.class.getSimpleName();

    /**
     * Analytics categories passed to NetworkUtils.postToGoogleAnalytics: the success category
     * marks a saved purchase, the failure category marks billing error codes and a purchase of the
     * wrong SKU.
     */
    private final String CATEGORY_SHOP_SUCCESS = "shopSuccess";
    private final String CATEGORY_SHOP_FAILURE = "shopFailure";
    /**
     * Success action logged right after the ad-removal flag is written.
     */
    private final String ACTION_ADREMOVER = "adRemover";

    private final String ACTION_EFFECTS = "effects";

    private final String ACTION_HDIMAGE = "hdImage";

    private final String ACTION_BUNDLE = "bundle";
    
    /**
     * Stays null until initiateItemPurchase creates it; the billing callbacks check it for null
     * before acting.
     */
    IabHelper mHelper;
    /**
     * Random 8-character value made by initiateBuy for each launch; verifyDeveloperPayload
     * compares the returned purchase against it, so it must be set before the purchase result
     * arrives.
     */
    String payload;
    /**
     * Read from the "skuIntent" extra; it decides whether the flow starts, is the SKU queried and
     * bought, and is compared with the SKU of the returned purchase.
     */
    private String sku;
    /**
     * Wait dialog shown while billing setup and the inventory query run; setProgressDialog
     * creates, replaces and dismisses it.
     */
    CustomDialog pdWait;
    /**
     * Holds the dialog most recently built by showCustomAlertDialog; button callbacks dismiss
     * whatever this points to, so each new dialog replaces the reference to the previous one.
     */
    AlertDialogCustomView alertDialog;
    /**
     * Same preferences file that mPurchaseFinishedListener writes the "addRemoved" flag to.
     */
    SharedPreferences onlinePref;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen size is stored in StaticVariables because the custom wait and alert dialogs size
        // themselves from it.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        StaticVariables.screenWidth = displaymetrics.widthPixels;
        StaticVariables.screenHeight = displaymetrics.heightPixels;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sku = extras.getString("skuIntent");
        }
        onlinePref = getApplicationContext().getSharedPreferences("Shared_pref_online", 0);
        // Only the "ad_remover_new" SKU starts any work; for any other value nothing is shown or
        // set up.
        if (sku.equals("ad_remover_new")) {
            // A stored true flag means the item was bought before, so the user only gets a message
            // whose buttons both finish the activity.
            if (onlinePref.getBoolean("addRemoved", false)) {
                complain("No Action Required", "Your Ads are already removed");
            } else {
                // Showing a dialog on an activity that is already closing would fail, so setup is
                // skipped then.
                if(!isFinishing()) {
                    setProgressDialog(true, getString(R.string.please_wait));
                    initiateItemPurchase();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume so dialogs created afterwards use the current dimensions, for
        // example after a rotation.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        StaticVariables.screenWidth = displaymetrics.widthPixels;
        StaticVariables.screenHeight = displaymetrics.heightPixels;
    }

    /* This method initiate's the purchase */
    public void initiateBuy(String sku) {
        // A new payload per launch means a result can only match the most recent launch; request
        // code 1 is the code the helper later recognizes in handleActivityResult.
        payload = StringUtils.generateRandomString(8);
        mHelper.launchPurchaseFlow(this, sku, 1, mPurchaseFinishedListener,payload);

    }

    /**
     * True only when the purchase carries exactly the payload generated by the latest initiateBuy
     * call.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return this.payload.equals(payload);
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            // Without a helper, the wait dialog is closed and the message shown as a toast, but
            // the toast appears only if a wait dialog was still open.
            if (mHelper == null && !isFinishing()) {
                setProgressDialog(false, "some error occured.. try again");
            } else if (result.isFailure()) {
                try {
                    // showIabReadableText turns the response code into an analytics event and a
                    // dialog; exceptions from it are swallowed so the callback cannot crash.
                    showIabReadableText(result.getResponse());
                } catch (Exception ignore) {
                }
            } else {
                if (!isFinishing()) {
                    setProgressDialog(false, null);
                }
                Log.d(TAG, "Initial inventory query finished; enabling main UI.");
                // OK starts the real purchase with the same SKU; Cancel closes the activity.
                final AlertDialogCustomView.AlertInterface errorPurchasingCallback = new AlertDialogCustomView.AlertInterface() {
                    @Override
                    public void onOKPressed() {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        initiateBuy(sku);
                    }

                    @Override
                    public void onCancelPressed() {
                        finish();
                    }
                };
                if (!isFinishing() && sku.equals("ad_remover_new")) {
                    // The price comes from the SKU details loaded by the query, which is why the
                    // SKU was passed in the extra SKU list; a price string of "$1.99" gives the
                    // message "Unlock premium filters and remove Ads for $1.99".
                    String price = inventory.getSkuDetails(sku).getPrice();
                    showCustomAlertDialog((getString(R.string.okDialog)),
                            (getString(R.string.cancelDialog)),
                            getString(R.string.purchaseDialog),
                            "Unlock premium filters and remove Ads for " + price, errorPurchasingCallback, true, 0);
                }
            }
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Checks run in this order: billing result, payload, SKU, order id prefix; each
            // failing check returns before the purchase flag is written.
            if (mHelper != null) {
                if (result.isFailure()) {
                    try {
                        showIabReadableText(result.getResponse());
                    } catch (Exception ignore) {
                    }
                    return;
                }
                // A payload mismatch shows an error dialog whose buttons finish the activity;
                // nothing is logged or saved.
                if (!verifyDeveloperPayload(purchase)) {
                    try {
                        complain("Purchase Error", "Authenticity verification failed.");
                    } catch (Exception ignore) {
                    }
                    return;
                }
                // A purchase for another SKU is logged as a failure and its order id is prefixed
                // before the profile update, e.g. order id "123" is sent as "Fail-123"; the user
                // is then offered an email to support.
                if (!purchase.getSku().equals(sku)) {
                    NetworkUtils.postToGoogleAnalytics(CATEGORY_SHOP_FAILURE, "NOTGPA", null, getApplicationContext());
                    String orderId = "Fail-" + purchase.getOrderId();
                    purchase.setmOrderId(orderId);
                    NetworkUtils.updateProfile(purchase, null, getApplicationContext());
                    final AlertDialogCustomView.AlertInterface errorPurchasingCallback = new AlertDialogCustomView.AlertInterface() {
                        @Override
                        public void onOKPressed() {
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                            // The activity finishes only once the chooser starts; if no app can
                            // handle the intent, a toast is shown and the activity stays open.
                            String[] TO = {"support@mailhost.example"};
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            emailIntent.setData(Uri.parse("mailto:"));
                            emailIntent.setType("text/plain");
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Error While Purchasing : problemId-GPA");
                            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                            try {
                                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                                finish();
                                Log.i("Finished sending email...", "");
                            } catch (android.content.ActivityNotFoundException ex) {
                                Toast.makeText(ItemPurchaseActivity.this,
                                        "There is no email client installed.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancelPressed() {
                            finish();
                        }
                    };
                    if (!isFinishing())
                        showCustomAlertDialog("Email Now",
                                "Cancel",
                                "Problem Purchasing item",
                                "Looks like you are experiencing some problem in purchasing the item.\nPlease write to us at support@mailhost.example",
                                errorPurchasingCallback, true, 0);
                    return;
                }
                // Only order ids starting with "GPA" are recorded; any other id leaves the
                // activity open with no further action.
                if (purchase.getOrderId().startsWith("GPA")) {
                    onlinePref = getApplicationContext().getSharedPreferences("Shared_pref_online", 0);
                    SharedPreferences.Editor editor = onlinePref.edit();
                    // Only the ad-remover SKU sets the flag that onCreate checks on later
                    // launches; apply writes it in the background.
                    if (sku.equals("ad_remover_new")) {
                        editor.putBoolean("addRemoved", true);
                        NetworkUtils.postToGoogleAnalytics(CATEGORY_SHOP_SUCCESS, ACTION_ADREMOVER, null, getApplicationContext());
                        editor.apply();
                    }
                    // The profile update and finish happen for any accepted purchase, whether or
                    // not a flag was written.
                    NetworkUtils.updateProfile(purchase, null, getApplicationContext());

                    Log.d(TAG, "Purchase successful.");
                    finish();
                }
            }
        }
    };

    /* Initiating purchase of Item */
    private void initiateItemPurchase() {
        // The helper is created here rather than in onCreate, so it exists only once the
        // ad-remover flow begins; debug logging is on for each session.
        mHelper = new IabHelper(this, StringUtils.getAssembled());
        mHelper.enableDebugLogging(true);
        Log.d(TAG, "Starting setup.");
        try {
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    // On setup failure the complain dialog is the only outcome, and either of its
                    // buttons finishes the activity.
                    if (!result.isSuccess()) {
                        try {
                            complain("Purchase Error", "Problem setting up in-app billing ");
                        } catch (Exception ignore) {
                        }
                        return;
                    }
                    if (null != mHelper) {
                        Log.d(TAG, "Setup finished Quering Inventory");
                        List<String> additionalSkuList = new ArrayList<String>();
                        // Listing the SKU makes the query also load its details, which
                        // mGotInventoryListener needs for the displayed price.
                        additionalSkuList.add(sku);
                        mHelper.queryInventoryAsync(true, additionalSkuList, mGotInventoryListener);

                    }
                }
            });
        } catch (NullPointerException e) {
            // A NullPointerException during setup gets the same support-email dialog as the
            // wrong-SKU case, differing only in the email subject.
            final AlertDialogCustomView.AlertInterface errorPurchasingCallback = new AlertDialogCustomView.AlertInterface() {
                @Override
                public void onOKPressed() {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    String[] TO = {"support@mailhost.example"};
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Error While Purchasing");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    try {
                        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                        finish();
                        Log.i("Finished sending email...", "");
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(ItemPurchaseActivity.this,
                                "There is no email client installed.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelPressed() {
                    finish();
                }
            };
            if (!isFinishing())
                showCustomAlertDialog("Email Now",
                        "Cancel",
                        "Problem Purchasing item",
                        "Looks like you are experiencing some problem in purchasing the item.\nPlease write to us at support@mailhost.example",
                        errorPurchasingCallback, true, 0);
        }
    }

    /**
     * With show true, any open wait dialog is replaced by a new non-cancelable one whose text is
     * always "Please Wait..."; with show false it is dismissed, and toastMessage is shown only if
     * a dialog was open and the activity is not finishing.
     */
    private void setProgressDialog(boolean show, String toastMessage) {
        if (show) {
            if (pdWait != null) {
                pdWait.dismiss();
                pdWait = null;
            }
            pdWait = new CustomDialog(this);
            pdWait.setPhoolVisible(true);
            pdWait.messageString("Please Wait...");
            pdWait.setScreenDimens(StaticVariables.screenWidth, StaticVariables.screenHeight);
            pdWait.setCancelable(false);
            pdWait.setCanceledOnTouchOutside(false);
            try {
                // show() can throw when the activity window is gone; the error is ignored and the
                // activity continues without the dialog.
                pdWait.show();
            } catch (Exception ignore) {
            }
        } else {
            if (null != pdWait && !isFinishing()) {
                pdWait.dismiss();
                pdWait = null;
                if (toastMessage != null) {
                    try {
                        Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG).show();
                    } catch (Exception ignore) {
                    }
                }
            }
        }
    }


    /**
     * Builds a new dialog on each call and stores it in alertDialog; what the buttons do is
     * decided entirely by mCallback. Exceptions while building are printed, not thrown, so callers
     * carry on without a dialog.
     */
    private void showCustomAlertDialog(String okString,
                                       String cancelString,
                                       String title,
                                       String message,
                                       AlertDialogCustomView.AlertInterface mCallback,
                                       boolean cancelButtonVisibility,
                                       int left) {
        try {
            alertDialog = new AlertDialogCustomView(ItemPurchaseActivity.this,
                    R.style.Theme_Custom_Dialog);
            alertDialog.setmCallback(mCallback);
            alertDialog.setCancelable(false);
            alertDialog.setCancelButtonVisibility(true);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setBgResource(android.R.drawable.dialog_holo_light_frame);
            alertDialog.setScreenWidth(StaticVariables.screenWidth);
            alertDialog.setHeaderColor(Color.argb(255, 30, 160, 180));
            alertDialog.setTextColor(getResources().getColor(R.color.cameraBgColor));
            alertDialog.setScreenHeight(StaticVariables.screenHeight);
            alertDialog.setAlertTitle(title);
            alertDialog.setMessage(message);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a message whose two buttons both end the activity, OK dismissing the dialog first;
     * used for setup, verification and billing outcomes as well as the already-owned case.
     */
    private void complain(String title, String message) {
        final AlertDialogCustomView.AlertInterface errorPurchasingCallback = new AlertDialogCustomView.AlertInterface() {
            @Override
            public void onOKPressed() {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                finish();
            }

            @Override
            public void onCancelPressed() {
                finish();
            }
        };
        if (!isFinishing())
            showCustomAlertDialog(getString(R.string.okDialog),
                    getString(R.string.cancelDialog),
                    title,
                    message, errorPurchasingCallback, true, 0);
    }

	@Override
	public void onBackPressed() {
		// Back closes the activity at once, whichever dialog or billing step is showing.
		finish();
	}

    /**
     * The response codes listed each get their own analytics label, and the codes are distinct, so
     * at most one branch runs. Most show a generic failure message, while 5, 7, -1003 and -1005
     * show their label to the user. Code 0 shows a success dialog and sends no event; any code not
     * listed shows nothing and sends nothing.
     */
    private void showIabReadableText(int responseCode) {
        if (responseCode == 0) {
            complain("Success", "Purchase successful");
        }
        if (responseCode == 1) {
            NetworkUtils.postToGoogleAnalytics(CATEGORY_SHOP_FAILURE, "purchase cancelled by user", null, getApplicationContext());
            complain("Failure", "some error occured while purchasing");
        }
        if (responseCode == 2) {
            NetworkUtils.postToGoogleAnalytics(CATEGORY_SHOP_FAILURE, "unknown error", null, getApplicationContext());
            complain("Failure", "some error occured while purchasing");
        }
        if (responseCode == 3) {
            NetworkUtils.postToGoogleAnalytics(CATEGORY_SHOP_FAILURE, "Billing is unavailable", null, getApplicationContext());
            complain("Failure", "some error occured while purchasing");
        }
        if (responseCode == 4) {
            NetworkUtils.postToGoogleAnalytics(CATEGORY_SHOP_FAILURE, "Item not available for purchase", null, getApplicationContext());
            complain("Failure", "some error occured while purchasing");
        }
        if (responseCode == 5) {
            NetworkUtils.postToGoogleAnalytics(CATEGORY_SHOP_FAILURE, "Developer error", null, getApplicationContext());
            complain("Failure", "Developer error");
        }
        if (responseCode == 6) {
            NetworkUtils.postToGoogleAnalytics(CATEGORY_SHOP_FAILURE, "Unable to connect to internet.", null, getApplicationContext());
            complain("Failure", "some error occured while purchasing");
        }
        if (responseCode == 7) {
            NetworkUtils.postToGoogleAnalytics(CATEGORY_SHOP_FAILURE, "Item already owned", null, getApplicationContext());
            complain("Failure", "Item already owned");
        }
        if (responseCode == -1001) {
            NetworkUtils.postToGoogleAnalytics(CATEGORY_SHOP_FAILURE, "Remote exception during initialization", null, getApplicationContext());
            complain("Failure", "some error occured while purchasing");
        }
        if (responseCode == -1002) {
            NetworkUtils.postToGoogleAnalytics(CATEGORY_SHOP_FAILURE, "Bad response received", null, getApplicationContext());
            complain("Failure", "some error occured while purchasing");
        }
        if (responseCode == -1003) {
            NetworkUtils.postToGoogleAnalytics(CATEGORY_SHOP_FAILURE, "Purchase signature verification failed", null, getApplicationContext());
            complain("Failure", "Purchase signature verification failed");
        }
        if (responseCode == -1004) {
            NetworkUtils.postToGoogleAnalytics(CATEGORY_SHOP_FAILURE, "Send intent failed", null, getApplicationContext());
            complain("Failure", "some error occured while purchasing");
        }
        if (responseCode == -1005) {
            NetworkUtils.postToGoogleAnalytics(CATEGORY_SHOP_FAILURE, "User cancelled the purchase", null, getApplicationContext());
            complain("Failure", "User cancelled the purchase");
        }
        if (responseCode == -1006) {
            NetworkUtils.postToGoogleAnalytics(CATEGORY_SHOP_FAILURE, "Unknown purchase response", null, getApplicationContext());
            complain("Failure", "some error occured while purchasing");
        }
        if (responseCode == -1007) {
            NetworkUtils.postToGoogleAnalytics(CATEGORY_SHOP_FAILURE, "Missing token", null, getApplicationContext());
            complain("Failure", "some error occured while purchasing");
        }
        if (responseCode == -1008) {
            NetworkUtils.postToGoogleAnalytics(CATEGORY_SHOP_FAILURE, "Unknown error", null, getApplicationContext());
            complain("Failure", "some error occured while purchasing");
        }
        if (responseCode == -1009) {
            NetworkUtils.postToGoogleAnalytics(CATEGORY_SHOP_FAILURE, "Subscriptions not available", null, getApplicationContext());
            complain("Failure", "some error occured while purchasing");
        }
        if (responseCode == -1010) {
            NetworkUtils.postToGoogleAnalytics(CATEGORY_SHOP_FAILURE, "Invalid consumption attempt", null, getApplicationContext());
            complain("Failure", "some error occured while purchasing");
        }
    }
}
