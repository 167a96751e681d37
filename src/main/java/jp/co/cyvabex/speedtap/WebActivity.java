package jp.co.cyvabex.speedtap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * おしらせ画面: shows the game's page, and opens the store.
 */
public class WebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_show);
		((TextView) findViewById(R.id.tv_web_title)).setText(R.string.web_title);

		WebView webView = (WebView) findViewById(R.id.web_show);
		// Links open in this WebView, not in the browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(Constant.GAME_MARKET_URL);

		findViewById(R.id.btn_web_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.btn_web_app).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.GAME_MARKET_URI)));
			}
		});
	}

	/**
	 * StartActivity finished itself when it opened this screen, so it is started again.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, StartActivity.class));
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}
}
