/*
 * Registers the device with the server once, then keeps a cached notification list in a JSON file
 * under the app's files directory in step with the server, all on the intent's worker thread. A
 * first handled intent posts locale, last known location and build details, and a 201 reply sets a
 * shared preferences flag. Then NotificationStatus reports locally retired entries to the server,
 * fetchNewNotifications downloads a fresh list and merges the cached retire state and folder
 * addresses into it, and the cached list is pushed when the time is apt and scanned for ViewPager
 * resources still to download.
 */
package com.ralveno.notification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralveno.constants.StaticVariables;
import com.ralveno.exceptions.HDException;
import com.ralveno.middlelayer.xml.JsonParser;
import com.ralveno.request.AppRegisterRequest;
import com.ralveno.request.DeviceInfo;
import com.ralveno.response.BaseResponse;
import com.ralveno.utils.LocationUtils;
import com.ralveno.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NotificationService extends IntentService {

	// Tag for logging purpose
	private final String TAG = "Notification Service";

	/**
	 * Latitude and longitude start empty and are only overwritten when a last known location
	 * exists, so the request carries empty strings when there is none.
	 */
	Location location;
	String latitude = "";
	String longitude = "";
	AppRegisterRequest registerRequest;


	/**
	 * Path of the cached notification JSON. It is assigned in onHandleIntent before
	 * fetchNewNotifications runs, and that method writes its merged list to this field's path.
	 */
	String cacheNotificationsAddress;
	

	/**
	 * The name passed up is what IntentService uses to name its worker thread.
	 */
	public NotificationService() {
		super("NotificationService");
	}

	/**
	 * IntentService calls this on its worker thread, one intent at a time, so the blocking network
	 * calls below do not run on the UI thread.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {

		SharedPreferences sp = this.getSharedPreferences(
				"Shared_pref_online", Context.MODE_PRIVATE);
		// When no email was stored, the literal "none" is sent to the server as the email.
		String userEmail = sp.getString("RegisteredEmail", "none");

		// The flag is set only after a reply with status 201, so a failed send, an unreadable
		// reply or a refusal leaves it unset and registration is retried on the next start.
		if (!sp.getBoolean("isRegistered", false)) {

			String country = getCountryCode();
			String language = getLanguage();
			// Null locale parts become empty strings, so the request never carries null for
			// country or language.
			if (country == null) {
				country = "";
			}
			if (language == null) {
				language = "";
			}

			// get Location

			location = LocationUtils.getLastKnownLocation(getApplicationContext());
			if (location != null) {

				latitude = Double.toString(location.getLatitude());
				longitude = Double.toString(location.getLongitude());

			}

			// make Json
			registerRequest = new AppRegisterRequest();
			registerRequest.setCountry(country);
			registerRequest.setLanguage(language);
			registerRequest.setEmail(userEmail);
			registerRequest.setLatitude(latitude);
			registerRequest.setLongitude(longitude);
			registerRequest.setDeviceInfo(getDeviceInfo());

			// Synchronous post; a null result means no usable reply, and the return below also
			// skips the retire, fetch and dispatch steps for this intent.
			String registeredResponseStr = NetworkUtils.NetworkManagerSync(
					StaticVariables.REGISTER_URL, "post", registerRequest);
			if (registeredResponseStr == null) {
				return;
			}
			Log.i("Registered Resonse", registeredResponseStr);
			BaseResponse registerResponse = null;
			try {
				registerResponse = new JsonParser<BaseResponse>().FromJson(registeredResponseStr,
						BaseResponse.class);
			} catch (HDException e) {
				e.printStackTrace();
			}
			// An unparsable reply likewise ends the whole handler, while a parsed reply with any
			// status other than "201" falls through to the notification sync without setting the
			// flag.
			if (registerResponse == null) {
				// the server has not got the message properly
				return;
				// Dont set the state as registered as nthg has happened
			} else if ("201".equals(registerResponse.getStatusCode())) {
				Log.i(TAG, "the app is registered");
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isRegistered", true);
				// apply writes the flag in the background, but the in-memory preferences see it at
				// once.
				editor.apply();
			}
		}

		// Same file that NotificationStatus builds from the files directory, so both classes read
		// and rewrite one cache.
		cacheNotificationsAddress = this.getApplicationContext().getFilesDir()
				+ "/notifications-details-cached.txt";

		NotificationStatus nStatus = new NotificationStatus(getApplicationContext());
		// Retire the notification on server
		
		nStatus.retireOnServer();
		// Runs after retireOnServer, so tokens the server confirmed are already gone from the
		// cache and only unconfirmed retire states are copied onto the fresh list. Its return
		// value is ignored: the read below gets whatever is on disk, the merged list or the old
		// cache.
		fetchNewNotifications();
		NotificationResponse notificationFromLocal;
		try {
			notificationFromLocal = new JsonParser<NotificationResponse>().DeSerialize(cacheNotificationsAddress, NotificationResponse.class);
		} catch (HDException e) {
			e.printStackTrace();
			notificationFromLocal = null;
		}
		if (notificationFromLocal != null) {
			// Pushing depends only on the static time check; the resource scan below runs either
			// way.
			if(NotificationStatus.isAptNotificationTime()){
				// Push Notification
				NotificationDispatcher pushN = new NotificationDispatcher(getApplicationContext(), "Push",null,null);
				pushN.setNotifications(notificationFromLocal);
				pushN.dispatch();
			}
			
			if (notificationFromLocal.getNotificationList().size() == 0) {
				Log.i("Notification Log - On Handle Intent", "Total number of local notifications found = 0");
			}
			
			// Loop through notifications to download missing view pager resources
			for(NotificationResponseEntity r:notificationFromLocal.getNotificationList()){
				// Only ViewPager entries have downloadable resources; every other type is skipped.
				if(!r.getType().equals("ViewPager")){
					continue;
				}
				// An entry with a folder address counts as already downloaded, and a retired one
				// is not fetched again, so each pass downloads only active entries that still lack
				// a folder.
				if(!r.isRetiredLocally() && r.getFolderAddress()==null){
					NotificationDispatcher nd = new NotificationDispatcher(getApplicationContext(), r.getType(), null,null);
					nd.downloadNotificationZip(r, getApplicationContext());
				}
				else{
					if(r.isRetiredLocally()){
						Log.i("Notification Log - On Handle Intent", "Entity is retired locally");
					}
					if(r.getFolderAddress() != null){
						Log.i("Notification Log - On Handle Intent", "Folder of entity is not null");
					}
				}
			}
		}
		else{
			Log.i("Notification Log - On Handle Intent", "No local notifications found " );
		}
	}
	
	
	/**
	 * Returns true only when the server sent a non-empty list and the merged list was written to
	 * the cache. Every false path leaves the cache file as it was.
	 */
	private boolean fetchNewNotifications() {

		SharedPreferences sp = this.getSharedPreferences(
				"Shared_pref_online", Context.MODE_PRIVATE);
		String userEmail = sp.getString("RegisteredEmail", "none");
		// Stays 0 when the package lookup fails, and the server then receives appversion=0.
		int version = 0;

		try {
			PackageInfo packageInfo = getApplicationContext().getPackageManager()
					.getPackageInfo(getApplicationContext().getPackageName(), 0);

			version = packageInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Fetching Notifications From Server
		String queryUrl = NetworkUtils.addParameter(StaticVariables.NOTIFICATION_URL, "email", userEmail);
		queryUrl = NetworkUtils.addParameter(queryUrl, "appversion", version+"");
		String jsonFromServer = NetworkUtils.NetworkManagerSync(queryUrl, "get", null);
		NotificationResponse responseEntities;

		// A null reply is treated as no connection; the cache stays untouched.
		if (jsonFromServer == null) {
			Log.i("Notification Log - Fetch New Notification", "Could not connect to server to get notifications " );
			return false;
		}
		try {
			responseEntities = new Gson().fromJson(jsonFromServer,
					NotificationResponse.class);

			// An empty server list does not overwrite the cache, so the old entries survive. If
			// Gson returns null, for example on an empty body, the call here throws
			// NullPointerException, which the catch below turns into false.
			if (responseEntities.getNotificationList().isEmpty()) {
				Log.i("Notification Log - Fetch New Notification", "Notification response from server is empty " );
				return false;
			}
			Log.i("Notification Log - Fetch New Notification", "Recieved notifications from server " + jsonFromServer);

			// update status for retired notifications
			String cacheNotificationsAddressTemp = this.getApplicationContext()
					.getFilesDir() + "/notifications-details-cached.txt";

			// If the cache cannot be read, no retire state or folder address is carried over and
			// the fresh list is written as the server sent it.
			NotificationResponse cachedResponseEntities = null;
			try {
				cachedResponseEntities = new JsonParser<NotificationResponse>().DeSerialize(cacheNotificationsAddressTemp, NotificationResponse.class);
			} catch (HDException e) {
				e.printStackTrace();
				cachedResponseEntities = null;
			}

			// Retired cache entries map token to retired action; every entry maps token to folder
			// address. For a duplicate token the last entry wins.
			Map<String, String> token_status = new HashMap<String,String>();
			// An entry with no folder still gets a key here, mapped to null, so the merge below
			// copies that null onto the new entity.
			Map<String, String> token_folderAddress = new HashMap<String,String>();
			
			if(cachedResponseEntities!=null){
				for (NotificationResponseEntity res : cachedResponseEntities
						.getNotificationList()) {
					if (res.isRetiredLocally()) {
						token_status.put(res.getToken(),
								res.getRetiredAction());
					}
					token_folderAddress.put(res.getToken(), res.getFolderAddress());
					
				}	
				
			}

			// For example, cached token "a" retired with action "clicked" and folder "/f", and
			// sent again by the server, leaves with retiredLocally true, action "clicked" and
			// folder "/f", so it is not shown or downloaded again.
			for (NotificationResponseEntity newEntity : responseEntities
					.getNotificationList()) {

				if (token_status.containsKey(newEntity.getToken())) {
					newEntity.setRetiredLocally(true);
					newEntity
							.setRetiredAction(token_status.get(newEntity
									.getToken()));
					Log.i("Notification Log - Fetch New Notification", "Changed status of coming notification for token  " + newEntity
									.getToken());
				}
				
				if (token_folderAddress.containsKey(newEntity.getToken())) {
					
					newEntity
							.setFolderAddress(token_folderAddress.get(newEntity
									.getToken()));
					Log.i("Notification Log - Fetch New Notification", "Changed status of coming notification for token  " + newEntity
							.getToken());
				}

			}

			try {
				// Writes to the field path set in onHandleIntent, replacing the whole cache with
				// the merged server list; cached entries missing from the server list are dropped.
				new JsonParser<NotificationResponse>().Serialize(responseEntities, cacheNotificationsAddress);
			} catch (HDException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		} catch (IllegalStateException e) {
		} catch (JsonSyntaxException e) {
		} catch (NullPointerException e) {
		}
		// Reached from the parse and null-dereference catches; all of them leave the cache
		// unchanged.
		return false;
	}
	
	
	// Get the country of the Device

			private String getCountryCode() {
				// An empty string when the default locale has no country.
				return Locale.getDefault().getCountry();
			}

			private String getLanguage() {
				return Locale.getDefault().getLanguage();
			}
			
			/**
			 * Fills the registration's device details from the static Build fields.
			 */
			private DeviceInfo getDeviceInfo()
			{
				DeviceInfo dInfo = new DeviceInfo();	
				dInfo.setBrand(Build.BRAND);
				dInfo.setDevice(Build.DEVICE);				
				dInfo.setDisplay(Build.DISPLAY);
				dInfo.setHardware(Build.HARDWARE);
				dInfo.setManufacturer(Build.MANUFACTURER);
				dInfo.setModel(Build.MODEL);
				dInfo.setProduct(Build.PRODUCT);
				
				return dInfo;
			}

}
