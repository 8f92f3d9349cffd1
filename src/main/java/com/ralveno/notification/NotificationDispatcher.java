/*
 * Shows notifications of one type, fixed at construction. For "Push" it posts an Android system
 * notification for each non-retired push entry in the held response. For "ViewPager" it reads the
 * cached JSON file and asks FrontPageActivity to show the newest non-retired entry's unpacked
 * content. The constructor does not set the held response, so the Push path needs setNotifications
 * first; otherwise getNotificationList throws outside the per-entry try.
 */
package com.ralveno.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RelativeLayout;

import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.exceptions.HDException;
import com.ralveno.finalworkspace.AlertDialogCustomView.AlertInterface;
import com.ralveno.finalworkspace.FrontPageActivity;
import com.ralveno.middlelayer.xml.JsonParser;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.RandomUtils;

public class NotificationDispatcher extends BaseNotification{

	private String notificationType;
	/**
	 * Used by the ViewPager path, which casts it to FrontPageActivity, and by the alert listeners.
	 */
	Activity activity;
	private RelativeLayout parentLayoutContainer;

	/**
	 * This constructor sets the context and notification type. Notification type is required to dispatch notification according to type.
	 * @param context
	 * @param notificationType
	 */
	public NotificationDispatcher(Context context, String notificationType, Activity activity, RelativeLayout parentLayoutContainer)
	{
		this.mContext = context;
		this.notificationType = notificationType;
		this.activity = activity;
		this.parentLayoutContainer = parentLayoutContainer;
		this.notificationDownloadedAddress = this.mContext.getFilesDir() + "/" + CACHED_NOTIFICATION_DETAILS;
	}

