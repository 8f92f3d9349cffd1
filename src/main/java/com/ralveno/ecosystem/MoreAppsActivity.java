/*
 * Shows a list of suggested apps. The list comes from a JSON cache file in the app's cache
 * directory when that file exists, and from the server otherwise. Every onResume also starts a
 * background request that keeps the favourite flags from the current cache, copies them onto the
 * fresh list and rewrites the cache without touching the visible list. Row buttons call install,
 * which opens an installed app or its store page, and setFavourite, which toggles a flag in the
 * cache and refreshes the adapter. The cache file path, suggested-cached.txt, is what ties these
 * paths together.
 */
package com.ralveno.ecosystem;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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

public class MoreAppsActivity extends Activity {

    /**
     * Stays null until populateUI runs. setFavourite calls it after writing the cache, so it
     * relies on the list having been shown first.
     */
    MoreAppsListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreapps);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A readable cached file is shown straight away. Without one, a foreground fetch runs with
        // the spinner. A background refresh starts in both cases, so having no cache means two
        // requests.
        if (!(new File(getApplicationContext().getCacheDir() + "/suggested-cached.txt").exists())) {
            Log.i("MoreAppsActivity", "No cached Referral file found, contactinng network for update");
            Reconnect(null);
        } else {
            try {
                // A cache file that fails to parse is handled like a missing one: the spinner
                // shows and a network fetch starts.
                SuggestedAppResponse response = new JsonParser<SuggestedAppResponse>().DeSerialize(getApplicationContext().getCacheDir()
                        + "/suggested-cached.txt", SuggestedAppResponse.class);
                populateUI(response);
            } catch (HDException e) {
                e.printStackTrace();
                Reconnect(null);
            }

        }

        // refresh the cached list in the background
        String url = NetworkUtils.addParameter(MoreAppsConstants.GET_MORE_APPS_URL, "package", getApplicationContext()
                .getPackageName());
        // The completed response only updates the cache file. The visible list changes on a later
        // onResume or a later foreground fetch.
        new NetworkManager(null, "get", new BackgroundRefreshCompleteListner(), null).execute(url);

    }

    /**
     * Hides both the spinner and the error image, and builds a new adapter on every call instead
     * of updating the old one.
     */
    private void populateUI(SuggestedAppResponse response) {
        final ProgressBar bar = (ProgressBar) findViewById(R.id.spinner_moreapps);
        bar.setVisibility(View.GONE);
        ImageView errorCloud = (ImageView) findViewById(R.id.moreapps_error_cloud);
        errorCloud.setVisibility(View.GONE);
        ListView lv = (ListView) findViewById(R.id.listview_moreapps);
        adapter = new MoreAppsListAdapter(getApplicationContext(), response, this);
        lv.setAdapter(adapter);
    }

    /**
     * Replaces the spinner with the error image. No retry starts on its own.
     */
    private void showConnectionError() {
        final ProgressBar bar = (ProgressBar) findViewById(R.id.spinner_moreapps);
        bar.setVisibility(View.GONE);
        ImageView errorCloud = (ImageView) findViewById(R.id.moreapps_error_cloud);
        errorCloud.setVisibility(View.VISIBLE);
    }

    /**
     * Internal calls pass null because the View argument is never read. It shows the spinner,
     * hides the error image and starts a foreground request whose result goes to
     * ReconnectCompleteListner.
     */
    public void Reconnect(View v) {
        final ProgressBar bar = (ProgressBar) findViewById(R.id.spinner_moreapps);
        bar.setVisibility(View.VISIBLE);
        ImageView errorCloud = (ImageView) findViewById(R.id.moreapps_error_cloud);
        errorCloud.setVisibility(View.GONE);

        String url = NetworkUtils.addParameter(MoreAppsConstants.GET_MORE_APPS_URL, "package", getApplicationContext()
                .getPackageName());
        new NetworkManager(null, "get", new ReconnectCompleteListner(), null).execute(url);
    }

    /**
     * Handles the foreground fetch. A good response is parsed, written to the cache and shown. A
     * null response, or JSON that Gson rejects, shows the error image instead.
     */
    public class ReconnectCompleteListner implements AsyncTaskCompleteListener<String> {
        @Override
        public void onTaskComplete(String responseJson) {
            try {
                try {
                    // A null response or a JSON parse error shows the error cloud.
                    if (responseJson != null) {
                        SuggestedAppResponse response = new Gson().fromJson(responseJson, SuggestedAppResponse.class);
                        // saving to local cache
                        new JsonParser<SuggestedAppResponse>().Serialize(response, getApplicationContext().getCacheDir()
                                + "/suggested-cached.txt");
                        // If writing the cache throws HDException, this line is skipped. The outer
                        // catch then shows a toast and leaves the list unpopulated.
                        populateUI(response);
                    } else {
                        showConnectionError();
                    }
                } catch (IllegalStateException ex) {
                    showConnectionError();
                    return;
                } catch (JsonSyntaxException ex) {
                    showConnectionError();
                    return;
                }
            } catch (HDException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "error while Parsing data", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    /**
     * The view's tag carries the package name. An installed package is launched through its launch
     * intent, and any other package opens its Play Store details page through an ACTION_VIEW
     * intent.
     */
    public void install(View v) {
        String pkgName = (String) v.getTag();
        if (isPackageExisted(pkgName)) {
            startActivity(getPackageManager().getLaunchIntentForPackage(pkgName));
        } else {
            // Go to playstore
            String playstoreAddress = "https://play.google.com/store/apps/details?id=" + v.getTag();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(playstoreAddress));
            startActivity(browserIntent);
        }

    }

    /**
     * Returns "Y" when the package becomes a favourite and "N" when it stops being one. It returns
     * null when the cache is missing or unreadable, when no entry has that package name, or when
     * the write fails. The toggle works on a fresh read of the cache file, not on the adapter's
     * copy.
     */
    public String setFavourite(View v) {
        String packageName = (String) v.getTag();
        SuggestedAppResponse suggestedAppResponse;
        try {
            suggestedAppResponse = new JsonParser<SuggestedAppResponse>().DeSerialize(getApplicationContext().getCacheDir()
                    + "/suggested-cached.txt", SuggestedAppResponse.class);
            if (suggestedAppResponse == null)
                return null;
        } catch (HDException e) {
            e.printStackTrace();
            return null;
        }

        // Only the first entry with a matching package name is toggled, because each branch
        // returns. The adapter gets the new data only after the write succeeds.
        for (AppDetail appDetail : suggestedAppResponse.getAppDetailList()) {
            if (appDetail.getPackageName().equals(packageName)) {
                if (appDetail.isFavStatus()) {
                    Log.i("Favourite", "local fav for package " + packageName + " is true, setting to false");
                    appDetail.setFavStatus(false);
                    try {
                        new JsonParser<SuggestedAppResponse>().Serialize(suggestedAppResponse, getApplicationContext().getCacheDir()
                                + "/suggested-cached.txt");
                        adapter.setSuggestedApps(suggestedAppResponse);
                        adapter.notifyDataSetChanged();
                        return "N";
                    } catch (HDException e) {
                        e.printStackTrace();
                        return null;
                    }

                } else {
                    Log.i("Favourite", "local fav for package " + packageName + " is false, setting to true");
                    appDetail.setFavStatus(true);
                    try {
                        new JsonParser<SuggestedAppResponse>().Serialize(suggestedAppResponse, getApplicationContext().getCacheDir()
                                + "/suggested-cached.txt");
                        adapter.setSuggestedApps(suggestedAppResponse);
                        adapter.notifyDataSetChanged();
                        return "Y";
                    } catch (HDException e) {
                        e.printStackTrace();
                        return null;
                    }
                }

            }
        }
        return null;

    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * turned into false. Any other outcome counts as installed.
     */
    public boolean isPackageExisted(String targetPackage) {
        PackageManager pm = getApplicationContext().getPackageManager();
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Handles the background refresh started in onResume. A fresh list replaces the cache only
     * after the favourites from the old cache are carried over, so a flag toggled in setFavourite
     * survives the refresh.
     */
    public class BackgroundRefreshCompleteListner implements AsyncTaskCompleteListener<String> {
        @Override
        public void onTaskComplete(String responseJson) {
            try {
                try {
                    if (responseJson != null) {
                        SuggestedAppResponse response = new Gson().fromJson(responseJson, SuggestedAppResponse.class);

                        // find out if there are any packages marked
                        // as favourites locally
                        Map<String, String> favMap = new HashMap<>();
                        // The map is used as a set of favourite package names. If the old cache
                        // cannot be read, the exception is printed and the fresh list is saved
                        // with no favourites.
                        try {
                            SuggestedAppResponse localResponse = new JsonParser<SuggestedAppResponse>().DeSerialize(getApplicationContext()
                                    .getCacheDir() + "/suggested-cached.txt", SuggestedAppResponse.class);
                            for (AppDetail appDetail : localResponse.getAppDetailList()) {
                                if (appDetail.isFavStatus())
                                    favMap.put(appDetail.getPackageName(), appDetail.getPackageName());
                            }
                        } catch (HDException e) {
                            e.printStackTrace();
                        }

                        // Packages that are favourites locally but missing from the fresh list are
                        // dropped. For example, with old favourites {a, b} and a fresh list of {a,
                        // c}, only a stays flagged.
                        for (AppDetail appDetail : response.getAppDetailList()) {
                            if (favMap.containsKey(appDetail.getPackageName())) {
                                appDetail.setFavStatus(true);
                            }
                        }
                        // saving to local cache
                        new JsonParser<SuggestedAppResponse>().Serialize(response, getApplicationContext().getCacheDir()
                                + "/suggested-cached.txt");
                    } else {
                        // A null response leaves the cache untouched and only shows a toast.
                        Toast.makeText(getApplicationContext(), "Unable to connect to internet", Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (IllegalStateException ex) {
                    // A malformed response is ignored silently here, unlike the foreground fetch,
                    // so the old cache stays as it was.
                    return;
                } catch (JsonSyntaxException ex) {
                    return;
                }
            } catch (HDException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "error while Parsing data", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
