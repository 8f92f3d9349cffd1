/*
 * Stand-in for the Facebook SDK 3.x UiLifecycleHelper (a host service, not rebuilt here): called members only.
 * No Facebook app is installed, so no dialog call ever returns: the pending calls are only kept.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

import java.util.ArrayList;
import java.util.List;

public class UiLifecycleHelper {

	private final List<FacebookDialog.PendingCall> pendingCalls = new ArrayList<FacebookDialog.PendingCall>();

	public UiLifecycleHelper(Activity activity, Object statusCallback) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onPause() {
	}

	public void onDestroy() {
		pendingCalls.clear();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
		pendingCalls.add(pendingCall);
	}
}
