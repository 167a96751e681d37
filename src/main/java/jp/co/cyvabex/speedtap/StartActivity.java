/*
 * Drives the title screen of a tap game. It lays out the menu buttons, background art, banner,
 * icon and cross-promotion ads, plays looping background music, and routes each button to the
 * game, the ranking, a web page, help pages or a recommendation popup. onCreate wires these in a
 * fixed order because the views and the application object must exist before listeners and media
 * use them. The sound on/off flag lives in the application's shared preferences and is re-read on
 * every toggle and resume, while the default preference "AID_MAIN" records whether the
 * first-launch AdController dialog has already run. The help and recommendation popups share one
 * PopupWindow field, which is rebuilt after each dismissal.
 */
package jp.co.cyvabex.speedtap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.com.cyvabex.GifView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.basicinc.gamefeat.android.sdk.view.GameFeatAppActivity;
import jp.co.galvetia.appc.sdk.android.AppClient;
import jp.co.galvetia.appc.sdk.android.WebViewActivity;
import jp.co.cyvabex.crossroad.CrossRoad;
import jp.live_aid.aid.AdController;
import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconLoader;

public class StartActivity extends Activity {
	
	private final String Tag = StartActivity.class.getSimpleName();
    /**
     * Set from getApplication() in initControlor. initMedia, the sound toggle and
     * getCurrentSoundStates all read preferences through it, so it is null until initControlor has
     * run.
     */
    private App application = null;	
		
	private static final String _MEDIA_CODE_AID = "YOUR_AID_MEDIA_CODE";	
	
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;

	private AdController           _adController;
	/**
	 * True only between the first-launch branch of aid() and the following aid_t call, which uses
	 * it to pick the delayed dialog path and then clears it.
	 */
	private boolean isFirstAid = false;
	private Boolean issoundon;

	private MediaPlayer mediaPlayer = null;
	private Animation onStartClickAnimation = null;
	private Animation bearTransAnimation = null;
	private Animation bearTransAnimationDown = null;
	
	private ImageView mStartButton = null;
	private ImageView mToRankingButton = null;
	private ImageView mHelpButton = null;
	private ImageView mOsusumeButton = null;
	private ImageView mSoundButton = null;
	private ImageView mSetButton = null;
	private ImageView mNewsButton = null;
	/**
	 * Index of the help page on screen, kept in 0..2 by the arrow handlers; setHelpBg maps it to
	 * one of three images.
	 */
	private int mHelpIndex = 0;
	private ImageView mBearImageView = null;
	private ImageView helpBG = null;
	/**
	 * Shared by the help and recommendation popups. Each show method builds a window only while
	 * this is null, and dismissFunctionDialog sets it back to null so the next open builds a fresh
	 * one.
	 */
	protected PopupWindow mPopuWindow = null;
	private OsusumeBaseAdapter osusumeBaseAdapter = null;
	private ListView osusumeListView = null;
	private List<OsusumeBasemodel> mOsusumeList = null;
	/**
	 * Switches on msg.arg1. A value of 1 shows a short toast saying the server cannot be reached
	 * and logs; 2 only logs; any other value is ignored.
	 */
	private Handler mTimeOutHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				Toast.makeText(StartActivity.this.getApplicationContext(), "サーバに接続できません", Toast.LENGTH_SHORT).show();
				Log.i("TAG", "Utils.cancellAsyncTask(mGetOsusumeTask)");
				break;
			case 2:
				Log.i("TAG", "Utils.cancellAsyncTask(mGetOsusumeTask) 2");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private CrossRoad csController;
	
	private GifView png_rt;
	
	
	IconLoader<Integer> myIconLoader;
	
	/**
	 * First-launch marker loaded from the default preference "AID_MAIN". A value of 0 means the
	 * AdController dialog has never run, and aid() stores 1. The dialog blocker in
	 * setUpAidAdController reads it to decide whether non-exit dialogs may appear.
	 */
	int aid_main = 0;
	
