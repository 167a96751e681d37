package jp.co.cyvabex.speedtap;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * The title screen's web banner: a WebView at the bottom of the root frame that loads the banner
 * page, whose link calls StartActivity.JsObject.loadGameFeat().
 */
public class WebViewBanner {
	private static final String BANNER_URL = "file:///android_asset/banner.html";
	private static WebView mWebView = null;

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public WebViewBanner(StartActivity activity, FrameLayout rootLayout) {
		mWebView = new WebView(activity);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.addJavascriptInterface(activity.new JsObject(activity), "jsObject");
		int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
		rootLayout.addView(mWebView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
	}

	public static void startWebView() {
		mWebView.loadUrl(BANNER_URL);
	}
}
