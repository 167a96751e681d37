/*
 * Application object that lazily creates and shares the app-wide bitmap loader, preferences store
 * and image fetcher, so screens reach one instance of each through the application context. At
 * startup it initializes the notifications SDK with a callback, then sets up notifications, then
 * starts the crash handler.
 */
package jp.co.cyvabex.speedtap;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.unicon_ltd.konect.sdk.IKonectNotificationsCallback;
import com.unicon_ltd.konect.sdk.KonectNotificationsAPI;

import jp.co.cyvabex.speedtap.google.imageCache.ImageCache;
import jp.co.cyvabex.speedtap.google.imageCache.ImageFetcher;

/**
 * 程序主类，全局数据用
 * 
 * 
 */
public class App extends Application {

	/**
	 * 图片管理类
	 */
	private BitmapInput mBitmapInput = null;
	private SharedPreferences mSharedPreferences = null;
	private ImageFetcher imageFetcher;

	/**
	 * Created on first call from the application context and kept for the process lifetime; the
	 * constructor decodes every sheet and digit strip, so the first call is the slow one.
	 */
	public BitmapInput getmBitmapInput() {
		if (mBitmapInput == null) {
			mBitmapInput = new BitmapInput(getApplicationContext());
		}
		return mBitmapInput;
	}

	public SharedPreferences getSharedPreferences() {
		if (mSharedPreferences == null) {
			mSharedPreferences = getApplicationContext().getSharedPreferences(
					"speedTabGame", MODE_PRIVATE);
		}
		return mSharedPreferences;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IKonectNotificationsCallback callback = new NotificationsCallback();
		KonectNotificationsAPI.initialize(this, callback);
		KonectNotificationsAPI.setupNotifications();

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}

	public ImageFetcher getImageFetcher(Context activity) {
		// Only the first caller's Context sets the thumbnail size and cache location; later calls
		// return the same fetcher and ignore the argument.
		if (imageFetcher == null) {
			int mImageThumbSize = activity.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
			imageFetcher = new ImageFetcher(activity, mImageThumbSize);
			imageFetcher.setLoadingImage(null);
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
					activity, Constant.IMAGE_CACHE_DIR);
			// The memory cache is sized as the fraction Constant.CACHE_SIZE_PERCENT (0.25) of the
			// app's memory, and disk entries go under the "thumbs" directory.
			cacheParams.setMemCacheSizePercent(activity,
					Constant.CACHE_SIZE_PERCENT);
			imageFetcher.addImageCache(cacheParams);
		}
		return imageFetcher;
	}
}
