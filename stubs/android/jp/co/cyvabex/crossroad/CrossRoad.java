package jp.co.cyvabex.crossroad;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the CrossRoad cross-promotion SDK: reaches no server, logs each request.
 */
public class CrossRoad {
	private static final String TAG = "CrossRoad";
	private final String mId;

	public CrossRoad(Activity activity, String id) {
		mId = id;
	}

	public void sendConversion(Activity activity) {
		Log.i(TAG, "sendConversion " + mId);
	}

	public void showWall(Activity activity) {
		Log.i(TAG, "showWall " + mId);
	}

	public void showInterstitial(Activity activity) {
		Log.i(TAG, "showInterstitial " + mId);
	}
}
