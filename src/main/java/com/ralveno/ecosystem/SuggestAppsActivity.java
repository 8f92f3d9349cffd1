/*
 * Shows suggested apps in a grid, reading a cached JSON copy first and refreshing it from the
 * network. onResume fills the grid from the cache file if it parses; otherwise it calls Reconnect,
 * which fetches the list, writes the cache and then fills the grid or shows the error cloud.
 * onResume also always starts a background fetch that copies favourite flags from the cached list
 * onto the fresh one and rewrites the cache without touching the grid, so its result appears on a
 * later resume. install is the click target for grid cells.
 */
package com.ralveno.ecosystem;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.commons.asynctask.AsyncTaskCompleteListener;
import com.ralveno.commons.asynctask.NetworkManager;
import com.ralveno.exceptions.HDException;
import com.ralveno.middlelayer.xml.JsonParser;
import com.ralveno.utils.NetworkUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SuggestAppsActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_suggestapps);
		ImageView back = (ImageView) findViewById(R.id.suggestapps_back);
		// SRC_ATOP paints white only over the icon's own pixels, tinting it without filling its
		// background.
		back.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both completion listeners read or write this same cache path.
		File cachedFile = new File(getApplicationContext().getCacheDir()
				+ "/suggested-cached.txt");
		// With no readable cache, Reconnect shows the spinner and fills the grid once the network
		// answers.
		if (!cachedFile.exists()) {
			Log.i("MoreAppsActivity",
					"No cached Referral file found, contactinng network for update");
			Reconnect(null);
		} else {
			try {
				// A read or parse failure surfaces as HDException and falls back to a network
				// fetch.
				SuggestedAppResponse fromCache = new JsonParser<SuggestedAppResponse>().DeSerialize(
						getApplicationContext().getCacheDir()
								+ "/suggested-cached.txt",
								SuggestedAppResponse.class);

				populateUI(fromCache);
			} catch (HDException exceptionObj) {
				exceptionObj.printStackTrace();
				Reconnect(null);
			}  
			
		}
		// This refresh runs on every resume, whether or not the cache loaded. With no cache it
		// runs alongside Reconnect's own request.
		String url = NetworkUtils.addParameter(
				MoreAppsConstants.GET_SUGGESTED_APPS_URL,
				"package", getApplicationContext().getPackageName());
		
		new NetworkManager(null, "get", new BackgroundRefreshCompleteListner(), null).execute(url);
	}
	
	/**
	 * The new adapter sorts the response's list in place when it is built.
	 */
	private void  populateUI(SuggestedAppResponse response) {
		ProgressBar spinner = (ProgressBar) findViewById(R.id.spinner_moreapps);
		spinner.setVisibility(View.GONE);
		
		ImageView cloud = (ImageView) findViewById(R.id.moreapps_error_cloud);
		cloud.setVisibility(View.GONE);

		GridView lv = (GridView) findViewById(R.id.suggestapps_gridview);
		lv.setAdapter(new SuggestAppsGridAdapter(getApplicationContext(),
				response, this));
	}

	private void showConnectionError() {
		ProgressBar spinner = (ProgressBar) findViewById(R.id.spinner_moreapps);
		spinner.setVisibility(View.GONE);
		ImageView cloud = (ImageView) findViewById(R.id.moreapps_error_cloud);
		cloud.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The View parameter is never read, so calls from this class pass null. The method resets the
	 * screen to loading before the request starts.
	 */
	public void Reconnect(View v) {
		ProgressBar spinner = (ProgressBar) findViewById(R.id.spinner_moreapps);
		spinner.setVisibility(View.VISIBLE);
		ImageView cloud = (ImageView) findViewById(R.id.moreapps_error_cloud);
		cloud.setVisibility(View.GONE);
		
		String url = NetworkUtils.addParameter(
				MoreAppsConstants.GET_SUGGESTED_APPS_URL, "package", getApplicationContext().getPackageName());
		new NetworkManager(null, "get", new ReconnectCompleteListner(), null)
				.execute(url);
	}
	
	/**
	 * Handles the fetch started by Reconnect. The cache is written before the grid is filled, so
	 * an HDException from Serialize shows a toast and the grid is not filled.
	 */
	public class ReconnectCompleteListner implements
			AsyncTaskCompleteListener<String> {

		@Override
		public void onTaskComplete(String responseJson) {
			try {
				// A null response means the request failed. Malformed JSON, reported by Gson as
				// IllegalStateException or JsonSyntaxException, also shows the error cloud.
				if (responseJson != null) {
					try {
						SuggestedAppResponse response = new Gson().fromJson(
								responseJson, SuggestedAppResponse.class);

						new JsonParser<SuggestedAppResponse>()
								.Serialize(response, getApplicationContext()
										.getCacheDir()
										+ "/suggested-cached.txt");
						populateUI(response);
					} catch (IllegalStateException e) {
						showConnectionError();
					} catch (JsonSyntaxException e) {
						showConnectionError();
					}
				} else {
					showConnectionError();
				}
			} catch (HDException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(),
						"error while Parsing data", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Refreshes only the cache file; the grid keeps what it already shows.
	 */
	public class BackgroundRefreshCompleteListner implements
			AsyncTaskCompleteListener<String> {

		@Override
		public void onTaskComplete(String responseJson) {
			try {
				if (responseJson != null) {
					try {
						SuggestedAppResponse response = new Gson().fromJson(
								responseJson, SuggestedAppResponse.class);
						
						SuggestedAppResponse fromCache;
						// Works as a set of package names that are favourites in the cached list;
						// each value repeats its key.
						Map<String, String> favMap = new HashMap<String,String>();

						try {
							fromCache = new JsonParser<SuggestedAppResponse>().DeSerialize(getApplicationContext().getCacheDir()
									+ "/suggested-cached.txt",SuggestedAppResponse.class);
							
							
							// Each favourite in the old cache adds its package name, for example a
							// cache with a.b marked favourite gives {a.b}.
							for(AppDetail details:fromCache.getAppDetailList()) {
								if(details.isFavStatus())
									favMap.put(details.getPackageName(), details.getPackageName());
							}

						} catch (HDException exceptionObj) {
							// With an unreadable cache favMap stays empty, so no favourites carry
							// over.
							exceptionObj.printStackTrace();
						} 
						
						// Only raises flags: with favMap {a.b} and a fresh list of a.b and c.d,
						// a.b becomes a favourite. An app already flagged in the fresh list stays
						// flagged, and apps absent from the fresh list drop out of the cache.
						for(AppDetail details:response.getAppDetailList()) {
							if(favMap.containsKey(details.getPackageName()))
									details.setFavStatus(true);
						}

						// Runs only after a successful parse, so a malformed response leaves the
						// old cache as it was.
						new JsonParser<SuggestedAppResponse>()
								.Serialize(response, getApplicationContext()
										.getCacheDir()
										+ "/suggested-cached.txt");
					} catch (IllegalStateException e) {
					} catch (JsonSyntaxException e) {
					}
				} else {
					// This fetch has no spinner or error cloud of its own, so a failed request is
					// reported as a toast.
					Toast.makeText(getApplicationContext(),
							"Unable to connect to internet", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (HDException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(),
						"error while Parsing data", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 
	 * @param v
	 * 
	 *            <p>
	 *            Opens the app if it is installed, otherwise launches its
	 *            google play link to install it
	 *            </p>
	 */
	public void install(View v) {
		// The tag holds the package name set by the grid adapter. Installed apps are launched; for
		// any other app a view intent opens its store listing URL.
		if (isPackageExisted((String) v.getTag())) {
			startActivity(getPackageManager()
					.getLaunchIntentForPackage((String) v.getTag()));
		} else {
			String playstoreAddress = "https://play.google.com/store/apps/details?id="
					+ v.getTag();
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(playstoreAddress));
			startActivity(browserIntent);
		}
	}
	
	/**
	 * <p>
	 * Check package is existed or not
	 * </p>
	 * 
	 * @param targetPackage
	 * @return true if package is existed <br> false if package is not existed
	 */
	public boolean isPackageExisted(String targetPackage) {
		// Works like the adapters' check: a lookup without NameNotFoundException means the package
		// is installed.
		PackageManager pm = getApplicationContext().getPackageManager();
		try {
			pm.getPackageInfo(targetPackage,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

}
