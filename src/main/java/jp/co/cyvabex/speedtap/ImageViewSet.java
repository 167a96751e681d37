/*
 * Loads the image at one url into a GifView. It downloads once to sniff the first six bytes, then
 * downloads again and shows the data as a still bitmap for PNG or as an animation for GIF. Each
 * download waits on get() for the stream from HttpInputStream.
 */
package jp.co.cyvabex.speedtap;

import android.graphics.BitmapFactory;

import cn.com.cyvabex.GifView;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

public class ImageViewSet {
	private String url = null;

	public ImageViewSet(String url) {
		this.url = url;
	}

	/**
	 * Returns the same view, or null when a download gives no stream; a body that is neither PNG
	 * nor GIF leaves the view untouched.
	 */
	public GifView GifImageViewGet(GifView gifView) {
		InputStream gifStream = null;
		InputStream pngStream = null;
		String previewString = "";
		HttpInputStream streamPreview = new HttpInputStream(
				this.url);
		try {
			gifStream = streamPreview.execute().get();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		} catch (ExecutionException e1) {
			e1.printStackTrace();
		}

		if (gifStream != null) {
			// read the first bytes to detect the image format
			int count = 0;
			while (count < 6) {
				previewString += (char) read(gifStream);
				count++;
			}
			if (previewString.contains("PNG")) {
				// 期望图片（非动画）
				try {
					gifStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The sniffed bytes were consumed, so the image is fetched again for a fresh
				// stream.
				HttpInputStream streamPng = new HttpInputStream(this.url);
				try {
					pngStream = streamPng.execute().get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				if (pngStream == null) {
					gifView = null;
					return gifView;
				}
				gifView.setImageBitmap(BitmapFactory.decodeStream(pngStream));
			} else if (previewString.startsWith("GIF")) {
				// 期望gif動画
				try {
					gifStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				HttpInputStream gifGetStream = new HttpInputStream(this.url);
				try {
					pngStream = gifGetStream.execute().get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				if (pngStream == null) {
					gifView = null;
					return gifView;
				}
				gifView.setGifImage(pngStream);
			}
		} else {
			gifView = null;
		}
		return gifView;
	}

	/**
	 * Returns the next byte, -1 at end of stream, or 0 if the read throws.
	 */
	private int read(InputStream fin) {
		int curByte = 0;
		try {
			curByte = fin.read();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return curByte;
	}
}
