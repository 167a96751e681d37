package com.unicon_ltd.konect.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the Konect push SDK: no push service is reached. An intent that carries a
 * notification (its "title" and "body" extras) is handed to the callback.
 */
public class KonectNotificationsAPI {
	private static IKonectNotificationsCallback sCallback;

	public static void initialize(Context context, IKonectNotificationsCallback callback) {
		sCallback = callback;
	}

	public static void setupNotifications() {
		Log.d("KonectNotificationsAPI", "setupNotifications");
	}

	public static void processIntent(Intent intent) {
		if (sCallback != null && intent != null && intent.hasExtra("title")) {
			sCallback.onLaunchFromNotification(intent.getStringExtra("title"),
					intent.getStringExtra("body"), new JSONObject());
		}
	}
}
