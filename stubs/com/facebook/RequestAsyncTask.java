/* Stand-in for the Facebook Android SDK 3.x com.facebook.RequestAsyncTask (the SDK is not served). */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

import android.os.AsyncTask;

public class RequestAsyncTask extends AsyncTask<Void, Void, List<Response>> {
	private final Request[] requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = requests;
	}

	@Override
	protected List<Response> doInBackground(Void... params) {
		List<Response> responses = new ArrayList<Response>();
		// Each response comes from Request.answer, not from the SDK's HTTP batch.
		for (Request r : requests) responses.add(r.answer());
		return responses;
	}

	@Override
	protected void onPostExecute(List<Response> responses) {
		for (int i = 0; i < requests.length; i++) {
			if (requests[i].callback != null) requests[i].callback.onCompleted(responses.get(i));
		}
	}
}
