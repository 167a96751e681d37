/*
 * Runs one timed round of a tap-matching game on a grid: the player taps two cells, and the pair
 * is a hit when their models share a number. A Timer ticks every 100 ms on its own thread and
 * posts the tick count to mHandler. On the main thread mHandler drives the progress bar, the
 * seconds display and the switch into the last 15 seconds. Cell taps go through mHandlerClick to
 * getItemListener, which scores hits, spends lives on misses and schedules mHandlerNextStage to
 * deal a new grid. The round ends when ticks pass DEFAULT_MAX or the last life is spent; stopGame
 * then plays a drop animation whose end calls stopGame2 to open the ranking screen.
 */
package jp.co.cyvabex.speedtap;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GridMainActivity extends Activity {
	private String TAG = "GridMainActivity_";

	private GridView mGameView = null;
	private BitmapManager mBitmapManager = null;
	private List<BitmapModel> mGameList = null;
	private GridAdapter mGameAdapter = null;

	private int mGameHeight = 0;
	private int mGameWidth = 0;

	private BitmapModel bitmapModelLast = null; // 上次选择的Model
	private App application = null;

	private ProgressBar mProgressBar = null;
	private ImageView mIVSound = null; // 声音标志

	private int lifeCounts = 0; // 剩余生命数

	/**
	 * Tick limit: 600 ticks of 100 ms each is 60 seconds, which matches DEFAULT_MAX_TIME.
	 */
	private final int DEFAULT_MAX = 600;
	private final int DEFAULT_MAX_TIME = 60;

	private int Score = 0; // 游戏得分
	private int Stage = 1; // 游戏阶段
	private int Time = DEFAULT_MAX_TIME; // 初始时间
	private Animation animation = null;

	private Timer timer = null;
	/**
	 * Count of timer ticks since the round started, incremented on the timer thread and sent to
	 * mHandler as arg1.
	 */
	private int pb = 0;

	/**
	 * Stays true until the last-15-seconds switch has run once; mHandlerNextStage also reads it to
	 * choose which face to show.
	 */
	private boolean isLast15Start = true; // 15秒标志
	private Boolean isStart = false; // 游戏标志

	private MediaPlayer mediaPlayer;
	private ImageView mImageViewlife1 = null; // 生命图标1
	private ImageView mImageViewlife2 = null; // 生命图标2
	private ImageView mImageViewlife3 = null; // 生命图标3
	private ImageView mImageViewlife4 = null; // 生命图标4
	private ImageView mImageViewlife5 = null; // 生命图标5

	private ImageView mivIsRoght = null;
	private ImageView mEmotion = null; // 表情图片

	// SoundPool
	private SoundPool sp;
	/**
	 * Sample ids returned by SoundPool.load, valid only for the current sp instance, so they are
	 * reloaded whenever sp is recreated.
	 */
	private int same;
	private int diffrent;

	private LinearLayout mScoreLayout = null; // 布局
	private LinearLayout mStageLayout = null; // 布局
	private LinearLayout mTimeLayout = null; // 布局

	// google analytics 统计
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;

	private Animation translateAnimation = null;
	/**
	 * Created when the activity is constructed, so it is bound to the main thread; Timer ticks are
	 * handled here rather than on the timer thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int t = msg.arg1; // 获得传过来的值

			// Ticks run from 1, so at tick 601 the round is past its 60 seconds; clearing isStart
			// makes sure stopGame runs only once even though the timer keeps ticking until
			// stopGame2 cancels it.
			if (t > DEFAULT_MAX && isStart) {
				// 游戏停止
				stopGame();
				isStart = false;
			}
			// Every tenth tick is one second, so Time counts down from 60, reaching 59 at tick 10
			// and 0 at tick 600.
			if (t % 10 == 0) {
				Time--;
				getGameTime();
			}
			// 最后15秒：切换小熊表情和音乐
			if (t % 10 == 0 && DEFAULT_MAX_TIME - (t / 10) <= 15 && isLast15Start) {

				Bitmap bitmap = BitmapInput.readBitMap(GridMainActivity.this.getApplicationContext(), R.drawable.ase);
				mEmotion.setImageBitmap(bitmap);
				// 音乐跟着动画走
				try {
					AssetFileDescriptor afd = getApplicationContext().getResources().openRawResourceFd(R.raw.crying_ghost);

					// When sound is off mediaPlayer is null, so only the face changes and no music
					// plays; the player is reset so it can take the new track in place of the
					// looping background one.
					if (mediaPlayer != null) {
						mediaPlayer.reset();
						mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
						mediaPlayer.prepare();
						mediaPlayer.setLooping(true);
						mediaPlayer.start();
					}
					afd.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				isLast15Start = false;
			}
			mProgressBar.setProgress(msg.arg1);
			super.handleMessage(msg);
		}
	};

	/**
	 * Receives the tapped cell position as msg.what from the grid touch listener.
	 */
	private Handler mHandlerClick = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Log.i(TAG, TAG + "mHandlerClick " + msg.what);
			// 点击事件
			getItemListener(msg.what);
		}
	};

	private Handler mHandlerNextStage = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Runs 500 ms after each comparison to deal a fresh grid and to clear the right/wrong
			// mark; the face depends on whether the last 15 seconds have begun.
			if (isLast15Start) {
				Bitmap bitmap = BitmapInput.readBitMap(GridMainActivity.this.getApplicationContext(), R.drawable.waai);
				mEmotion.setImageBitmap(bitmap);
			} else {
				Bitmap bitmap = BitmapInput.readBitMap(GridMainActivity.this.getApplicationContext(), R.drawable.ase);
				mEmotion.setImageBitmap(bitmap);
			}
			mivIsRoght.setVisibility(View.INVISIBLE);
			getGridAdapter(true); // 重新描画
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_grid);

		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaTracker = mGaInstance
				.getTracker(getResources().getString(R.string.ga_trackingId));
		// Everything in setup is inside one try, so a failure here is only printed and the screen
		// stays partly built.
		try {
			// 获得屏幕宽和高
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int mWidthSrc = dm.widthPixels;
			int mHeightSrc = dm.heightPixels;

			// 游戏区域高度等于屏幕高度
			mGameWidth = (int) (mWidthSrc * 0.55); // 设定宽度为屏幕的百分之55
			mGameHeight = mHeightSrc;
			application = (App) getApplication();
			ImageView img_bg = (ImageView) findViewById(R.id.iv_bg);
			ImageView img_bg_top = (ImageView) findViewById(R.id.iv_bg_top);
			ImageView img_bg_foot = (ImageView) findViewById(R.id.iv_bg_foot);

			// 设定背景图片
			Bitmap bitmap_img_bg = BitmapInput.readBitMap(
					getApplicationContext(), R.drawable.game_bg);
			img_bg.setImageBitmap(bitmap_img_bg);

			Bitmap bitmap_img_bg_top = BitmapInput.readBitMap(
					getApplicationContext(), R.drawable.game_bg_top);
			img_bg_top.setImageBitmap(bitmap_img_bg_top);

			Bitmap bitmap_img_bg_foot = BitmapInput.readBitMap(
					getApplicationContext(), R.drawable.game_bg_foot);
			img_bg_foot.setImageBitmap(bitmap_img_bg_foot);

			mBitmapManager = new BitmapManager(getApplicationContext());
			mGameView = (GridView) findViewById(R.id.gv_game);
			
			mGameView.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
			mProgressBar = (ProgressBar) findViewById(R.id.vertical_progressbar);
			mivIsRoght = (ImageView) findViewById(R.id.iv_isright);
			mIVSound = (ImageView) findViewById(R.id.iv_sound);
			

			mImageViewlife1 = (ImageView) findViewById(R.id.iv_life_01);
			mImageViewlife2 = (ImageView) findViewById(R.id.iv_life_02);
			mImageViewlife3 = (ImageView) findViewById(R.id.iv_life_03);
			mImageViewlife4 = (ImageView) findViewById(R.id.iv_life_04);
			mImageViewlife5 = (ImageView) findViewById(R.id.iv_life_05);
			mScoreLayout = (LinearLayout) findViewById(R.id.ll_gaming_score);
			mStageLayout = (LinearLayout) findViewById(R.id.ll_header_stage);
			mTimeLayout = (LinearLayout) findViewById(R.id.ll_gaming_time_value);
			mEmotion = (ImageView) findViewById(R.id.iv_bear_emotion);
			// 开始游戏逻辑
			startGame();
			// 游戏画面添加广告
			addGamingAd();
			getAdView();

			// Handle click events
			mIVSound.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// Sends an analytics event for every touch event this listener sees, not only
					// the press.
					mGaTracker.sendEvent("ゲーム", "ボタンタップ", "サウンド", null);
					if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
						ScaleAnimation animation = new ScaleAnimation(1.0f,
								1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF,
								0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						animation.setDuration(30);
						animation.setFillAfter(true);
						mIVSound.startAnimation(animation);
					}

					// Returning false leaves the event unconsumed, so the click listener below
					// still fires.
					return false;
				}
			});
			// Flips the stored sound preference and commits it synchronously before
			// getCurrentSoundStates reads it back and rebuilds or releases the players.
			mIVSound.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Boolean issoundon = application.getSharedPreferences()
							.getBoolean(Constant.IS_SOUND_ON, true);
					Editor editor = application.getSharedPreferences().edit();
					if (issoundon) {
						editor.putBoolean(Constant.IS_SOUND_ON, false);
					} else {
						editor.putBoolean(Constant.IS_SOUND_ON, true);
					}
					editor.commit();
					// Undoes the enlarged state that setFillAfter left from the press animation.
					mIVSound.clearAnimation();
					mIVSound.invalidate();
					getCurrentSoundStates();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getAdView() {
		// Create an ad.
		AdView adView = new AdView(this);
		adView.setAdUnitId("a15162f7fcbda3e");
		adView.setAdSize(AdSize.BANNER);

		// Add the AdView to the view hierarchy.
		LinearLayout layout = (LinearLayout) findViewById(R.id.Linear);
		adView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		layout.addView(adView);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);
	}

	/**
	 * 放大动画结束后替换图片
	 * 
	 * @param img
	 */
	private void startAnimationAndReplaceImg(final ImageView img) {

		// One scale animation is shared by all life icons; the listener is replaced on each call
		// so the icon passed in is the one that gets swapped after the 30 ms pulse.
		if (animation == null) {
			animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(30);// 设置动画持续时间
		}

		animation.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				img.setImageResource(R.drawable.play_nolife);
			}

		});
		img.startAnimation(animation);
	}

	/**
	 * Resets all per-round state and redraws the grid, score, stage and time; it must run after
	 * the views are looked up in onCreate because it writes to them directly.
	 */
	private void startGame() {
		try {
			// Restarts music only if a player already exists; stop followed by prepare puts the
			// stopped player back into a startable state.
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.prepare();
				mediaPlayer.start();
			}

			isStart = true;
			isLast15Start = true;
			pb = 0;
			lifeCounts = 5; // 初始值5
			Score = 0;
			Time = DEFAULT_MAX_TIME;
			mProgressBar.setMax(DEFAULT_MAX);
			mProgressBar.setProgress(0);
			mProgressBar.setSecondaryProgress(0);
			// 设定图片
			Bitmap bitmap = BitmapInput.readBitMap(GridMainActivity.this
					.getApplicationContext(), R.drawable.waai);
			mEmotion.setImageBitmap(bitmap);

			// Must be called with true here, since getGridAdapter builds the adapter only on that
			// path and the false path assumes it exists.
			getGridAdapter(true);
			getTimer();

			// 清空上次选择的对象
			if (bitmapModelLast != null) {
				bitmapModelLast.setIsCheck(false);
			}
			getGameScore(); // 显示游戏得分
			getGameStage(); // 显示游戏阶段
			getGameTime(); // 显示时间
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 获得游戏Score */
	private void getGameScore() {

		mScoreLayout.removeAllViews();
		Bitmap[] bitmaps = mBitmapManager.getNumIcons(Score);
		for (int i = 0; i < bitmaps.length; i++) {
			ImageView img = new ImageView(getApplicationContext());
			img.setAdjustViewBounds(true);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.BOTTOM;
			img.setLayoutParams(lp);

			if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
				img.setImageBitmap(bitmaps[i]);
			}
			mScoreLayout.addView(img);
		}
	}

	/**
	 * 获得游戏阶段
	 */
	private void getGameStage() {

		mStageLayout.removeAllViews();
		String stageString = null;
		if (Stage >= 10) {
			stageString = String.valueOf(Stage);
		} else {
			stageString = "0" + Stage;
		}
		Bitmap[] bitmaps = mBitmapManager.getStageNumIcons(stageString,
				R.drawable.play_stage_number);
		for (int i = 0; i < bitmaps.length; i++) {
			ImageView img = new ImageView(getApplicationContext());
			img.setAdjustViewBounds(true);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.BOTTOM;
			img.setLayoutParams(lp);

			if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
				img.setImageBitmap(bitmaps[i]);
			}
			mStageLayout.addView(img);
		}
	}

	/**
	 * 获得游戏时间
	 * 
	 */
	private void getGameTime() {
		mTimeLayout.removeAllViews();
		String timeString = "0:";

		if (Time < 0) {
			Time = 0;
		}

		if (Time >= 10) {
			timeString += Time;
		} else {
			timeString += 0;
			timeString += Time;
		}
		Bitmap[] bitmaps = mBitmapManager.getNumIcons(timeString,
				R.drawable.play_time_number);
		for (int i = 0; i < bitmaps.length; i++) {
			ImageView img = new ImageView(getApplicationContext());
			img.setAdjustViewBounds(true);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.weight = 1;
			lp.gravity = Gravity.BOTTOM;
			img.setLayoutParams(lp);
			if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
				img.setImageBitmap(bitmaps[i]);
			}
			mTimeLayout.addView(img);
		}
	}

	/** 时间设定 【毫秒】 */
	private void getTimer() {
		if (timer == null) {
			// 触发时间。 最大 DEFAULT_MAX 100毫秒递增
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// 需要做的事:发送消息
					Message msg = new Message();
					// pb is written on the timer thread and only read back through msg.arg1, so
					// the handler sees each tick value as it was sent.
					pb += 1;
					msg.arg1 = pb; // 通过arg1向handler传递一个整型的值
					mHandler.sendMessage(msg); // 通过handler发送一个消息
				}
			}, 0, 100);
		}
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			stopGame2();
			break;
		}
	}

	// 延迟1.5秒发送消息
	private void sleep() {
		Handler handler = new Handler();
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessageDelayed(msg, 1500L);
	}

	/**
	 * Final step of a round: cancels the timer so no more ticks arrive, stops the music, and
	 * replaces this screen with the ranking screen, passing the score as a string extra.
	 */
	private void stopGame2() {
		// 停止计时器。
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		// 停止声音
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		}

		Intent intent = new Intent();
		intent.putExtra("score", String.valueOf(Score));
		intent.setClass(getApplicationContext(), RankingActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

	/**
	 * The adapter and its touch listener are created only on the first call with isChangeData
	 * true; later calls with true only refresh mGameList, and every call ends by asking the grid
	 * to redraw.
	 */
	private void getGridAdapter(boolean isChangeData) {
		if (isChangeData) {
			mGameList = mBitmapManager.getBitmapModels(); // 获得所有图片Model

			if (mGameAdapter == null) {
				mGameAdapter = new GridAdapter(getApplicationContext(),
						mGameList, mGameWidth, mGameHeight);
				mGameAdapter.setTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
							// Once all lives are spent, taps are ignored so no further comparisons
							// happen while the game-over animation runs.
							if (lifeCounts <= 0) {
								return false;
							}
							Log.i(TAG, TAG + " mGameAdaptersetOnTouchListener "
									+ v.getTag());
							// Each cell's tag holds its position as text; the tap is handed to the
							// main-thread handler with that position as msg.what.
							int position = Integer.parseInt(v.getTag()
									.toString().trim());
							mHandlerClick.sendEmptyMessage(position);
						}
						// Not consuming the event lets the grid's normal touch handling continue.
						return false;
					}
				});
				mGameView.setAdapter(mGameAdapter);
			}
		}
		mGameAdapter.notifyDataSetChanged();
	}

	private void addGamingAd() {
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		// Recreates the sound players according to the stored preference on every resume, so a
		// toggle made elsewhere takes effect here.
		getCurrentSoundStates();
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	/**
	 * Stopping rather than pausing puts the player in a state where onResume's start alone would
	 * not play; getCurrentSoundStates recreates it first when sound is on.
	 */
	@Override
	protected void onStop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	/**
	 * 是否播放
	 */
	private void getCurrentSoundStates() {
		Boolean issoundon = application.getSharedPreferences().getBoolean(
				Constant.IS_SOUND_ON, true);
		if (issoundon) {
			mIVSound.setImageResource(R.drawable.top_sound_on);
			// Sound effects are played only while sp is non-null, so clearing it in the off branch
			// mutes them. The players made on an earlier call are released before new ones.
			if (sp != null) {
				sp.release();
			}
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 100);
			same = sp.load(getApplicationContext(), R.raw.right, 1); // 正确
			diffrent = sp.load(getApplicationContext(), R.raw.wrong, 1); // 错误

			mediaPlayer = MediaPlayer.create(getApplicationContext(),
					R.raw.yukidoke);
			mediaPlayer.setLooping(true); // 作成loop音乐
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
		} else {
			mIVSound.setImageResource(R.drawable.top_sound_off);
			if (sp != null) {
				sp.release();
				sp = null;
			}
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	/**
	 * 当游戏得分发生变化根据游戏状态变化相应动画
	 * 
	 * @param states
	 */
	private void onGameChanged(boolean states, int score) {
		if (states) {
			Score += score;
			getGameScore(); // 设定分数

		} else {
			getResult();
			getGridAdapter(false); // 重新描画
			switch (lifeCounts) {
			// The last life: clearing mHandlerNextStage stops getItemListener from scheduling
			// another grid, and stopGame starts the game-over sequence.
			case 1:
				mHandlerNextStage = null;
				startAnimationAndReplaceImg(mImageViewlife1);
				stopGame();
				break;
			case 2:
				startAnimationAndReplaceImg(mImageViewlife2);
				break;
			case 3:
				startAnimationAndReplaceImg(mImageViewlife3);
				break;
			case 4:
				startAnimationAndReplaceImg(mImageViewlife4);
				break;
			case 5:
				startAnimationAndReplaceImg(mImageViewlife5);
				break;
			}
			lifeCounts--;
		}
	}

	/**
	 * 处理格子点击，判断两次选择是否相同
	 * 
	 * @param position
	 */
	private void getItemListener(int position) {
		BitmapModel bm = mGameList.get(position);
		Boolean isCheck = bm.getIsCheck();
		if (!isCheck) {
			bm.setIsCheck(true);
			getGridAdapter(false);

			// 如果选择的有值
			if (bitmapModelLast == null) {
				bitmapModelLast = bm;

			} else {
				// Cells are equal when their BitmapModel numbers match; the score added comes from
				// mBitmapManager.getScore().
				if (bitmapModelLast.getNumber() == bm.getNumber()) {
					onGameChanged(true, mBitmapManager.getScore());

					mivIsRoght.setImageResource(R.drawable.right);
					mivIsRoght.setVisibility(View.VISIBLE);

					if (sp != null) {
						sp.play(same, 1, 1, 1, 0, 1f);
					}
					Bitmap bitmap = BitmapInput.readBitMap(
							getApplicationContext(), R.drawable.yatta);
					mEmotion.setImageBitmap(bitmap);
				} else {
					onGameChanged(false, mBitmapManager.getScore());
					if (sp != null) {
						sp.play(diffrent, 1, 1, 1, 0, 1f);
					}
					Bitmap bitmap = BitmapInput.readBitMap(
							getApplicationContext(), R.drawable.een);
					mEmotion.setImageBitmap(bitmap);
					// After the last life, stopGame has already set the game-over image on
					// mivIsRoght, so the error mark is skipped to keep that image showing.
					if (lifeCounts != 0) { // 如果最后一次就不这样了
						mivIsRoght.setImageResource(R.drawable.error);
						mivIsRoght.setVisibility(View.VISIBLE);
					}

					// 手机震动
					TipHelper.Vibrate(this, 500);
				}

				// Clearing the pending choice means the next tap starts a new pair.
				bitmapModelLast = null;
				// 下一关
				if (mHandlerNextStage != null) {
					mHandlerNextStage.sendEmptyMessageDelayed(0, 500);
				}

				// The stage counter rises after every compared pair, hit or miss.
				Stage += 1;
				getGameStage();
			}

		} else {
			bm.setIsCheck(false);
			getGridAdapter(false);
			bitmapModelLast = null;
		}
	}

	/**
	 * 结果确认
	 */
	private void getResult() {
		int size = mGameList.size();
		for (int i = 0; i < size; i++) {
			BitmapModel bitmapModeltemp = mGameList.get(i);
			int tempint = bitmapModeltemp.getNumber();
			for (int j = i + 1; j < size; j++) {
				int checkint = mGameList.get(j).getNumber();
				if (tempint == checkint) {
					bitmapModeltemp.setIsCheck(true);
					mGameList.get(j).setIsCheck(true);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// 停止计时器。
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (sp != null) {
			sp.release();
			sp = null;
		}
		super.onDestroy();
	}

	/**
	 * 按返回键回到开始页面
	 * 
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(this, StartActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

	/**
	 * 游戏结束
	 */
	private void stopGame() {
		// 游戏结束
		mivIsRoght.setImageResource(R.drawable.overgame);
		mivIsRoght.setVisibility(View.VISIBLE);
		// 音乐暂停
		Boolean issoundon = application.getSharedPreferences().getBoolean(
				Constant.IS_SOUND_ON, true);
		if (issoundon) { // 声音开启时
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
			}
		}

		// 动画
		startAnimationMove(mivIsRoght);
	}

	/**
	 * Moves the image down by 100 pixels over 500 ms after a 10 ms delay and keeps it there; the
	 * shared animation's listener is replaced each call, and its end calls stopGame2.
	 */
	private void startAnimationMove(final ImageView img) {

		if (translateAnimation == null) {
			translateAnimation = new TranslateAnimation(0.1f, 0.1f, 0.1f,
					100.f);// 注意，这里没有第三维的参数。
			translateAnimation.setDuration(500);// 设置动画持续时间
			translateAnimation.setStartOffset(10);
			translateAnimation.setFillAfter(true);
		}

		translateAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				stopGame2();
			}

		});
		img.startAnimation(translateAnimation);
	}
}
