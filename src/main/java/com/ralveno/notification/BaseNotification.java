/*
 * Holds one parsed NotificationResponse and gives the shared constants and helpers for
 * notifications. getNotificationList filters the held list by type. downloadNotificationZip
 * fetches and unpacks a ViewPager notification's zip into the cache directory, then
 * setNotificationExtractedDetails writes that folder back into the cached JSON file in the files
 * directory. isAptNotificationTime reports whether the local time falls in an evening window.
 */
package com.ralveno.notification;

import android.content.Context;
import android.util.Log;

import com.ralveno.constants.StaticVariables;
import com.ralveno.exceptions.HDException;
import com.ralveno.utils.FileUtils;
import com.ralveno.utils.NetworkUtils;
import com.ralveno.middlelayer.xml.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class BaseNotification {

	/**
	 * Only the two-argument constructor and setNotifications set this; getNotificationList throws
	 * while it is null.
	 */
	private NotificationResponse notifications;
	public Context mContext;
	public final static String NOTIFICATION_TYPE_PUSH = "Push";
	public final static String NOTIFICATION_TYPE_VIEWPAGER = "ViewPager";
	public final static String ACTION_TYPE_URL = "open_url_";
	public final static String ACTION_TYPE_ACTIVITY = "open_activity_";
	public final static String CACHED_NOTIFICATION_DETAILS = "notifications-details-cached.txt";
	/**
	 * Path of the cached JSON file: the files directory, a slash, then
	 * CACHED_NOTIFICATION_DETAILS.
	 */
	public String notificationDownloadedAddress;
	public static final String ACTIVITY_NAME_STARTACTIVITY = "startActivity";

	public static final String RETIRE_ACTION_CLICKED = "clicked";
	public static final String RETIRE_ACTION_CANCELED = "cancelled";
	public static final String RETIRE_ACTION_BACKPRESSED = "backPressed";

	//Indentifier constants
	public static final String INTENT_VIEWPAGER_NOTIFICATION_CONFIG = "viewpagerNotificationConfig";
	public static final String INTENT_VIEWPAGER_TOKEN = "viewpagerNotificationToken";
	public static final String INTENT_CONTENT_FOLDER = "contentFolder";
	
	/**
	 * Returns a new list of entries whose type equals the argument exactly, case-sensitive, in
	 * source order. It is empty when none match.
	 */
	public List<NotificationResponseEntity> getNotificationList(String type)
	{

		if(notifications == null)
			throw new NullPointerException("NotificationResponse is null");

		List<NotificationResponseEntity> notificationListForType = new ArrayList<NotificationResponseEntity>();

		for(NotificationResponseEntity notificationResponseEntity : notifications.getNotificationList())
		{
			if(notificationResponseEntity.getType().equals(type))
			{
				notificationListForType.add(notificationResponseEntity);
			}
		}

		return notificationListForType;

	}

	public BaseNotification()
	{

	}

	/**
	 * Only non-retired ViewPager entries are downloaded. The download uses the context argument,
	 * but the unpack and folder paths use mContext, so mContext must be set.
	 */
	public void downloadNotificationZip(NotificationResponseEntity notification, Context context)
	{		
		if(!notification.isRetiredLocally()){
			if(notification.getType().equals(NOTIFICATION_TYPE_VIEWPAGER))
			{
				Log.i("Notification Log - Download Notification Zip", "Downloading ViewPager zip for " + notification.getTitle());
				// The zip URL is the shop base URL plus the entry's zip path, with
				// type=notificationZip added.
				String url = NetworkUtils.addParameter(StaticVariables.getShopBaseUrl() + notification.getZipUrl(), "type", "notificationZip");
				String zipName = FileUtils.DownloadFromUrlSync(url, context.getApplicationContext());
				if(zipName != null ){
					try
					{
						// The zip is deleted and its folder recorded only when unpacking succeeds.
						// A failed unpack leaves the zip in place and records nothing.
						if(FileUtils.unpackZip(mContext.getCacheDir() + "/", zipName)){
							String zipNameWithoutExtension = new File(zipName).getName();
							File file = new File(zipName);
							file.delete();
							// Drops the last four characters, e.g. "promo.zip" becomes "promo", so
							// the recorded folder is <cacheDir>/promo.
							zipNameWithoutExtension = zipNameWithoutExtension.substring(0, zipNameWithoutExtension.length() - 4);
							setNotificationExtractedDetails(notification.getToken(), mContext.getCacheDir() + "/" + zipNameWithoutExtension);
						}
					}
					catch (org.apache.http.ParseException e)
					{
						e.printStackTrace();
					}
				}
			}
		}else{
			Log.i("Notification Log - Download Notification Zip", "Not Downloading " + notification.getTitle() + " as it is already retired locally");
		}
	}

	public BaseNotification(NotificationResponse notifications, Context mContext)
	{
		this.notifications = notifications;
		this.mContext = mContext;
		this.notificationDownloadedAddress = this.mContext.getFilesDir() + "/" + CACHED_NOTIFICATION_DETAILS;
	}

	public NotificationResponse getNotifications() {
		return notifications;
	}

	public void setNotifications(NotificationResponse notifications) {
		this.notifications = notifications;
	}

	/**
	 * Returns today's date at the given local time with milliseconds zeroed, e.g. "18:00:00" gives
	 * today 18:00:00.000. The pattern accepts hours up to 29, and the lenient calendar rolls 24–29
	 * into the next day.
	 */
	private static Date dateFromHourMinSec(String hhmmss){
		if (!hhmmss.matches("^[0-2][0-9]:[0-5][0-9]:[0-5][0-9]$")) 
			throw new IllegalArgumentException(hhmmss +
					" is not a valid time, expecting HH:MM:SS format");
		String [] tokens = hhmmss.split(":");
		GregorianCalendar gCal = new GregorianCalendar();
		gCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tokens[0]));
		gCal.set(Calendar.MINUTE, Integer.parseInt(tokens[1]));
		gCal.set(Calendar.SECOND, Integer.parseInt(tokens[2]));
		gCal.set(Calendar.MILLISECOND, 0);
		return gCal.getTime();
	}

	/**
	 * Rereads the cached file instead of using the held notifications. It sets folderName on every
	 * entry with a matching token and writes the whole response back. Returns false on a read or
	 * parse failure, an empty list or a write failure. Returns true after a successful write, even
	 * when no token matched.
	 */
	public boolean setNotificationExtractedDetails(String token, String folderName)
	{
		// Read notification details from cached file
		NotificationResponse notificationResponseDetails = null;
		// Parse to NotificationResponse object
		try {
			notificationResponseDetails = new JsonParser<NotificationResponse>().DeSerialize(notificationDownloadedAddress, NotificationResponse.class);
			if (notificationResponseDetails == null)
				return false;
		} catch (HDException e) {
			e.printStackTrace();
			return false;
		}
		// Check to ensure non-empty
		if (notificationResponseDetails.getNotificationList().size() == 0)
			return false;
		for (NotificationResponseEntity particularNotification : notificationResponseDetails.getNotificationList()) {
			if (particularNotification.getToken().equals(token)) {
				particularNotification.setFolderAddress(folderName);
			}
		}
		try {
			//Write the file to cache
			new JsonParser<NotificationResponse>().Serialize(notificationResponseDetails, notificationDownloadedAddress);
			return true;
		} catch (HDException e) {
			e.printStackTrace();
		}	
		return false;
	}

	/**
	 * True only strictly between 18:00:00 and 22:15:00 local time today: 20:30 gives true, exactly
	 * 18:00:00.000 gives false.
	 */
	public static boolean isAptNotificationTime(){
		Date before = dateFromHourMinSec("18:00:00");
		Date after = dateFromHourMinSec("22:15:00");
		Date current = Calendar.getInstance().getTime();
		return(current.after(before) && current.before(after));
	}
}
