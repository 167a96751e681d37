/*
 * Test activity for the ad SDK. It adds two buttons and a MarkeeView to a layout container: one
 * button opens FloatContents, and the other shows a cut-in ad over the content view. Each resume
 * creates a new AppClient that sets up the ad area on the same content root.
 */
package jp.co.galvetia.appc.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.co.cyvabex.speedtap.R;

public class AppCTest extends FragmentActivity {
	LinearLayout linearLayout;
	private Context mContext;
	private Button button_option;
	private Button button_option2;

	private Intent it = null;
	private AppClient ac;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AgreementDialogHelper(this);
		mContext = this;
		setContentView(R.layout.com_facebook_login_activity_layout);

		LinearLayout ll = (LinearLayout) findViewById(com.google.android.gms.R.id.terrain);

		// The intent is built once and reused by every click of the dialog button.
		it = new Intent(mContext, FloatContents.class);

		button_option2 = new Button(this);
		button_option2.setText("ダイアログ起動");
		button_option2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(it);
			}
		});

		button_option = new Button(this);
		button_option.setText("Cut In スタート！");
		button_option.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// This click path uses the AppClient.getInstance result, not the ac field created
				// in onResume.
				AppClient ac = AppClient.getInstance(mContext);

				ViewGroup contentRoot = (ViewGroup) ((Activity) mContext).findViewById(android.R.id.content);
				ac.callBackBtnAdAreaAnywhere(contentRoot);
			}
		});

		ll.addView(button_option2);
		
		ll.addView(button_option);
		MarkeeView mv = new MarkeeView(this);
		// The color string is ARGB, so #ffff0000 is opaque red.
		mv.setTextColor("#ffff0000");
		View mvv = mv.getView();
		ll.addView(mvv);
		

	}

	@Override
	public void onResume() {
		super.onResume();
		// This is replaced on every resume, so the ad-area setup runs again each time the activity
		// returns.
		ac = new AppClient(mContext);
		ViewGroup contentRoot = (ViewGroup) findViewById(android.R.id.content);
		ac.callBackBtnAdAreaInit(contentRoot);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
