/*
 * Wraps the app's HTTP calls: GET or POST requests with optional parameters, each returning the
 * response body as an in-memory stream, a parsed XML DOM, or an unconnected connection. Every
 * public request first calls CheckNetwork and returns null when it reports no network. Failures
 * are logged and also turn into null rather than exceptions. The Apache-client paths share
 * buildUrl, the map-to-pair conversion and getInputStream, and each creates its own client with
 * the 14-second timeouts. The only instance state is the optional Context used for the network
 * check.
 */
package jp.co.cyvabex.speedtap;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class HttpUtil {

	/**
	 * With a context, CheckNetwork asks the connectivity service; the no-argument constructor
	 * leaves it null, so the check always passes.
	 */
	public HttpUtil(Context context) {
		mContext = context;
	}

	public HttpUtil() {
	}

	private static final String TAG = "HttpUtil";
	/**
	 * Milliseconds (14 s), used both as the connect timeout and as the socket or read timeout on
	 * every request here.
	 */
	public static final int CONNECTION_TIMEOUT = 14 * 1000;
	private Context mContext;

	/**
	 * Returns the body of a 200 response as a stream already read into memory. It returns null for
	 * no network, a non-200 status or any exception; params become the query string.
	 */
	public InputStream SAXDoGet(String url, Map<String, String> params) {

		InputStream inputStream = null;

		if (!CheckNetwork()) {
			inputStream = null;
		}

		else {
			url = buildUrl(url, params);
			Log.i(TAG, "HttpUtilSAXDoGet " + url);
			// A new client per call, so no connections or cookies carry over between requests.
			HttpClient httpClient = new DefaultHttpClient();

			HttpParams httpParams = httpClient.getParams();

			HttpConnectionParams.setConnectionTimeout(httpParams,
					CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams,
					CONNECTION_TIMEOUT);

			HttpGet httpGet = new HttpGet(url);
			try {
				HttpResponse httpResponse = httpClient.execute(httpGet);

				inputStream = getInputStream(httpResponse);
			} catch (Exception e) {
				Log.e(TAG, "SAXDoGet Exception : " + e.getMessage());
				inputStream = null;
			}
		}
		return inputStream;
	}

	/**
	 * Sends params as a UTF-8 form body, or no body when params is null, and returns the 200 body
	 * as an in-memory stream. On no network, a non-200 status or an I/O or encoding failure it
	 * returns null.
	 */
	public InputStream getJsonByDoPost(String url, Map<String, String> params) {

		InputStream inputStream = null;

		// check network
		if (!CheckNetwork()) {
			inputStream = null;
		} else {
			// data send method use request post

			HttpPost httpPost = new HttpPost(url);

			try {
				if (params != null) {
					List<NameValuePair> nvps = changeMapToNameValuePairsList(params);
					httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
					Log.i(TAG, "httpPost" + httpPost);
				}

				HttpClient httpClient = new DefaultHttpClient();
				Log.i(TAG, "httpClient" + httpClient);
				HttpParams httpParams = httpClient.getParams();

				HttpConnectionParams.setConnectionTimeout(httpParams,
						CONNECTION_TIMEOUT);
				HttpConnectionParams.setSoTimeout(httpParams,
						CONNECTION_TIMEOUT);
				HttpResponse httpResponse = httpClient.execute(httpPost);

				// checkHttpResponse yields null if the status line cannot be read; getInputStream
				// then fails inside its own catch and also returns null.
				httpResponse = checkHttpResponse(httpResponse);
				inputStream = getInputStream(httpResponse);
				Log.i(TAG, "inputStream" + inputStream);
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG,
						"doGetJson UnsupportedEncodingException : "
								+ e.getMessage());
			} catch (ClientProtocolException e) {
				Log.e(TAG,
						"doGetJson ClientProtocolException : " + e.getMessage());
			} catch (IOException e) {
				Log.e(TAG, "doGetJson IOException : " + e.getMessage());
			}
		}
		return inputStream;
	}

	/**
	 * Appends the params after '?' as a form-encoded UTF-8 query, in the map's iteration order;
	 * e.g. {q: "a b"} turns "base" into "base?q=a+b". Null params leave the url unchanged; an
	 * empty map still appends a bare '?'.
	 */
	public String buildUrl(String url, Map<String, String> params) {
		if (params != null) {
			String paramUrl = URLEncodedUtils.format(
					changeMapToNameValuePairsList(params), "utf-8");
			Log.i("TAG", paramUrl);
			url += "?" + paramUrl;
		}
		return url;
	}

	// Map to NameValuePair
	private List<NameValuePair> changeMapToNameValuePairsList(
			Map<String, String> params) {
		// Copies each entry into a BasicNameValuePair; pair order follows the map's key iteration
		// order, and null values are carried through.
		Set<String> keySet = params.keySet();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		for (String key : keySet) {
			nvps.add(new BasicNameValuePair(key, params.get(key)));
		}
		return nvps;
	}

	/**
	 * @Method:DOMDoGet
	 * @return Document
	 */
	public Document DOMDoGet(String url, Map<String, String> params) {
		// Runs the same GET as SAXDoGet but parses the 200 body into a DOM. It stays null for no
		// network, a non-200 status, or any request or parse exception.
		Document doc = null;
		if (!CheckNetwork()) {
			doc = null;
		} else {
			url = buildUrl(url, params);
			HttpClient httpClient = new DefaultHttpClient();

			HttpParams httpParams = httpClient.getParams();
			// set time out
			HttpConnectionParams.setConnectionTimeout(httpParams,
					CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams,
					CONNECTION_TIMEOUT);
			HttpUriRequest httpGet = new HttpGet(url);
			try {
				HttpResponse httpResponse = httpClient.execute(httpGet);
				InputStream inputStream = getInputStream(httpResponse);
				if (inputStream != null) {
					DocumentBuilder myDocBuilder = DocumentBuilderFactory
							.newInstance().newDocumentBuilder();
					doc = myDocBuilder.parse(new InputSource(inputStream));
				}
			} catch (Exception e) {
				Log.e(TAG, "DOMDoGet異常発生：" + e.getMessage());
				doc = null;
			}
		}
		return doc;
	}

	/**
	 * Returns a connection for the url plus query that openConnection has created but not
	 * connected. No timeouts are set here, so the caller configures and connects it. Null when the
	 * network check fails or the url is malformed.
	 */
	public HttpURLConnection getInputStreamFromUrl(String url,
			Map<String, String> params) {
		HttpURLConnection httpcon = null;
		if (!CheckNetwork()) {
			httpcon = null;
		} else {
			try {
				url = buildUrl(url, params);
				URL Url = new URL(url);
				httpcon = (HttpURLConnection) Url.openConnection();
			} catch (Exception e) {
				Log.e(TAG, "HttpUtil" + e.getMessage());
			}
		}
		return httpcon;
	}

	/**
	 * @Method:trustAllHost
	 * @param urlIn
	 * @return Document
	 */
	public Document trustAllHost(String urlIn) {
		// GETs urlIn over HttpURLConnection with the 14 s timeouts and parses the body as XML;
		// null on no network or any caught failure.
		Document doc = null;
		if (!CheckNetwork()) {
			doc = null;
		} else {
			// Use the platform's default trust managers
			SSLContext sc = null;
			try {
				sc = SSLContext.getInstance("TLS");
				// Null key managers, trust managers and random source make the context use the
				// platform defaults.
				sc.init(null, null, null);
			} catch (KeyManagementException e) {
				Log.e(TAG, "trustAllHost異常発生：" + e.getMessage());
			} catch (NoSuchAlgorithmException e) {
				Log.e(TAG, "trustAllHost異常発生：" + e.getMessage());
			}
			// setDefaultSSLSocketFactory is static, so this factory applies to every
			// HttpsURLConnection created afterwards in the process, not just this request.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			InputStream inStream = null;
			try {
				URL url = new URL(urlIn);
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
				urlConnection.setReadTimeout(CONNECTION_TIMEOUT);
				inStream = urlConnection.getInputStream();
				DocumentBuilder myDocBuilder = DocumentBuilderFactory
						.newInstance().newDocumentBuilder();
				doc = myDocBuilder.parse(new InputSource(inStream));
				urlConnection.disconnect();
			} catch (MalformedURLException e) {
				Log.e(TAG, "trustAllHost異常発生：" + e.getMessage());
				doc = null;
			} catch (IOException e) {
				Log.e(TAG, "trustAllHost異常発生：" + e.getMessage());
				doc = null;
			} catch (ParserConfigurationException e) {
				Log.e(TAG, "trustAllHost異常発生：" + e.getMessage());
				doc = null;
			} catch (SAXException e) {
				Log.e(TAG, "trustAllHost異常発生：" + e.getMessage());
				doc = null;
			}
		}
		return doc;
	}

	private InputStream getInputStream(HttpResponse httpResponse) {
		// Only status 200 yields a stream. The entity is read fully as UTF-8 text and then
		// re-encoded with the platform default charset into a ByteArrayInputStream, so nothing
		// depends on the connection after return. Any other status gives null.
		InputStream result = null;
		try {
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(
						httpResponse.getEntity(), HTTP.UTF_8);
				result = new ByteArrayInputStream(strResult.getBytes());
			}
		} catch (Exception e) {
			Log.e(TAG, "getInputStream異常発生：" + e.getMessage());
			result = null;
		}
		return result;
	}

	/**
	 * Only probes the status line; returns the response unchanged, or null if reading it throws.
	 */
	private HttpResponse checkHttpResponse(HttpResponse httpResponse) {
		try {
			httpResponse.getStatusLine().getStatusCode();
		} catch (Exception e) {
			Log.e(TAG, "checkHttpResponse異常発生：" + e.getMessage());
			httpResponse = null;
		}
		return httpResponse;
	}

	/**
	 * True when no context was given; otherwise true only if an active network exists and reports
	 * isAvailable.
	 */
	public boolean CheckNetwork() {
		boolean flag = false;
		if (mContext != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager.getActiveNetworkInfo() != null) {
				flag = connectivityManager.getActiveNetworkInfo().isAvailable();
			}
		} else {
			flag = true;
		}
		Log.d(TAG, "CheckNetwork is Available ：" + flag);
		return flag;
	}
}
