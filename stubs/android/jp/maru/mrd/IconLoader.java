package jp.maru.mrd;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the icon ad loader: fetches no icons.
 */
public class IconLoader<T> {
	private final String mMediaCode;

	public IconLoader(String mediaCode, Context context) {
		mMediaCode = mediaCode;
	}

	public void setRefreshInterval(int seconds) {
	}

	public void startLoading() {
		Log.i("IconLoader", "startLoading " + mMediaCode);
	}

	public void stopLoading() {
	}
}
