/*
 * Receives the notifications SDK's callbacks for a launch from a push notification and for ad
 * requests, showing and closing. Each of the four handlers only writes a fixed debug message under
 * one log tag and keeps no state.
 */
package jp.co.cyvabex.speedtap;

import android.util.Log;

import com.unicon_ltd.konect.sdk.IKonectNotificationsCallback;

import org.json.JSONObject;

public class NotificationsCallback implements IKonectNotificationsCallback {
 
    public void onLaunchFromNotification(String title, String body, JSONObject data) {
    	Log.d("KonectNotificationCallback","プッシュ通知から起動しました");
    }
 
    public void onCompleteAdRequest(String placementid, boolean status) {
        Log.d("KonectNotificationCallback","ここで広告リクエストの成否を受け取る事が出来ます");
    }
 
    public void onCloseAd(String placementid, String data){
    	Log.d("KonectNotificationCallback","ここで広告が閉じたイベントを受け取る事が出来ます");
    }
 
    public void onShowAd(String placementid) {
    	Log.d("KonectNotificationCallback","ここで広告が開いたイベントを受け取る事が出来ます");
    }
}
