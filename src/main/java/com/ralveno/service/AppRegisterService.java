/*
 * An IntentService that, for each intent it receives, builds an AppRegisterRequest from the
 * default locale, the last known location, the stored email and device Build fields. It posts that
 * request synchronously to REGISTER_URL on the worker thread. When the parsed reply has status
 * "201", it sets isRegistered in the Shared_pref_online preferences. The existing flag is not
 * read, so every start posts again.
 */
package com.ralveno.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.ralveno.constants.StaticVariables;
import com.ralveno.exceptions.HDException;
import com.ralveno.middlelayer.xml.JsonParser;
import com.ralveno.request.AppRegisterRequest;
import com.ralveno.request.DeviceInfo;
import com.ralveno.response.BaseResponse;
import com.ralveno.utils.LocationUtils;
import com.ralveno.utils.NetworkUtils;

import java.util.Locale;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class AppRegisterService extends IntentService {

    private final String TAG = "App Register Service";
    public static Context mContext;
    /**
     * Empty strings are sent when no location is known. Because these are fields, a later intent
     * on the same instance whose lookup returns null reuses the earlier coordinates.
     */
    String latitude = "", longitude = "";
    AppRegisterRequest registerRequest;
    Location location;

    public AppRegisterService() {
        super("AppRegisterService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences onlinePref = getSharedPreferences("Shared_pref_online", 0);
        // "none" is sent as the email when nothing has been stored under RegisteredEmail.
        String email = onlinePref.getString("RegisteredEmail", "none");
        String country = getCountryCode();
        // Null locale parts become empty strings so the request always carries a value.
        if (country == null) country = "";
        String language = getLanguage();
        if (language == null) language = "";
        location = LocationUtils.getLastKnownLocation(getApplicationContext());
        if (location != null) {
            latitude = Double.toString(location.getLatitude());
            longitude = Double.toString(location.getLongitude());
        }
        registerRequest = new AppRegisterRequest();
        registerRequest.setCountry(country);
        registerRequest.setLanguage(language);
        registerRequest.setEmail(email);
        registerRequest.setLatitude(latitude);
        registerRequest.setLongitude(longitude);
        registerRequest.setDeviceInfo(getDeviceInfo());
        // A blocking call, allowed here because onHandleIntent runs off the main thread; a null
        // result skips parsing and leaves the flag untouched.
        String registerResponse = NetworkUtils.NetworkManagerSync(StaticVariables.REGISTER_URL, "post", registerRequest);
        if (registerResponse != null) {
            Log.i("Registered Resonse", registerResponse);
            BaseResponse registeredResponse = null;
            try {
                // A parse failure leaves registeredResponse null, so the flag stays unset and the
                // next run registers again.
                registeredResponse = new JsonParser<BaseResponse>().FromJson(registerResponse, BaseResponse.class);
            } catch (HDException e) {
                e.printStackTrace();
            }
            // Only "201", compared case-insensitively, counts as success.
            if (registeredResponse != null && (registeredResponse.getStatusCode().equalsIgnoreCase("201"))) {
                Log.i(TAG, "the app is registered");
                SharedPreferences.Editor editor = onlinePref.edit();
                editor.putBoolean("isRegistered", true);
                // apply writes in the background, so the flag is visible in memory at once even
                // before it reaches disk.
                editor.apply();
            }
        }

    }

    private String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    private String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    private DeviceInfo getDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setBrand(Build.BRAND);
        deviceInfo.setDevice(Build.DEVICE);
        deviceInfo.setDisplay(Build.DISPLAY);
        deviceInfo.setHardware(Build.HARDWARE);
        deviceInfo.setManufacturer(Build.MANUFACTURER);
        deviceInfo.setModel(Build.MODEL);
        deviceInfo.setProduct(Build.PRODUCT);
        return deviceInfo;
    }


}
