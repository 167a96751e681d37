package jp.co.cyvabex.speedtap;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Reads the body at a URL off the main thread; the result is null when it cannot be had.
 */
public class HttpInputStream extends AsyncTask<Void, Void, InputStream> {
	private String url = null;

	public HttpInputStream(String url) {
		this.url = url;
	}

	@Override
	protected InputStream doInBackground(Void... params) {
		return read(url);
	}

	/**
	 * Reads the whole body, so the stream can be used on the main thread.
	 */
	public static InputStream read(String url) {
		HttpURLConnection connection = new HttpUtil().getInputStreamFromUrl(url, null);
		if (connection == null) {
			return null;
		}
		try {
			connection.setConnectTimeout(HttpUtil.CONNECTION_TIMEOUT);
			connection.setReadTimeout(HttpUtil.CONNECTION_TIMEOUT);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			in.close();
			return new ByteArrayInputStream(out.toByteArray());
		} catch (IOException e) {
			Log.e("HttpInputStream", url + " " + e.getMessage());
			return null;
		} finally {
			connection.disconnect();
		}
	}
}
