/*
 * Tracks the retire state of notifications in the cached JSON file under the app's files
 * directory, the same file NotificationService reads and rewrites. retireLocally marks entries
 * with an action. retireOnServer posts every marked token with its action, and for each token the
 * server reports as retired it calls removeFromLocal, which drops the entry and deletes a
 * ViewPager entry's resource folder. Each method reads the whole file, changes it in memory and
 * writes it all back.
 */
package com.ralveno.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralveno.constants.StaticVariables;
import com.ralveno.exceptions.HDException;
import com.ralveno.middlelayer.xml.JsonParser;
import com.ralveno.utils.FileUtils;
import com.ralveno.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NotificationStatus extends BaseNotification {

	String TAG = "NotificationStatus";
	/**
	 * Must match the path NotificationService uses, since both operate on the same cache.
	 */
	String localNotificationAddress;

	public NotificationStatus(Context mContext) {
		this.mContext = mContext;
		localNotificationAddress = mContext.getFilesDir()
				+ "/notifications-details-cached.txt";
	}

	/**
	 * Returns false when the file cannot be read, parses to null or holds no entries. It returns
	 * true after rewriting even if no entry matched the token.
	 */
	public boolean retireLocally(String retiredToken, String action) {

		NotificationResponse notificationFromLocal;
		try {
			notificationFromLocal = new JsonParser<NotificationResponse>().
					DeSerialize(localNotificationAddress, NotificationResponse.class);
		} catch (HDException e) {
			e.printStackTrace();
			return false;
		}
		if (notificationFromLocal == null)
			return false;

		if (notificationFromLocal.getNotificationList().size() == 0){
			return false;
		}

		for (NotificationResponseEntity res : notificationFromLocal
				.getNotificationList()) {
			// Every entry with the token is marked, so duplicate tokens all get the same action.
			if (res.getToken().equals(retiredToken)) {
				res.setRetiredLocally(true);
				res.setRetiredAction(action);
			}
		}

		try {
			new JsonParser<NotificationResponse>().Serialize(notificationFromLocal, localNotificationAddress);
		} catch (HDException e) {
			e.printStackTrace();
			return false;
		}
		Log.i("Notification", "retire Local Success");
		return true;
	}

	/**
	 * Drops every entry whose token matches and rewrites the file. It returns true even when
	 * nothing matched, and false only when reading, parsing or writing fails or the list is empty.
	 */
	public boolean removeFromLocal(String token) {

		//Read Cache
		NotificationResponse response = null;
		try {
			response = new JsonParser<NotificationResponse>().
					DeSerialize(localNotificationAddress, NotificationResponse.class);
		} catch (HDException e) {
			return false;
		}
		if(response == null){
			Log.i("Notification Log - Remove from local", "local notification file could not be parsed" );
			return false;
		}
		if(response.getNotificationList().size()==0){
			Log.i("Notification Log - Remove from local", "No entities to remove locally" );
			return false;
		}
		// Delete entry from cache
		List<NotificationResponseEntity> newEntityList = new ArrayList<NotificationResponseEntity>();

		for(NotificationResponseEntity r:response.getNotificationList()){
			// Check if id of r matches that of toke, if so , don't add to newList
			// if r is a view pager notification, delete its local directory
			if(r.getToken().equals(token)){
				// Push entries have nothing on disk, so for them only the list entry goes.
				if(r.getType().equals("Push")){
					// Nothing to do as of now
				}
				else if(r.getType().equals("ViewPager")){
					if(r.getFolderAddress() != null){
						File folderToDelete = new File(r.getFolderAddress());
						// The entry is dropped even when deletion fails, so a failed delete leaves
						// its folder on disk with no entry pointing at it.
						if(FileUtils.deleteDir(folderToDelete)){
							Log.i("Notification Log - Remove from local", "Succesfully deleted resources at address " + r.getFolderAddress());
						}
						else{
							Log.i("Notification Log - Remove from local", "Unable to delete resources at address " + r.getFolderAddress());	
						}
					}
				}
			}
			else{
				newEntityList.add(r);
			}
		}
		response.setNotificationList(newEntityList);		
		try {
			new JsonParser<NotificationResponse>().Serialize(response, localNotificationAddress);
		} catch (HDException e) {
			e.printStackTrace();
			return false;
		}

		Log.i("Notification Log - Remove from local", "Succesfully written notifications to cache " );
		return true;
	}

	/*
	 * retireOnServer must be a blocking service, if the app does not receive
	 * successfull retire status then don't delete the local Notification files
	 * also send the status of that retire actions
	 */
	public boolean retireOnServer() {

		// get local retired notifications
		NotificationResponse notificationFromLocal;
		// A read failure or an empty cache sends nothing and returns false.
		try {
			notificationFromLocal = new JsonParser<NotificationResponse>().
					DeSerialize(localNotificationAddress, NotificationResponse.class);
		} catch (HDException e) {
			e.printStackTrace();
			return false;
		}
		if (notificationFromLocal == null)
			return false;

		if (notificationFromLocal.getNotificationList().size() == 0){
			return false;
		}

		// Check if the retiredToken FLAG is true
		List<String> tokenList = new ArrayList<String>();
		// Parallel to tokenList: the action at index i belongs to the token at index i, which is
		// how the request pairs them.
		List<String> retiredActionList = new ArrayList<String>();

		for (NotificationResponseEntity res : notificationFromLocal
				.getNotificationList()) {
			if (res.isRetiredLocally()) {
				tokenList.add(res.getToken());
				retiredActionList.add(res.getRetiredAction());
			}
		}

		// With nothing marked, no request is made.
		if (tokenList.size() == 0){
			Log.i("Notification Log - Retire on Server", "No entities to retire on server" );
			return false;
		}

		SharedPreferences sp = mContext.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
		String email = sp.getString("RegisteredEmail", "none");
		NotificationRetireRequest requestToServer = new NotificationRetireRequest();
		requestToServer.setEmail(email);
		requestToServer.setNotificationTokens(tokenList);
		requestToServer.setRetiredActions(retiredActionList);

		String jsonResponse = NetworkUtils.NetworkManagerSync(
				StaticVariables.RETIRE_NOTIFICATIONS_URL,"post",requestToServer);
		NotificationRetireResponse retireResponse = null;

		try {
			// Gson returns null for a null reply, so a failed post reaches the null check below
			// rather than throwing.
			retireResponse = new Gson().fromJson(jsonResponse,
					NotificationRetireResponse.class);
		} catch (IllegalStateException e) {
		} catch (JsonSyntaxException e) {
		}

		if(retireResponse == null){
			return false;
		}

		// Only tokens the server lists are removed. Marked tokens it leaves out stay in the cache
		// and are sent again on the next call.
		if(retireResponse.getRetiredTokens() == null || retireResponse.getRetiredTokens().isEmpty()){
			Log.i("Notification Log - Retire on Server", "No entities retired on server" );
			return false;
		}

		Log.i("Notification Log - Retire on Server", "Sccesfully retired " + retireResponse.getRetiredTokens().size() + " entities" );
		// delete Notification from Cache
		for (String tokenToDelete : retireResponse.getRetiredTokens()) {
			// Each token costs one full read and rewrite of the file, so three confirmed tokens
			// mean three cycles. The method returns true even if some removals fail.
			if(removeFromLocal(tokenToDelete)){
				Log.i("Notification Log - Retire on Server" , "Entity Removed from local " + tokenToDelete );
			}
		}
		return true;
	}
}