	 /**
	  * Records the screen size in Constant for use elsewhere, then builds the screen. Order
	  * matters here: aid() creates the ad controller before anything can ask it for a dialog, and
	  * initControlor looks up the views and sets application before initControlorOnTuchListener
	  * and initMedia use them.
	  */
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	    	//画面サイズの取得
	        DisplayMetrics dm = new DisplayMetrics();
	    	getWindowManager().getDefaultDisplay().getMetrics(dm);
	    	Constant.displayWidth = dm.widthPixels;
	    	Constant.displayheight = dm.heightPixels;
	        
	        FrameLayout rootLayout = (FrameLayout) findViewById(android.R.id.content);
	        ViewGroup adLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_start, null);	        
	        rootLayout.addView(adLayout);

            Log.i("HH","onCreate");
            setContentView(R.layout.activity_start);    
            
            /* AID test start */
            aid_main = PreferenceManager.getDefaultSharedPreferences(StartActivity.this).getInt("AID_MAIN", 0);
            
            _adController = null;
			aid();
            
            new WebViewBanner(StartActivity.this, rootLayout);
            WebViewBanner.startWebView();
            
			initControlor();
			getAdView();
			initControlorOnTuchListener();
			initMedia();
            
			//グーグルアナリティクスの初期化
			mGaInstance = GoogleAnalytics.getInstance(this);
			// The tracker is created after the button listeners are registered; those listeners
			// only run on touch, after onCreate has returned.
			mGaTracker = mGaInstance.getTracker(getResources().getString(R.string.ga_trackingId));
			
			//クロスロードの初期化
			csController = new CrossRoad(StartActivity.this,
					getString(R.string.cross_road_id));

      
            //コンバージョン
			csController.sendConversion(StartActivity.this);
			
			// The version is appended to the crossroad image URL; for example, version 1.2 gives a
			// URL ending in &v=1.2&device=1&tag=1.
			String mVername = StartActivity.getVersionName(this);

			// 回遊矩形枠初期化
			String crossroad_image_url = getString(R.string.cross_road_image_url)+"&v="+mVername+"&device=1&tag=1";
			
			ImageViewSet ivs = new ImageViewSet(crossroad_image_url);
			
			png_rt = (GifView)findViewById(R.id.myCell2);
			png_rt = ivs.GifImageViewGet(png_rt);
			// If ImageViewSet returns no view, the frame falls back to the bundled kyuukei_blue
			// drawable so the click listener below always has a view to attach to.
			if(png_rt == null){
				png_rt = (GifView) findViewById(R.id.myCell2);
				png_rt.setImageResource(R.drawable.kyuukei_blue);
			}
			
			// 回遊矩形枠クリックリスナー
			png_rt.setOnClickListener(iconButtonOnClickListener);
	
    }
    
    /**
	 * アイコンボタンのリスナ
	 */
	private View.OnClickListener iconButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
        	// Shows the CrossRoad wall over this activity when the frame image is tapped.
        	csController.showWall(StartActivity.this); 
		}
	};
    
	//AID start
	private void aid(){
		
		// Runs from both onCreate and onResume; setUpAidAdController builds the controller only on
		// the first call. On first launch (aid_main 0), it uses the plain-text style, saves
		// aid_main = 1 so later launches skip this branch, and schedules the first dialog through
		// aid_t. Otherwise it uses the popup-image style. Because onCreate has already set
		// aid_main to 1, the onResume call on that same launch takes the else branch.
		setUpAidAdController();
		
		if(aid_main == 0){
	        
	        //sp
	        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(StartActivity.this);
	    	
			_adController.setCreativeStyle(AdController.CreativeStyle.PLAIN_TEXT);
			
	    	isFirstAid = true;
	    	aid_main = 1;
	    	
	    	//sp
	    	SharedPreferences.Editor editor = sharedPreferences.edit();
	        editor.putInt("AID_MAIN", aid_main);
	        // commit writes synchronously, so the marker is stored before the delayed dialog is
	        // scheduled.
	        editor.commit();
	        
	        aid_t();
	    }else{
	    	_adController.setCreativeStyle(AdController.CreativeStyle.POPUP_IMAGE);
	    }
		// Preloading starts on every call, after this pass has chosen the creative style.
		_adController.startPreloading();
	}
	
	
	/**
	 * 音楽再生対応
	 */
	private void initMedia(){
		
		
		//初回起動時は保存値がないので、true
		issoundon = application.getSharedPreferences().getBoolean(Constant.IS_SOUND_ON, true);
		
		//音楽を初期化
		mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.yukidoke);
		// Playback does not start here; getCurrentSoundStates, called from onResume, starts it
		// when the stored flag is on.
		mediaPlayer.setLooping(true);
		
	}
	
	
	/**
	 * 画面全体のボタンデザインの定義
	 */
	@SuppressLint("NewApi")
	private void initControlor(){
		// Shared press feedback for every button: it grows the view by 10% around its center over
		// 30 ms. setFillAfter keeps the view enlarged until a handler calls clearAnimation on
		// release.
		onStartClickAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		onStartClickAnimation.setDuration(30);
		onStartClickAnimation.setFillAfter(true);
		
		// The bear hops 100 pixels up in 100 ms. The end listener then starts the matching down
		// animation, so one press of the start button plays a full up-and-down jump.
		bearTransAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -100f);
		bearTransAnimation.setDuration(100);
		bearTransAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mBearImageView.startAnimation(bearTransAnimationDown);
			}
		});
		
		bearTransAnimationDown = new TranslateAnimation(0.0f, 0.0f, -100f, 0.0f);
		bearTransAnimationDown.setDuration(100);
		
		// Assigned here rather than in onCreate, which is why initMedia must follow this method.
		application = (App)getApplication();
		
		//背景をセットする
		ImageView SBG = (ImageView)findViewById(R.id.iv_start_bg);
		// The background, footer and header bitmaps are loaded through BitmapInput.readBitMap
		// instead of being set as resources on the views.
		SBG.setImageBitmap(BitmapInput.readBitMap(getApplicationContext(), R.drawable.game_bg));
		

		//フッターの定義
		ImageView mBackGroundFootImageView = (ImageView) findViewById(R.id.iv_bg_foot);
		mBackGroundFootImageView.setImageBitmap(BitmapInput.readBitMap(getApplicationContext(), R.drawable.top_bg_foot_android));
		//ヘッダーの定義
		ImageView mBackGroundheaderImageView = (ImageView) findViewById(R.id.iv_bg_header);
		mBackGroundheaderImageView.setImageBitmap(BitmapInput.readBitMap(getApplicationContext(), R.drawable.top_bg_header_android));
		//スタートボタンの定義
		mStartButton = (ImageView) findViewById(R.id.iv_start_start);
		//rankingボタンの定義
		mToRankingButton = (ImageView) findViewById(R.id.iv_start_ranking);
		//お助けボタンの定義
		mHelpButton = (ImageView) findViewById(R.id.iv_start_help);
		//おすすめアプリボタンの定義
		mOsusumeButton = (ImageView) findViewById(R.id.iv_start_app);
		//soundボタンの定義
		mSoundButton = (ImageView) findViewById(R.id.iv_sound);
		//設定ボタンの定義
		mSetButton = (ImageView) findViewById(R.id.iv_start_set);
		//アドボタンの定義
		mNewsButton = (ImageView) findViewById(R.id.iv_start_banner);
		
		//熊
		mBearImageView = (ImageView) findViewById(R.id.iv_start_sp_bear);
	}
	
	
	/**
	 * Adds a banner AdView that fills the ll_start_adview container, then requests its first ad
	 * straight away.
	 */
	private void getAdView(){
		//アドを初期化
		AdView adView = new AdView(StartActivity.this);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		adView.setAdSize(AdSize.BANNER);
		LinearLayout layout = (LinearLayout)findViewById(R.id.ll_start_adview);
		adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	/**
	 * ボタンのクリックイベントの定義
	 * 各ボタンをセットした際のボタンの動作を定義
	 */
	private void initControlorOnTuchListener(){
		
		//スタートボタンの定義
		mStartButton.setOnTouchListener(new View.OnTouchListener() {
			// Returns false so the click listener below still gets the tap. This handler only logs
			// the event and plays the press and bear animations on ACTION_DOWN.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mGaTracker.sendEvent("トップ", "ボタンタップ", "スタート",null);
					mStartButton.startAnimation(onStartClickAnimation);
					mBearImageView.startAnimation(bearTransAnimation);
				}
				return false;
			}
		});
		
		//スタートボタンの定義
		mStartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the enlarged state left by setFillAfter before leaving for the game.
				mStartButton.clearAnimation();
				mStartButton.invalidate();
				startActivityByCheck();
			}
		});
		
		//ランキングボタンの定義
		mToRankingButton.setOnTouchListener(new View.OnTouchListener() {
			// Returns true, which consumes the whole gesture, so the ranking screen opens on
			// ACTION_UP rather than through a click listener. It passes isFromTop=true and
			// finishes this activity.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mGaTracker.sendEvent("トップ", "ボタンタップ", "ランキング",null);
					mToRankingButton.startAnimation(onStartClickAnimation);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mToRankingButton.clearAnimation();
					mToRankingButton.invalidate();
					Intent intent = new Intent();
					intent.putExtra("isFromTop", true);
					intent.setClass(getApplicationContext(), RankingActivity.class);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					StartActivity.this.finish();
				}
				return true;
			}
		});
		
		//お助けボタンの定義
		mHelpButton.setOnTouchListener(new View.OnTouchListener() {
			// Also consumes the gesture. On ACTION_UP it opens the help popup, anchored to the
			// touched view and centered.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mGaTracker.sendEvent("トップ", "ボタンタップ", "あそびかた",null);
					mHelpButton.startAnimation(onStartClickAnimation);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mHelpButton.clearAnimation();
					mHelpButton.invalidate();
					showFunctionDialog(v);
				}
				return true;
			}
		});		
		
		//おすすめアプリボタンの定義
		mOsusumeButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so the click listener below opens the recommendation popup after
				// the press animation.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mGaTracker.sendEvent("トップ", "ボタンタップ", "おすすめアプリ",null);
					mOsusumeButton.startAnimation(onStartClickAnimation);
				} 
				return false;
			}
		});
		
		//おすすめアプリボタンの定義
		mOsusumeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOsusumedialog(v);
				mOsusumeButton.clearAnimation();
				mOsusumeButton.invalidate();
			}
		});		
		
		//サウンドのイベント定義
		mSoundButton.setOnTouchListener(new View.OnTouchListener() {
			// On ACTION_UP it flips the stored IS_SOUND_ON flag: true, or a missing value (read as
			// true), becomes false, and false becomes true. getCurrentSoundStates then swaps the
			// icon and pauses or starts the music to match. The local issoundon shadows the field
			// of the same name and does not change it.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mGaTracker.sendEvent("トップ", "ボタンタップ", "サウンド",null);
					mSoundButton.startAnimation(onStartClickAnimation);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					//現在の値を見て、反対にする
					Boolean issoundon = application.getSharedPreferences().getBoolean(Constant.IS_SOUND_ON, true);
					
					SharedPreferences.Editor editor = application.getSharedPreferences().edit();
					
					if (issoundon) { 
						editor.putBoolean(Constant.IS_SOUND_ON, false);
					} else { 
						editor.putBoolean(Constant.IS_SOUND_ON, true);
					}
					editor.commit();
					getCurrentSoundStates();
					mSoundButton.clearAnimation();
					mSoundButton.invalidate();
				}
				return true;
			}
		});		
		
		// Returns false so the click listener below gets the tap; this handler only plays and
		// clears the press animation.
		mSetButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mSetButton.startAnimation(onStartClickAnimation);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mSetButton.clearAnimation();
					mSetButton.invalidate();
				}
				return false;
			}
		});
		
		
		mSetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StartActivity.this, WebActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
			}
		});
		
		// The news button opens the same WebActivity as the settings button and also finishes this
		// screen.
		mNewsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                Intent intent = new Intent(StartActivity.this, WebActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
			}
		});
		
	}
		
	
	/**
	 * Reads IS_SOUND_ON, where a missing value means on, and brings the icon and player in line
	 * with it. When on, it starts the player only if it is not already playing; when off, it
	 * pauses a playing player. When mediaPlayer is null, only the icon changes.
	 */
	private void getCurrentSoundStates(){
		
		
		//現在の値を取得する
		Boolean issoundon = application.getSharedPreferences().getBoolean(Constant.IS_SOUND_ON, true);
		
		if (issoundon) { 
			mSoundButton.setImageResource(R.drawable.top_sound_on);
			if(mediaPlayer != null){
				if(!mediaPlayer.isPlaying()){
					mediaPlayer.start();
				}
			}
		} else { 
			mSoundButton.setImageResource(R.drawable.top_sound_off);
			if(mediaPlayer != null){
				if(mediaPlayer.isPlaying()){
					mediaPlayer.pause();
				}
			}
		}
	}
	
	
	/**
	 * ゲーム画面を起動する
	 */
	private void startActivityByCheck() {
		// Opens GridMainActivity with a fade and finishes this screen, removing it from the back
		// stack.
		Intent intent = new Intent();
		intent.setClass(this, GridMainActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}
	
    /**
     * Pauses the music and icon-ad loading while the screen is hidden; onResume restarts both.
     */
    @Override
    protected void onPause() {
    	
    	if(mediaPlayer != null){
    		mediaPlayer.pause();
    	}
    	super.onPause();
		
		myIconLoader.stopLoading();
    }
    
    /**
     * Restores music from the stored flag, attaches the AppClient back-button ad area to the
     * content root, and builds the icon loader on the first resume only. It then re-runs aid() and
     * resumes icon loading. The icon title size is 10 times the display density, for example 20 at
     * density 2.0.
     */
    @Override
    protected void onResume() {
    	
    	super.onResume();
    	
    	getCurrentSoundStates();
    	
    	AppClient ac = new AppClient(StartActivity.this);
        ViewGroup contentRoot = (ViewGroup) findViewById(android.R.id.content);
		ac.callBackBtnAdAreaInit(contentRoot);
		
		//アイコン広告をセットする
		if(myIconLoader == null){
			
			myIconLoader = new IconLoader<Integer>("YOUR_ICON_MEDIA_CODE",this);
			((IconCell)findViewById(R.id.myCell1)).addToIconLoader( myIconLoader  );
			((IconCell)findViewById(R.id.myCell1)).setTitleTextSize( 10 * getResources().getDisplayMetrics().density );
			myIconLoader.setRefreshInterval(60);

		}
    	
        /* AID */
        aid();
        
        myIconLoader.startLoading();
    }
    
    /**
     * Starts this activity's EasyTracker session; onStop ends it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        
   		//グーグルアナリティクスのトラック
   		EasyTracker.getInstance().activityStart(this);
    }
    
    
    @Override
    protected void onStop() {
    	if(mediaPlayer != null){
    		mediaPlayer.pause();
    	}
    	super.onStop();
		
		
		//グーグルアナリティクスのEND
		EasyTracker.getInstance().activityStop(this);
    }
    
    /**
     * Stops the player only if it is playing, then releases it and drops the reference so the null
     * checks elsewhere skip it.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	//音楽を停止する
    	if(mediaPlayer != null){
    		if(mediaPlayer.isPlaying()){	
    			mediaPlayer.stop();
    		}
    		mediaPlayer.release();
    	}
		mediaPlayer = null;
    }
       
    //ヘルプダイアログ
    public void showFunctionDialog(final View v) {
		// Builds the full-screen, focusable help popup only when no popup exists; otherwise the
		// existing window is shown again. Outside touches do not close it, so the close button or
		// back key must. Each fresh build resets to page 1.
		if(mPopuWindow == null){
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dialog_help,null);
			mPopuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mPopuWindow.setFocusable(true);
			// An empty BitmapDrawable background is set so the focusable window responds to the
			// back key.
			mPopuWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopuWindow.setOutsideTouchable(false);
			mPopuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Every way of dismissing goes through dismissFunctionDialog, so the shared
					// field is cleared.
					dismissFunctionDialog();
				}
			});
			//閉じるボタんの定義
			final ImageView Closebutton = (ImageView) layout.findViewById(R.id.ib_dialog_cancle);
			Closebutton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mGaTracker.sendEvent("あそびかた", "ボタンタップ", "とじる",null);
						Closebutton.startAnimation(onStartClickAnimation);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						Closebutton.clearAnimation();
						Closebutton.invalidate();
						dismissFunctionDialog();
					}
					return true;
				}
			});
			
			//左三角ボタンの定義
			
			final ImageView Leftbutton = (ImageView) layout.findViewById(R.id.iv_dialog_go_left);
			Leftbutton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						Leftbutton.startAnimation(onStartClickAnimation);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						Leftbutton.clearAnimation();
						Leftbutton.invalidate();
						// Wraps backward: from page index 0 it goes to 2.
						mHelpIndex --;
						if(mHelpIndex < 0){
							mHelpIndex = 2;
						}
						setHelpBg();
					}
					return true;
				}
			});
			
			//右三角ボタンの定義
			final ImageView Rightbutton = (ImageView) layout.findViewById(R.id.iv_dialog_go_right);
			Rightbutton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						Rightbutton.startAnimation(onStartClickAnimation);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						Rightbutton.clearAnimation();
						Rightbutton.invalidate();
						// Wraps forward: from page index 2 it goes back to 0.
						mHelpIndex ++;
						if(mHelpIndex > 2){
							mHelpIndex = 0;
						}
						setHelpBg();
					}
					return true;
				}
			});
			
			helpBG = (ImageView) layout.findViewById(R.id.iv_dialog_bg);
			
			mHelpIndex = 0;
			setHelpBg();
        }
		mPopuWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
    
    /**
     * Loads the image for mHelpIndex and reports it as a screen view. Index 1 picks page 2 and
     * index 2 picks page 3; 0, and any other value, falls to the default page 1. It relies on
     * helpBG, which is assigned when the help popup is built.
     */
    private void setHelpBg(){
    	Bitmap bitmap;
    	switch (mHelpIndex) {
		case 1:
			mGaTracker.sendView("あそびかた_2");
			bitmap = BitmapInput.readBitMap(getApplicationContext(), R.drawable.help_page_2);
			helpBG.setImageBitmap(bitmap);
			break;
		case 2:
			mGaTracker.sendView("あそびかた_3");
			bitmap = BitmapInput.readBitMap(getApplicationContext(), R.drawable.help_page_3);
			helpBG.setImageBitmap(bitmap);
			break;
		default:
			mGaTracker.sendView("あそびかた_1");
			bitmap = BitmapInput.readBitMap(getApplicationContext(), R.drawable.help_page_1);
			helpBG.setImageBitmap(bitmap);
			break;
		}
    }
    
	/**
	 * Does nothing when no popup is open. After dismissing, it clears the field so the next
	 * showFunctionDialog or showOsusumedialog call builds a new window.
	 */
	private void dismissFunctionDialog() {
		if (mPopuWindow != null) {
			mPopuWindow.dismiss();
			mPopuWindow = null;
		}
	}
	
	
	/**
	 * Creates the adapter once from mOsusumeList, then attaches it to osusumeListView again and
	 * tells it to refresh.
	 */
	private void getOsusumeAdapter(){
		if(osusumeBaseAdapter == null){
			osusumeBaseAdapter = new OsusumeBaseAdapter(getApplicationContext(), mOsusumeList);
		}
		osusumeListView.setAdapter(osusumeBaseAdapter);
		osusumeBaseAdapter.notifyDataSetChanged();
	}
	
    //おすすめダイアログ
    public void showOsusumedialog(final View v) {
		// Built the same way as the help popup, but from the recommendation layout; the screen
		// view is only reported when a new window is built.
		if(mPopuWindow == null){
			mGaTracker.sendView("おすすめアプリ");
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dialog_recommand,null);
			mPopuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mPopuWindow.setFocusable(true);
			mPopuWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopuWindow.setOutsideTouchable(false);
			mPopuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					dismissFunctionDialog();
				}
			});
			//閉じるボタんの定義
			final ImageView Closebutton = (ImageView) layout.findViewById(R.id.ib_dialog_cancle);
			Closebutton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mGaTracker.sendEvent("おすすめアプリ", "ボタンタップ", "とじる",null);
						Closebutton.startAnimation(onStartClickAnimation);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						Closebutton.clearAnimation();
						Closebutton.invalidate();
						dismissFunctionDialog();
					}
					return true;
				}
			});
			
			//レコメンドボタンの定義
			final ImageView recommButton = (ImageView) layout.findViewById(R.id.iv_recomm);
			// Acts on the first touch event it receives, whatever its action. It closes the popup,
			// opens GameFeatAppActivity with CLEAR_TOP and NEW_TASK flags, then asks CrossRoad for
			// an interstitial.
			recommButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					mGaTracker.sendEvent("おすすめアプリ", "ボタンタップ", "おすすめ無料ゲーム",null);
					dismissFunctionDialog();
					Intent intent = new Intent(StartActivity.this, GameFeatAppActivity.class);
	                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					csController.showInterstitial(StartActivity.this); 
					return true;
				}
			});
			
			final ImageView usefullButton = (ImageView) layout.findViewById(R.id.iv_useally);
			// Follows the same pattern as the button above, but opens WebViewActivity with the
			// extra type set to "pr_list".
			usefullButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					mGaTracker.sendEvent("おすすめアプリ", "ボタンタップ", "お役立ちアプリ",null);
					dismissFunctionDialog();
					Intent intent = new Intent(StartActivity.this, WebViewActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		            intent.putExtra("type","pr_list");
					startActivity(intent);
					csController.showInterstitial(StartActivity.this); 
					
					return true;
				}
			});
			
        }
		mPopuWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
    
	/** AID test **/
    public void aid_t()
	{
		// On the first-launch path it waits 3000 ms, shows the on-demand dialog, then switches to
		// the popup-image style for later dialogs. The flag is cleared at once, so only one
		// delayed dialog is scheduled. On any other call it shows the on-demand dialog
		// immediately.
		if (isFirstAid == true)
		{
	        Handler handlerTimer = new Handler();
	        handlerTimer.postDelayed(new Runnable()
	        {
	            public void run()
	            {
	        		_adController.showDialog(AdController.DialogType.ON_DEMAND);  
		    		_adController.setCreativeStyle(AdController.CreativeStyle.POPUP_IMAGE);           
	            }
	        }, 3000);
			isFirstAid = false;
		}
		else
		{
			_adController.showDialog(AdController.DialogType.ON_DEMAND);
		}
	}
    
    /**
     * Shows the exit dialog instead of calling super, so back does not close the activity by
     * itself; the dialog blocker never blocks ON_EXIT.
     */
    @Override
    public void onBackPressed() {
    	_adController.showDialog(AdController.DialogType.ON_EXIT);
    };
    
    /**
     * Returns this package's versionName, or the empty string when the package lookup throws
     * NameNotFoundException.
     */
    public static String getVersionName(Context context) {
    	PackageManager pm = context.getPackageManager();
    	String versionName = "";
    	
    	try {
    		// 自分のPackge名からパッケージ情報を取得
    		PackageInfo packageInfo = pm
    				.getPackageInfo(context.getPackageName(), 0);
    		return packageInfo.versionName;
    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    	}
    	return versionName;
    }
    
    
    /**
     * Opens the given URI string with an ACTION_VIEW intent.
     */
    private void linkAndroidMarket(String uriString) {
        Uri uri = Uri.parse(uriString);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
    
    /**
     * Creates the controller only while the field is null. Its dialogs are made non-cancelable
     * before the library's own dialogDidCreated runs. The blocker always lets ON_EXIT through and
     * lets any other type through only when aid_main is 1; for example, with aid_main 0 an
     * ON_DEMAND request is blocked. Construction errors are caught and printed.
     */
    protected void setUpAidAdController() {

    	if (_adController == null) {
        try {
	        _adController = new AdController(_MEDIA_CODE_AID, this) {

	            @Override
	            protected void dialogDidCreated(final Dialog d){
	                d.setCancelable(false);
	                super.dialogDidCreated(d);
	            }
	
	        };
	        _adController.setDialogBlocker(new AdController.DialogBlocker() {
	        	@Override
	        	public boolean shouldBlock(final AdController ctrl, final AdController.DialogType dialogType){
		        	if(dialogType != AdController.DialogType.ON_EXIT){
		        		if(aid_main != 1){
	        		return true;
		        		}
		        	}
	        		return false;
	        	}
	        	});
           } catch (Exception e) {
        	    e.printStackTrace();
            }
        }
    }
        
        public class JsObject {

        	private Context con;

        	public JsObject(Context con) {
        		this.con = con;
        	}

        	@JavascriptInterface
        	public void loadGameFeat() {
        	GameFeatAppController.show(StartActivity.this);
        	}
        }
}
