/*
 * Turns a server-supplied notification list into system notifications, one per entry. Each
 * notification opens an activity chosen by getIntentFromAction. An "update" action whose argument
 * is a newer version code than the installed one opens the store page; every other case opens
 * FrontPageActivity. dispatch adds a big-picture style with a synchronously loaded image when
 * there is an image URL and the API level is above Jelly Bean, and a compat big-text style
 * otherwise. A random id for each notification keeps later ones from normally replacing earlier
 * ones.
 */
package com.ralveno.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ralveno.camera.photoeditor.overam.MyApplication;
import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.finalworkspace.FrontPageActivity;
import com.ralveno.response.NotificationResponse;
import com.ralveno.response.NotificationResponseList;

import java.util.Iterator;

import org.apache.commons.lang3.RandomUtils;

public class NotificationDispatcher {

	public static final String PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=com.ralveno.camera.photoeditor.overam";
	public static final String UPDATE = "update";
	public static final String FRONT_SCREEN = "mainScreen";

	/**
	 * action must be non-null and is matched case-insensitively. An unparseable argument leaves
	 * updatedVersion at 0, so the installed version is never lower and the front page opens; for
	 * example, "57" against versionCode 56 opens the store page, while "abc" opens the front page.
	 * An unknown action falls through to the default at the end.
	 */
	private Intent getIntentFromAction(Context context, String action, String argument) {
		Intent resultIntent = null;

		if (action.equalsIgnoreCase(UPDATE) && argument != null) {

			int updatedVersion = 0;
			try {
				updatedVersion = Integer.parseInt(argument);
			} catch (NumberFormatException e) {

			}
			PackageInfo pInfo;
			try {
				pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				int verCode = pInfo.versionCode;
				if (verCode < updatedVersion) {
					resultIntent = new Intent(Intent.ACTION_VIEW);
					resultIntent.setData(Uri.parse(PLAYSTORE_URL));
					resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);

				} else {
					resultIntent = new Intent(context, FrontPageActivity.class);
					resultIntent.setAction(Intent.ACTION_VIEW);
					resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);

				}
			} catch (PackageManager.NameNotFoundException e) {
				resultIntent = new Intent(context, FrontPageActivity.class);
				resultIntent.setAction(Intent.ACTION_VIEW);
				resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);

				e.printStackTrace();
			}
		}

		// An "update" action with no version to compare simply opens the front page.
		if (action.equalsIgnoreCase(UPDATE) && argument == null) {
			resultIntent = new Intent(context, FrontPageActivity.class);
			resultIntent.setAction(Intent.ACTION_VIEW);
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}

		if (action.equalsIgnoreCase(FRONT_SCREEN)) {
			resultIntent = new Intent(context, FrontPageActivity.class);
			resultIntent.setAction(Intent.ACTION_VIEW);
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}

		if (resultIntent == null) {
			resultIntent = new Intent(context, FrontPageActivity.class);
			resultIntent.setAction(Intent.ACTION_VIEW);
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		return resultIntent;
	}

	/**
	 * Returns false only when response or its list is null; an empty list returns true with
	 * nothing posted. Loading the image blocks, and that path casts context to MyApplication.
	 */
	@SuppressLint("NewApi")
	public boolean dispatch(NotificationResponseList response, Context context) {

		Notification.Builder pictureBuilder;
		android.support.v4.app.NotificationCompat.Builder mBuilder;
		NotificationManager mNotifyManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		if (response != null && response.getNotificationList() != null) {
			Iterator<NotificationResponse> notificationList = response.getNotificationList()
					.iterator();
			while (notificationList.hasNext()) {
				NotificationResponse nr = notificationList.next();
				// Each notification gets builders of its own, so nothing carries over from the last.
				mBuilder = new NotificationCompat.Builder(context);
				pictureBuilder = new Notification.Builder(context);
				// Request code 1 is shared by every entry, so intents that compare equal share one
				// PendingIntent, which FLAG_UPDATE_CURRENT updates in place.
				PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
						getIntentFromAction(context, nr.getAction(), nr.getArgument()),
						PendingIntent.FLAG_UPDATE_CURRENT);

				if (nr.getTitle() != null) {
					mBuilder.setContentTitle(nr.getTitle());
					pictureBuilder.setContentTitle(nr.getTitle());
				}

				if (nr.getDescription() != null) {
					mBuilder.setContentText(nr.getDescription());
					pictureBuilder.setContentText(nr.getDescription());
				}
				mBuilder.setSmallIcon(R.drawable.notification_icon).setContentIntent(contentIntent)
						.setAutoCancel(true);

				pictureBuilder.setSmallIcon(R.drawable.notification_icon).setContentIntent(contentIntent)
						.setAutoCancel(true);

				int currentVersion = android.os.Build.VERSION.SDK_INT;
				if (nr.getImageUrl() != null) {

					// Above JELLY_BEAN means API 17 or higher. On this path the long description
					// is not applied, and a null bitmap still posts the notification without a
					// picture.
					if (currentVersion > android.os.Build.VERSION_CODES.JELLY_BEAN) {
						Bitmap bmp = ((MyApplication) context).getImageLoaderInstance()
								.loadImageSync(nr.getImageUrl());
						if (bmp != null) {
							pictureBuilder.setStyle(new Notification.BigPictureStyle().bigPicture(bmp));
						}
						mNotifyManager.notify(RandomUtils.nextInt(1, Integer.MAX_VALUE), pictureBuilder.build());
						continue;
					}
					// On API 16 or lower, an entry with an image URL falls back to the text-only
					// compat notification.
					if (nr.getLongDescription() != null) {
						mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(nr
								.getLongDescription()));
					}

					mNotifyManager.notify(RandomUtils.nextInt(1, Integer.MAX_VALUE), mBuilder.build());
					continue;
				}
				// Entries without an image URL get the expanded long text when one is present.
				if (nr.getLongDescription() != null) {
					mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(nr
							.getLongDescription()));
				}
				mNotifyManager.notify(RandomUtils.nextInt(1, Integer.MAX_VALUE), mBuilder.build());
			}
			return true;
		}
		return false;

	}

}
