/*
 * Stand-in for Google Play Services com.google.android.gms.gcm.GoogleCloudMessaging (not served).
 * register hands back a registration id made from the app's package and the sender ids (the same
 * ones give the same id); as the library does, it refuses the main thread. getMessageType reads a
 * message Intent (action com.google.android.c2dm.intent.RECEIVE) the way the platform delivers it;
 * sendMessageToApp (for tests and runs, not called by the app) delivers such a message.
 */
package com.google.android.gms.gcm;

import java.io.IOException;
import java.util.Arrays;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) throw new IllegalArgumentException("No senderIds");
		if (Looper.myLooper() == Looper.getMainLooper()) throw new IOException("MAIN_THREAD");
		if (senderIds[0] == null || senderIds[0].length() == 0) throw new IOException("INVALID_SENDER");
		// The id is made here with no server call, so the library's SERVICE_NOT_AVAILABLE failure
		// never comes.
		String seed = context.getPackageName() + ":" + Arrays.toString(senderIds);
		return "APA91" + Integer.toHexString(seed.hashCode()) + "-" + senderIds[0];
	}

	/** Delivers a push message as the platform does: a RECEIVE broadcast to the app's receiver. */
	public static void sendMessageToApp(Context context, Bundle data) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.setPackage(context.getPackageName());
		intent.putExtras(data);
		context.sendBroadcast(intent);
	}

	public String getMessageType(Intent intent) {
		if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) return null;
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
