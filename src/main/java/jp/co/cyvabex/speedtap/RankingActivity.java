/*
 * Ranking screen. A score from a finished game is drawn as digit images, stored with its date in
 * score.db and sent to the server. The list for the chosen tab is then filled: day and total come
 * from the server through ScoreListTask, and private comes from score.db at once. The row for this
 * score is marked "current".
 */
package jp.co.cyvabex.speedtap;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

/**
 * ランキング画面: the score just played, and the lists of today, mine and all.
 */
public class RankingActivity extends Activity {
	private String TAG = "RankingActivity";

	private App application = null;
	private DBManager mDBManager = null;
	private ListView mListView = null;
	private TextView[] mTabs = null;

	private String mScore = null; // 今回の得分, null from the title
	/**
	 * Set by saveScore; it stays -1 when the screen is opened from the title and no row is saved.
	 */
	private long mCurrentId = -1; // score.db row of this score
	/**
	 * Sent with the score and matched against server rows; it defaults to the device model when no
	 * name is stored.
	 */
	private String mUserName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking);
		application = (App) getApplication();
		mDBManager = new DBManager(getApplicationContext());
		mUserName = application.getSharedPreferences().getString(Constant.USER_NAME, Build.MODEL);
		// From the title ("isFromTop") no score is shown, saved or sent.
		mScore = getIntent().getBooleanExtra("isFromTop", false) ? null : getIntent().getStringExtra("score");

		mListView = (ListView) findViewById(R.id.lv_ranking_ranking);
		mTabs = new TextView[] { (TextView) findViewById(R.id.tv_ranking_day),
				(TextView) findViewById(R.id.tv_ranking_private),
				(TextView) findViewById(R.id.tv_ranking_total) };
		// Each listener passes its own TextView, which showList compares by identity to pick the
		// list.
		for (final TextView tab : mTabs) {
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showList(tab);
				}
			});
		}
		findViewById(R.id.iv_ranking_totop).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goTo(StartActivity.class);
			}
		});
		findViewById(R.id.iv_ranking_restart).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goTo(GridMainActivity.class);
			}
		});

		// Saving comes before showList, so mCurrentId is set before any private list is built.
		if (mScore != null) {
			showScore();
			saveScore();
			new CommitScoreTask().execute();
		}
		showList(mTabs[0]);
	}

	/** 得分を数字画像で表示 */
	private void showScore() {
		LinearLayout scoreLayout = (LinearLayout) findViewById(R.id.ll_ranking_title);
		// getNumIcons turns the score into digit bitmaps; null entries are skipped, not drawn.
		Bitmap[] bitmaps = new BitmapManager(getApplicationContext()).getNumIcons(Integer.parseInt(mScore));
		for (Bitmap bitmap : bitmaps) {
			if (bitmap != null) {
				ImageView img = new ImageView(getApplicationContext());
				img.setImageBitmap(bitmap);
				scoreLayout.addView(img);
			}
		}
	}

	/** 得分と日付を score.db に保存 */
	private void saveScore() {
		SQLiteDatabase db = mDBManager.openDataBase();
		// Formatted with Locale.US so the digits stay ASCII whatever the device locale.
		mDBManager.execSql(db, "INSERT INTO score (scroes, date) VALUES (?, ?)",
				new String[] { mScore, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) });
		// Read right after the insert, MAX(_id) gives the id of the row just added, which
		// getPrivateList uses to mark that row.
		Cursor cursor = mDBManager.query(db, "score", new String[] { "MAX(_id)" }, null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			mCurrentId = cursor.getLong(0);
		}
		cursor.close();
		db.close();
	}

	private void showList(TextView tab) {
		for (TextView t : mTabs) {
			// Only the chosen tab turns orange; the other two turn gray.
			t.setBackgroundResource(t == tab ? R.drawable.result_band_orange : R.drawable.result_band_gray);
		}
		// The private tab reads score.db on the main thread; the day and total tabs fetch from the
		// server and set the list when the task ends.
		if (tab == mTabs[1]) {
			setList(getPrivateList());
		} else {
			new ScoreListTask(tab == mTabs[0] ? "day" : "total").execute();
		}
	}

	private void setList(List<Map<String, Object>> list) {
		mListView.setAdapter(new ListAdapter(this, list, true));
	}

	/** 自分の記録: score.db の上位 */
	private List<Map<String, Object>> getPrivateList() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = mDBManager.openDataBase();
		Cursor cursor = mDBManager.query(db, "score", new String[] { "_id", "scroes", "date" }, null, null, null,
				null, "scroes DESC, _id DESC", Constant.LIST_NUM);
		while (cursor.moveToNext()) {
			Map<String, Object> row = new HashMap<String, Object>();
			// Rank is the row's position, so equal scores get distinct ranks: two 15s in third and
			// fourth place are ranked 3 and 4.
			row.put("rank", String.valueOf(list.size() + 1));
			row.put("scroes", cursor.getString(1));
			// The stored date goes under the userName key here.
			row.put("userName", cursor.getString(2));
			row.put("current", cursor.getLong(0) == mCurrentId ? "1" : "0");
			list.add(row);
		}
		cursor.close();
		db.close();
		return list;
	}

	private static String read(InputStream in) {
		// The \A delimiter makes the whole stream one token; an empty stream gives "", which the
		// JSON parse rejects, sending control to the caller's catch.
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}

	/** 得分をサーバに送信 */
	private class CommitScoreTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("GameID", Constant.GAME_ID);
			map.put("UserName", mUserName);
			map.put("Score", mScore);
			InputStream in = new HttpUtil(getApplicationContext()).getJsonByDoPost(Constant.API_COMMIT_SCORE, map);
			try {
				// A null stream or a status other than Constant.STATES_CODE is only logged; the
				// score is not sent again.
				if (in == null || new JSONObject(read(in)).getInt(Constant.STATES_CODE_STRING) != Constant.STATES_CODE) {
					Log.e(TAG, "score not taken");
				}
			} catch (Exception e) {
				Log.e(TAG, "CommitScoreTask " + e.getMessage());
			}
			return null;
		}
	}

	/** 今日と全体のランキングをサーバから取得; null when it cannot be had */
	private class ScoreListTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {
		private String mType;

		ScoreListTask(String type) {
			mType = type;
		}

		@Override
		protected List<Map<String, Object>> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("GameID", Constant.GAME_ID);
			map.put("Type", mType);
			map.put("Num", Constant.LIST_NUM);
			InputStream in = new HttpUtil(getApplicationContext()).SAXDoGet(Constant.API_SCORE_LIST, map);
			if (in == null) {
				return null;
			}
			try {
				JSONObject json = new JSONObject(read(in));
				if (json.getInt(Constant.STATES_CODE_STRING) != Constant.STATES_CODE) {
					return null;
				}
				JSONArray array = json.getJSONArray(Constant.MESSAGE);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				boolean marked = false;
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					Map<String, Object> row = new HashMap<String, Object>();
					row.put("rank", item.getString("rank"));
					row.put("scroes", item.getString("scroes"));
					row.put("userName", item.getString("userName"));
					// Only the first row whose score and user name both equal this game's is
					// marked. If the player holds two rows of 20, only the upper one is marked.
					// From the title mScore is null, so equals never matches and no row is marked.
					boolean current = !marked && item.getString("scroes").equals(mScore)
							&& item.getString("userName").equals(mUserName);
					marked |= current;
					row.put("current", current ? "1" : "0");
					list.add(row);
				}
				return list;
			} catch (Exception e) {
				Log.e(TAG, "ScoreListTask " + e.getMessage());
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> list) {
			// On failure the toast shows and an empty list replaces the old one, so the previous
			// tab's rows do not stay on screen.
			if (list == null) {
				Toast.makeText(getApplicationContext(), R.string.networkerror, Toast.LENGTH_SHORT).show();
				list = new ArrayList<Map<String, Object>>();
			}
			setList(list);
		}
	}

	/**
	 * finish() drops this screen, so Back from the next screen does not return here.
	 */
	private void goTo(Class<?> activity) {
		startActivity(new Intent(this, activity));
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back always goes to the title rather than to the previous screen.
		goTo(StartActivity.class);
	}
}
