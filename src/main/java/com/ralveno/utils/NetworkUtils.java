/*
 * HTTP and reporting helpers: URL parameter building, Gson conversion, blocking GET and POST calls
 * that return the body text, and a blocking file download that can chain into FileUtils.Install.
 * It also reports network connectivity and local IP addresses, posts purchase profile updates
 * asynchronously through NetworkManager, and sends events and exceptions to Google Analytics. The
 * blocking calls perform network I/O, which Android does not allow on the main thread. Failures
 * come back as null or an empty string instead of propagating exceptions. The type parameter T is
 * used only by the two instance Gson methods.
 */
package com.ralveno.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.ralveno.billing.Purchase;
import com.ralveno.camera.photoeditor.overam.MyApplication;
import com.ralveno.commons.asynctask.AsyncTaskCompleteListener;
import com.ralveno.commons.asynctask.NetworkManager;
import com.ralveno.constants.StaticVariables;
import com.ralveno.request.BaseRequest;
import com.ralveno.request.ItemPurchaseInfo;
import com.ralveno.request.ProfileUpdateRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class NetworkUtils<T> {

    /**
     * Read once from StaticVariables when the class is initialised.
     */
    public final static String host = StaticVariables.getShopBaseUrl();
    private static final String TAG = "Network Utils";

    public static String addParameter(String URL, String name, String value) {
        int qpos = URL.indexOf('?');
        int hpos = URL.indexOf('#');
        char sep = qpos == -1 ? '?' : '&';
        String seg = sep + encodeUrl(name) + '=' + encodeUrl(value);
        return hpos == -1 ? URL + seg : URL.substring(0, hpos) + seg + URL.substring(hpos);
    }

    /**
     * Java platforms must support UTF-8, so the checked exception is rewrapped as an unchecked
     * one.
     */
    public static String encodeUrl(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            throw new IllegalArgumentException(uee);
        }
    }

    /**
     * The incoming json argument is replaced, so only the returned string carries the result.
     */
    public String SerializeJson(T object, String json) {
        Gson gson = new Gson();
        json = gson.toJson(object);
        return json;
    }

    /**
     * Gson throws JsonSyntaxException on malformed input.
     */
    public T DeSerializeJson(String json, Class<T> classOfObject) {
        Gson gson = new Gson();
        return gson.fromJson(json, classOfObject);
    }

    /**
     * Replaces the first 19 characters of address with host; a shorter address throws
     * StringIndexOutOfBoundsException.
     */
    public static String TempConvertLocalAddress(String address) {
        return host + address.substring(19);
    }

    /**
     * Returns the body only for status 200; any other status, a failed request, or a verb that is
     * neither GET nor POST (matched case-insensitively) gives null. A verb such as "PUT" leaves
     * response null, and the NullPointerException caught below turns that into null. Only a
     * 10-second connection timeout is set. request is serialised as the JSON body for POST and
     * ignored for GET.
     */
    public static String NetworkManagerSync(String url, String verb, BaseRequest request) {
        HttpResponse response = null;
        String jsonResponse = null;
        HttpClient client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);

        if (verb.equalsIgnoreCase("get")) {
            HttpGet httpGet = new HttpGet(url);
            try {
                response = client.execute(httpGet);
            } catch (IOException e) {
                return jsonResponse;
            }
        } else if (verb.equalsIgnoreCase("post")) {
            HttpPost httpPost = new HttpPost(url);
            try {
                Gson gson = new Gson();
                StringEntity se;
                se = new StringEntity(gson.toJson(request));
                se.setContentType(new BasicHeader("Content-Type", "application/json"));
                httpPost.setEntity(se);
                response = client.execute(httpPost);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (OutOfMemoryError ome) {

            }
        }

        // Checking response
        StatusLine statusLine;
        // A null response is handled by catching NullPointerException instead of testing for null
        // first.
        try {
            statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == 200) {
                jsonResponse = EntityUtils.toString(response.getEntity());
                return jsonResponse;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            jsonResponse = null;
        } catch (IOException e) {
            e.printStackTrace();
            jsonResponse = null;
        } catch (NullPointerException e) {
            e.printStackTrace();
            jsonResponse = null;
        }
        return jsonResponse;
    }

    /**
     * Takes the file name from the first "FileName" response header, streams the body to
     * downloadDir plus that name, and installs it if install is true. Returns the path only when
     * the download succeeded and, when installing, Install returned null; any exception, including
     * a missing header, gives null. After a successful install, Install has already deleted the
     * archive at the returned path.
     */
    public static String FileDownloadManagerSync(final String url, final String downloadDir,
            final boolean dontUpdateDatabase, final boolean install, final Context context) {
        String resultPath = null;

        try {
            HttpResponse response = null;
            int attempt = 0;
            String fileName = null;
            @SuppressWarnings("unused")
            String fileSize = null;
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);

            try {
                response = client.execute(httpGet);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }

            if (attempt == 0) {
                fileName = response.getHeaders("FileName")[0].getValue();
                fileSize = response.getHeaders("FileSize")[0].getValue();
            }
            Log.i("Download Response", response.getAllHeaders().toString());
            // download the file
            File outFile = new File(downloadDir + fileName);
            // The server-supplied name is checked so that a name such as "../x" cannot write
            // outside downloadDir; the IOException is caught below and yields null.
            if (!isInsideDir(new File(downloadDir), outFile)) {
                throw new IOException("File name outside download directory: " + fileName);
            }
            try (InputStream input = response.getEntity().getContent();
                    OutputStream output = new FileOutputStream(outFile)) {
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                // Stops when read returns 0 or -1.
                while ((count = input.read(data)) > 0) {
                    total += count;
                    output.write(data, 0, count);
                }
                output.flush();
            }

            String errorMessage = null;

            if (install == true) {
                errorMessage = FileUtils.Install(downloadDir + fileName, context);
            }
            if (errorMessage == null) {
                resultPath = downloadDir + fileName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultPath;
    }

    /**
     * Unlike the FileUtils check, the base itself does not count as inside, so an empty file name
     * that resolves to downloadDir is rejected.
     */
    private static boolean isInsideDir(final File base, final File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Needs the ACCESS_NETWORK_STATE permission; returns false when there is no active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Returns the first non-loopback address of the requested family, in interface enumeration
     * order and upper-cased. An IPv6 zone suffix is dropped, so "FE80::1%WLAN0" becomes "FE80::1".
     * Gives "" when no address matches or any exception occurs.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections
                    .list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim < 0 ? sAddr : sAddr.substring(0, delim);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        } // exceptions are ignored
        return "";
    }

    /**
     * Sends the purchase together with the last known location and the registered email ("none" if
     * none is stored). The email also becomes the "id" query parameter; the POST runs
     * asynchronously and reports to listner.
     */
    public static void updateProfile(Purchase purchase,
            AsyncTaskCompleteListener<String> listner, Context context) {
        ProfileUpdateRequest request = new ProfileUpdateRequest();
        Location location = LocationUtils.getLastKnownLocation(context);
        // Stays -10000, outside any valid latitude or longitude, when there is no last known
        // location.
        double latitude = -10000, longitude = -10000;

        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        SharedPreferences prefs = context.getSharedPreferences("Shared_pref_online",
                Context.MODE_PRIVATE);
        String email = prefs.getString("RegisteredEmail", "none");
        ItemPurchaseInfo purchaseInfo = new ItemPurchaseInfo(purchase, Double.toString(latitude),
                Double.toString(longitude), email);
        request.setItemPurchaseInfo(purchaseInfo);

        String url = StaticVariables.SHOP_UPDATE_PROFILE_URL;
        url = NetworkUtils.addParameter(url, "id", email);

        NetworkManager manager = new NetworkManager(request, "post", listner, null);
        manager.execute(url);
    }

    public static void postToGoogleAnalytics(String category, String action, String label,
            Context context) {
        // Get an Analytics tracker and send the event
        Log.i("Posting to Google Analytics", "category = " + category + "Label =  " + label);
        // context must be the MyApplication instance, or the cast throws ClassCastException.
        Tracker t = ((MyApplication) context).getTracker(MyApplication.TrackerName.GLOBAL_TRACKER);

        // The label is left out of the event when it is null.
        if (label != null) {
            t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
                    .setLabel(label).build());
        } else {
            t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
        }
    }

    public static void postErrorToGoogleAnalytics(String description, boolean isFatal,
            Context context) {
        // Get an Analytics tracker and send the exception
        Log.i("Posting Exception to Google Analytics", "description = " + description);
        // The same MyApplication cast applies here as well.
        Tracker t = ((MyApplication) context).getTracker(MyApplication.TrackerName.GLOBAL_TRACKER);

        t.send(new HitBuilders.ExceptionBuilder().setDescription(description).setFatal(isFatal)
                .build());
    }

}
