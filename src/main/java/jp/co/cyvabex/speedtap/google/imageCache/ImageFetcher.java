package jp.co.cyvabex.speedtap.google.imageCache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import jp.co.cyvabex.speedtap.HttpInputStream;

/**
 * Shows a loading image, fetches the image at a URL off the main thread, decodes it to about the
 * thumbnail size, caches it and sets it on the view.
 */
public class ImageFetcher {
	private final Resources mResources;
	private final int mImageSize;
	private Bitmap mLoadingBitmap = null;
	private int mLoadingResId = 0; // the resource that mLoadingBitmap was decoded from
	private ImageCache mImageCache = null;

	public ImageFetcher(Context context, int imageSize) {
		mResources = context.getResources();
		mImageSize = imageSize;
	}

	public void setLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
		mLoadingResId = 0;
	}

	/**
	 * Decodes the resource only when it differs from the last one, since list rows set it for
	 * every row.
	 */
	public void setLoadingImage(int resId) {
		if (resId != mLoadingResId) {
			mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
			mLoadingResId = resId;
		}
	}

	public void addImageCache(ImageCache.ImageCacheParams cacheParams) {
		mImageCache = new ImageCache(cacheParams);
	}

	public void loadImage(String url, ImageView imageView, int loadingResId) {
		Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(url);
		imageView.setTag(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (mLoadingBitmap != null) {
			imageView.setImageBitmap(mLoadingBitmap);
		} else {
			imageView.setImageResource(loadingResId);
		}
		new BitmapWorkerTask(url, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Decodes with the largest power-of-two sample size that keeps both sides at or above the
	 * thumbnail size.
	 */
	private Bitmap decodeSampledBitmap(InputStream in) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		in.mark(Integer.MAX_VALUE);
		BitmapFactory.decodeStream(in, null, options);
		try {
			in.reset();
		} catch (IOException e) {
			return null;
		}
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= mImageSize
				&& options.outHeight / (inSampleSize * 2) >= mImageSize) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeStream(in, null, options);
	}

	private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		private final String mUrl;
		private final ImageView mImageView;

		BitmapWorkerTask(String url, ImageView imageView) {
			mUrl = url;
			mImageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmapFromDiskCache(mUrl);
			if (bitmap == null) {
				InputStream in = HttpInputStream.read(mUrl);
				if (in == null) {
					return null;
				}
				bitmap = decodeSampledBitmap(in);
			}
			if (bitmap != null && mImageCache != null) {
				mImageCache.addBitmapToCache(mUrl, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && mUrl.equals(mImageView.getTag())) {
				mImageView.setImageBitmap(bitmap);
			}
		}
	}
}
