package com.unicon_ltd.konect.sdk;

import org.json.JSONObject;

/**
 * Stand-in for the Konect push SDK's callback: the events that the SDK reports to the app.
 */
public interface IKonectNotificationsCallback {
	void onLaunchFromNotification(String title, String body, JSONObject data);

	void onCompleteAdRequest(String placementid, boolean status);

	void onCloseAd(String placementid, String data);

	void onShowAd(String placementid);
}
