/*
 * Reports to REPORT_GENUINE_URL whether the stored licenseValid flag is true, first registering
 * the app exactly as AppRegisterService does when isRegistered is unset. The report is a GET
 * carrying the email and genuine=YES or NO. A "200" reply sets licenseReportedOnServer and
 * licenseChecked. Registration returns early only when the post yields null or an unparseable
 * body. Any parsed status other than "201" still continues to the report, with isRegistered left
 * false.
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
public class GenuineReportService extends IntentService {

    private final String TAG = "App Register Service";
    public static Context mContext;
    /**
     * Empty unless a last known location exists. As fields, they can carry coordinates over from
     * an earlier intent on the same instance.
     */
    String latitude = "", longitude = "";
    AppRegisterRequest registerRequest;
    Location location;

    public GenuineReportService() {
        super("AppRegisterService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences onlinePref = getSharedPreferences("Shared_pref_online", 0);
        String email = onlinePref.getString("RegisteredEmail", "none");
        // Registration is attempted only while isRegistered is false; once it is set, each run
        // goes straight to the report.
        if (!onlinePref.getBoolean("isRegistered", false)) {
            String country = getCountryCode();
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
            String registerResponse = NetworkUtils.NetworkManagerSync(StaticVariables.REGISTER_URL, "post", registerRequest);
            // Returning here skips the report, so nothing is sent until a later run gets a reply.
            if (registerResponse == null) return;
            Log.i("Registered Resonse", registerResponse);
            BaseResponse registeredResponse = null;
            try {
                registeredResponse = new JsonParser<BaseResponse>().FromJson(registerResponse, BaseResponse.class);
            } catch (HDException e) {
                e.printStackTrace();
            }
            // As in AppRegisterService, only status "201" marks the app registered; any other
            // status leaves the flag unset, so the next run registers again.
            if (registeredResponse == null) return;
            if ("201".equals(registeredResponse.getStatusCode())) {
                SharedPreferences.Editor editor = onlinePref.edit();
                editor.putBoolean("isRegistered", true);
                editor.apply();
            }
        }
        // The same stored email (or "none") identifies the device in the report.
        String url = NetworkUtils.addParameter(StaticVariables.REPORT_GENUINE_URL, "email", email);
        // A missing licenseValid key counts as false, so the report says "NO" until the flag is
        // explicitly set true.
        if (onlinePref.getBoolean("licenseValid", false) == false) {
            url = NetworkUtils.addParameter(url, "genuine", "NO");
        } else {
            url = NetworkUtils.addParameter(url, "genuine", "YES");
        }
        // A GET with no body; every input travels in the query string built above.
        String response = NetworkUtils.NetworkManagerSync(url, "get", null);
        BaseResponse baseResponse = null;
        try {
            // A parse failure leaves baseResponse null, so no flags are set and the next run
            // reports again.
            baseResponse = new JsonParser<BaseResponse>().FromJson(response, BaseResponse.class);
        } catch (HDException e) {
            e.printStackTrace();
        }
        // Only "200" marks the license as both reported and checked; both flags are written in one
        // apply.
        if (baseResponse != null && baseResponse.getStatusCode().equals("200")) {
            SharedPreferences.Editor editor = onlinePref.edit();
            editor.putBoolean("licenseReportedOnServer", true);
            editor.putBoolean("licenseChecked", true);
            editor.apply();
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
