/*
 * Stand-in for Google Mobile Ads' AdListener (a host service, not rebuilt here): called members only.
 */
package com.google.android.gms.ads;

public class AdListener {

	public void onAdFailedToLoad(int errorCode) {
	}
}
