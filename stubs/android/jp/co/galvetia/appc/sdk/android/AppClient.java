package jp.co.galvetia.appc.sdk.android;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

/**
 * Stand-in for the appC ad client: shows no ads, logs each request for an ad area.
 */
public class AppClient {
	private static AppClient sInstance;

	public AppClient(Context context) {
	}

	public static AppClient getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AppClient(context);
		}
		return sInstance;
	}

	public void callBackBtnAdAreaInit(ViewGroup root) {
		Log.i("AppClient", "callBackBtnAdAreaInit");
	}

	public void callBackBtnAdAreaAnywhere(ViewGroup root) {
		Log.i("AppClient", "callBackBtnAdAreaAnywhere");
	}
}
