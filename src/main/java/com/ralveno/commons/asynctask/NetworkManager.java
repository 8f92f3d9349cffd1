package com.ralveno.commons.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.ralveno.request.BaseRequest;
import com.ralveno.utils.NetworkUtils;

/**
 * Sends one request to the app's server in the background (NetworkUtils.NetworkManagerSync) and hands
 * the answer, or null, to the listener. execute takes the URL.
 */
public class NetworkManager extends AsyncTask<String, Void, String> {

	private final BaseRequest request;
	private final String verb;
	private final AsyncTaskCompleteListener<String> listener;

	public NetworkManager(BaseRequest request, String verb, AsyncTaskCompleteListener<String> listener, Context context) {
		this.request = request;
		this.verb = verb;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... urls) {
		return NetworkUtils.NetworkManagerSync(urls[0], verb, request);
	}

	@Override
	protected void onPostExecute(String result) {
		if (listener != null)
			listener.onTaskComplete(result);
	}
}
