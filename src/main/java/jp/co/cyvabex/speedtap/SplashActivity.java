/*
 * Shows the splash image, then after 500 ms opens StartActivity with a fade and finishes itself.
 * onCreate adds one to the PLAY_TIMES launch counter and resets three counters in the default
 * preferences. onStart schedules the switch and onStop cancels it. Notification intents are handed
 * to the notifications SDK in onResume.
 */
package jp.co.cyvabex.speedtap;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ImageView;

import com.unicon_ltd.konect.sdk.KonectNotificationsAPI;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

	private App application = null;
	private Timer mTimer = null;

	/*
	 * onCreate
	 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// get application
		application = (App) getApplication();
		
		// count app launches
		int count = application.getSharedPreferences().getInt(Constant.PLAY_TIMES, 0);
		Log.i("SplashActivity","SplashActivity: " + count);
		// commit writes synchronously, so the incremented count is stored before the splash moves
		// on; e.g. a stored 4 becomes 5.
		SharedPreferences.Editor editor = application.getSharedPreferences().edit();
		editor.putInt(Constant.PLAY_TIMES, ++count);
		editor.commit();
		// getBitMap
		ImageView splashImageView = (ImageView) findViewById(R.id.iv_splash);
		splashImageView.setImageBitmap(BitmapInput.readBitMap(getApplicationContext(),
				R.drawable.splash));
		
		SharedPreferences mSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor mSharedPrefEditor = mSharedPref.edit();
		// These three counters are reset to 0 on every creation of the splash.
		mSharedPrefEditor.putInt("AID_C", 0);
		mSharedPrefEditor.putInt("AID_MAIN", 0);
		mSharedPrefEditor.putInt("AID_BACK", 0);
		mSharedPrefEditor.commit();
	}

	/*
	 * onStart
	 **/
	@Override
	protected void onStart() {
		// A new timer on each start, kept in mTimer so onStop can cancel it.
		final Timer timer = new Timer();
		mTimer = timer;
		/*
		 * TimerTask
		 **/
		timer.schedule(new TimerTask() {

			// Runs on the timer's own thread, not the UI thread; after finishing the activity the
			// task cancels its timer.
			public void run() {
				
				// getBitmapInput
				application.getmBitmapInput();

				// goActivity
				Intent i = new Intent(getApplicationContext(),
						StartActivity.class);
				startActivity(i);
				// setOverridePendingTransition(fromActivity, toActivity)
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				finish();
				timer.cancel();
			}
		}, 500);
		super.onStart();
	}

	/*
	 * onStop: the next screen is not opened once the splash has left; onStart schedules it again.
	 **/
	@Override
	protected void onStop() {
		mTimer.cancel();
		super.onStop();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that the onResume that follows passes the newest
		// notification intent to processIntent.
		this.setIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// プッシュ通知のインテントを関連付け
		KonectNotificationsAPI.processIntent(this.getIntent());
	}
	
	
}
