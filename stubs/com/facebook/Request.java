/*
 * Stand-in for the Facebook Android SDK 3.x com.facebook.Request (the SDK is not served).
 * The Graph API is answered from the identity handed to Session.setSignedInIdentity:
 * GET "me" gives that profile, GET "me/friends" its friends as {"data": [...]}, POST "me/feed" and
 * "me/photos" are kept in Session.getSharedPosts() and answered with a new post id. A request
 * without an open session of that identity gets an OAuthException error.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.Bundle;

import com.facebook.model.GraphObject;

public class Request {
	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? parameters : new Bundle();
		this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
		this.callback = callback;
	}

	public static List<Response> executeBatchAndWait(Request... requests) {
		List<Response> responses = new ArrayList<Response>();
		for (Request r : Arrays.asList(requests)) {
			Response response = r.answer();
			responses.add(response);
			if (r.callback != null) r.callback.onCompleted(response);
		}
		return responses;
	}

	public final RequestAsyncTask executeAsync() {
		RequestAsyncTask task = new RequestAsyncTask(this);
		task.execute();
		return task;
	}

	Response answer() {
		Session.Identity who = Session.identity;
		if (session == null || !session.isOpened() || who == null || !who.accessToken.equals(session.getAccessToken())) {
			return new Response(null, new FacebookRequestError(190, "OAuthException", "An active access token must be used."));
		}
		try {
			if (httpMethod == HttpMethod.GET && "me".equals(graphPath)) {
				return new Response(GraphObject.Factory.create(who.me), null);
			}
			if (httpMethod == HttpMethod.GET && "me/friends".equals(graphPath)) {
				return new Response(GraphObject.Factory.create(new JSONObject().put("data", who.friends)), null);
			}
			if (httpMethod == HttpMethod.POST && ("me/feed".equals(graphPath) || "me/photos".equals(graphPath))) {
				Bundle post = new Bundle(parameters);
				post.putString("graphPath", graphPath);
				int n;
				synchronized (Session.sharedPosts) {
					Session.sharedPosts.add(post);
					n = Session.sharedPosts.size();
				}
				return new Response(GraphObject.Factory.create(new JSONObject().put("id", who.me.optString("id") + "_" + n)), null);
			}
		} catch (JSONException e) {
			return new Response(null, new FacebookRequestError(1, "JSONException", e.getMessage()));
		}
		return new Response(null, new FacebookRequestError(803, "OAuthException", "Unknown path components: /" + graphPath));
	}
}
