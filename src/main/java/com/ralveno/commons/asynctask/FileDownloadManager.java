/*
 * Runs one download off the main thread and reports back on it. The caller sets the install and
 * database flags, then calls execute with the URL. The listener gets the downloaded path, or null,
 * once the progress bar has been hidden.
 */
package com.ralveno.commons.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.ralveno.utils.NetworkUtils;

/**
 * Downloads one file in the background (NetworkUtils.FileDownloadManagerSync), installing it when asked,
 * and hands the downloaded path, or null, to the listener. execute takes the URL.
 */
public class FileDownloadManager extends AsyncTask<String, Void, String> {

	private final AsyncTaskCompleteListener<String> listener;
	private final String downloadDir;
	private final ProgressBar progressBar;
	private final Context context;
	/**
	 * Both flags are read on the background thread, so they must be set before execute.
	 */
	private boolean install;
	private boolean dontUpdateDatabase;

	public FileDownloadManager(AsyncTaskCompleteListener<String> listener, String downloadDir, ProgressBar progressBar,
			Context context, View doneView) {
		this.listener = listener;
		this.downloadDir = downloadDir;
		this.progressBar = progressBar;
		this.context = context;
	}

	public void setInstall(boolean install) {
		this.install = install;
	}

	public void setDontUpdateDatabase(boolean dontUpdateDatabase) {
		this.dontUpdateDatabase = dontUpdateDatabase;
	}

	@Override
	protected String doInBackground(String... urls) {
		// Only the first URL is used, and execute with no arguments gives an index error here.
		return NetworkUtils.FileDownloadManagerSync(urls[0], downloadDir, dontUpdateDatabase, install, context);
	}

	@Override
	protected void onPostExecute(String result) {
		// The bar is hidden before the listener runs, whether the download succeeded or not.
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
		if (listener != null)
			listener.onTaskComplete(result);
	}
}