	/**
	 * This method dispatches a notification according to its type.
	 */
	public void dispatch()
	{

		// PUSH NOTIFICATION HANDLING
		if(this.notificationType.equals(NOTIFICATION_TYPE_PUSH))
		{
			// Throws NullPointerException if no NotificationResponse was set; this call is outside
			// the per-entry try, so the exception leaves dispatch.
			List<NotificationResponseEntity> notificationList = this.getNotificationList(NOTIFICATION_TYPE_PUSH);

			for(NotificationResponseEntity notification:notificationList)
			{
				if(!notification.isRetiredLocally()){
					// One entry's failure is printed and the loop moves on to the next entry.
					try{
						final NotificationStatus notificationStatus = new NotificationStatus(mContext);
						// Create push notification for web url
						if(notification.getAction().contains(ACTION_TYPE_URL))
						{
							String url = notification.getAction().substring(ACTION_TYPE_URL.length(),notification.getAction().length());
							Intent notificationIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
							PendingIntent contentIntent = PendingIntent.getActivity(mContext, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
							NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
							NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext);
							notificationBuilder.setContentTitle(notification.getTitle())
							.setContentText(notification.getBody())
							.setSmallIcon(R.drawable.notification_icon)
							.setContentIntent(contentIntent);
							// A random id from 1 to Integer.MAX_VALUE - 1, so later notifications
							// usually do not replace earlier ones.
							nm.notify(RandomUtils.nextInt(1, Integer.MAX_VALUE),notificationBuilder.build());
							// Recorded as clicked when it is posted, not when the user taps it.
							notificationStatus.retireLocally(notification.getToken(), BaseNotification.RETIRE_ACTION_CLICKED);
						}

						// Checked separately from the URL case, so an action holding both prefixes
						// posts two notifications.
						if(notification.getAction().contains(ACTION_TYPE_ACTIVITY))
						{
							Intent notificationIntent;
							String activityTypeString = notification.getAction().substring(ACTION_TYPE_ACTIVITY.length(),notification.getAction().length());
							// Both branches open FrontPageActivity, so any activity name leads
							// there.
							if(activityTypeString.equalsIgnoreCase(ACTIVITY_NAME_STARTACTIVITY)){
								notificationIntent = new Intent(mContext, FrontPageActivity.class);
							}
							else{
								notificationIntent = new Intent(mContext, FrontPageActivity.class);

							}
							notificationIntent.setAction(Intent.ACTION_VIEW);
							// Brings an existing FrontPageActivity to the top and clears
							// activities above it instead of stacking a new copy.
							notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							PendingIntent contentIntent = PendingIntent.getActivity(mContext, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
							NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
							NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext);
							notificationBuilder.setContentTitle(notification.getTitle())
							.setContentText(notification.getBody())
							.setSmallIcon(R.drawable.notification_icon)
							.setContentIntent(contentIntent);
							nm.notify(RandomUtils.nextInt(1, Integer.MAX_VALUE),notificationBuilder.build());
							notificationStatus.retireLocally(notification.getToken(), BaseNotification.RETIRE_ACTION_CLICKED);
						}
						// An action with neither prefix still gets a notification, but with no
						// content intent, so tapping it opens nothing.
						if(!notification.getAction().contains(ACTION_TYPE_ACTIVITY) && !notification.getAction().contains(ACTION_TYPE_URL)){
							NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
							NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext);
							notificationBuilder.setContentTitle(notification.getTitle())
							.setContentText(notification.getBody())
							.setSmallIcon(R.drawable.notification_icon);
							nm.notify(RandomUtils.nextInt(1, Integer.MAX_VALUE),notificationBuilder.build());
							notificationStatus.retireLocally(notification.getToken(), BaseNotification.RETIRE_ACTION_CLICKED);
						}

					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}

		// IN APP NOTIFICATION - VIEW PAGER HANDLING
		if(this.notificationType.equals(NOTIFICATION_TYPE_VIEWPAGER))
		{

			NotificationResponse notificationResponseDetails = null;
			try {
				// Reads the cached file directly; the held response is not used on this path.
				notificationResponseDetails = new JsonParser<NotificationResponse>().DeSerialize(this.mContext.getFilesDir() + "/" + CACHED_NOTIFICATION_DETAILS, NotificationResponse.class);
				if (notificationResponseDetails == null)
					return;
				if (notificationResponseDetails.getNotificationList().size() == 0)
					return;
			} catch (HDException e) {
				e.printStackTrace();
				return;
			}
			NotificationResponseEntity notification = null;
			// Each matching entry overwrites the last, so the last non-retired ViewPager entry in
			// the file wins. The type match here ignores case.
			for (NotificationResponseEntity particularNotification : notificationResponseDetails.getNotificationList()) {
				if (particularNotification.getType().equalsIgnoreCase(NOTIFICATION_TYPE_VIEWPAGER) && !particularNotification.isRetiredLocally()) {
					notification = particularNotification;
				}
			}
			if (notification == null ||notification.isRetiredLocally()) {
				return;
			}else{
				// Only an entry that has an extracted folder holding notification-config.txt is
				// shown; otherwise nothing happens.
				if (notification.getFolderAddress()!= null){
					String configString = notification.getFolderAddress();
					File notificationConfig = new File(configString + "/notification-config.txt");
					if(notificationConfig.exists()){
						try{
							((FrontPageActivity)activity).showViewPagerNotification(configString + "/notification-config.txt", notification.getToken(), notification.getFolderAddress());
						}catch(ClassCastException e){
							// Reached when the activity is not a FrontPageActivity; the
							// notification is then not shown.
							Log.i("NotificationDispatcher", "Eror while casting activity");
						}
					}
				}
			}
		}
	}

	/**
	 * Picks an OK action from the action string: start FrontPageActivity, open the URL after the
	 * prefix, or do nothing. An activity action with any other name, e.g. "open_activity_other",
	 * fails all three checks and returns null.
	 */
	private AlertInterface getAlertInterface(final String action, final String message)
	{
		// Create alert based on the action type
		if(action.contains(ACTION_TYPE_ACTIVITY) && action.substring(ACTION_TYPE_ACTIVITY.length(),action.length()).equalsIgnoreCase(ACTIVITY_NAME_STARTACTIVITY))
		{
			AlertInterface alertListener = new AlertInterface() {					 
				@Override
				public void onOKPressed() {
					Intent intent = new Intent(activity, FrontPageActivity.class);
					activity.startActivity(intent);
				}
				@Override
				public void onCancelPressed() {
				}
			};
			return alertListener;
		}

		if(action.contains(ACTION_TYPE_URL))
		{
			AlertInterface alertListener = new AlertInterface() {					
				@Override
				public void onOKPressed() {
					String url = action.substring(ACTION_TYPE_URL.length(),action.length());
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					activity.startActivity(browserIntent);
				}
				@Override
				public void onCancelPressed() {
				}
			};
			return alertListener;
		}
		if(!action.contains(ACTION_TYPE_ACTIVITY) && !action.contains(ACTION_TYPE_URL))
		{
			AlertInterface alertListener = new AlertInterface() {				
				@Override
				public void onOKPressed() {					
				}					
				@Override
				public void onCancelPressed() {
				}
			};
			return alertListener;
		}
		return null;
	}

}
