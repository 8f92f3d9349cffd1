/*
 * Polls NOTIFICATION_URL with the last seen notification date and the app's versionCode. Any
 * returned notifications go to NotificationDispatcher, and the server's latestDate is then stored
 * as the cursor for the next poll. The first run seeds the cursor with the current time, so
 * earlier notifications are not requested. Success stamps lastShopRefreshTime through
 * setLastRefreshSuccess; any exception records failure instead.
 */
package com.ralveno.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.google.gson.Gson;
import com.ralveno.constants.StaticVariables;
import com.ralveno.request.AppRegisterRequest;
import com.ralveno.request.NotificationRequest;
import com.ralveno.response.NotificationResponseList;
import com.ralveno.utils.NetworkUtils;
import com.ralveno.utils.NotificationDispatcher;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationService extends IntentService {

    AppRegisterRequest registerRequest;

    public NotificationService() {
        super("NotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences onlinePref = getSharedPreferences("Shared_pref_online", 0);
        try {
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            // Sent as a string so the server can filter notifications by app build.
            int buildVersion = pInfo.versionCode;
            // An empty or missing cursor means the first poll; it is seeded with the current time,
            // formatted with a numeric zone offset.
            if (onlinePref.getString("lastNotificationDate", "").equals("")) {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");
                String currentDate = df.format(new Date());
                SharedPreferences.Editor editor = onlinePref.edit();
                editor.putString("lastNotificationDate", currentDate);
                // commit writes synchronously before the value is read back on the next line.
                editor.commit();
            }
            String latestDate = onlinePref.getString("lastNotificationDate", "");
            String notificationResponse = NetworkUtils.NetworkManagerSync(StaticVariables.NOTIFICATION_URL, "post", new NotificationRequest(latestDate, "" + buildVersion));
            // Gson returns null for a null or empty body, so the next line throws and the catch
            // records a failed refresh.
            NotificationResponseList response = new Gson().fromJson(notificationResponse, NotificationResponseList.class);
            // The non-empty and empty branches both record success and advance the cursor; only
            // this one dispatches notifications.
            if (response.getNotificationList().size() != 0) {
                new NotificationDispatcher().dispatch(response, getApplicationContext());
                setLastRefreshSuccess(true);
                SharedPreferences.Editor editor = onlinePref.edit();
                // Moves the cursor to the server's latest date so the next poll asks only for
                // newer notifications.
                editor.putString("lastNotificationDate", response.getLatestDate());
                editor.commit();
            }
            if (response.getNotificationList().size() == 0) {
                setLastRefreshSuccess(true);
                SharedPreferences.Editor editor = onlinePref.edit();
                editor.putString("lastNotificationDate", response.getLatestDate());
                editor.commit();
            }
        } catch (Exception e) {
            setLastRefreshSuccess(false);
            e.printStackTrace();
        }
    }

    /**
     * Shares the Shared_pref_online file with onHandleIntent. Only a true state updates the
     * refresh timestamp, so a failure keeps the time of the last success.
     */
    private void setLastRefreshSuccess(boolean state) {
        SharedPreferences onlinePref = getSharedPreferences("Shared_pref_online", 0);
        SharedPreferences.Editor editor = onlinePref.edit();
        editor.putBoolean("lastRefreshSuccess", state);
        if (state) {
            editor.putLong("lastShopRefreshTime", System.currentTimeMillis());
        }
        editor.apply();
    }
}
