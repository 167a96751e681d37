/*
 * Robolectric tests that start RankingActivity either after a game, with a "score" string extra,
 * or from the title, with an "isFromTop" boolean, and then read its list through the ListAdapter
 * rows, maps keyed "scroes", "userName" and "current". Before each test score.db under
 * Constant.PATH is deleted and Host.launch is called, so no score survives from an earlier test.
 * Tests that need the ranking server keep it in the server field so that the @After method stops
 * it even when an assertion fails; the tests that never start it check the offline path.
 */
package jp.co.cyvabex.speedtap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rankingserver.RankingServer;

@RunWith(RobolectricTestRunner.class)
public class RankingActivityTest {
	/**
	 * Null in tests that start no server, which is why stopServer checks it.
	 */
	private HttpServer server;

	@Before
	public void freshScores() throws Exception {
		new File(Constant.PATH + "score.db").delete();
		Host.launch();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * The type of value picks the putExtra overload: a String is put as a String and anything else
	 * is cast to Boolean, so ("isFromTop", true) gives a boolean extra and any other type throws
	 * ClassCastException.
	 */
	private Activity ranking(String extra, Object value) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankingActivity.class);
		if (value instanceof String) {
			intent.putExtra(extra, (String) value);
		} else {
			intent.putExtra(extra, (Boolean) value);
		}
		return Host.start(intent);
	}

	private ListAdapter listOf(Activity ranking) {
		ListView list = (ListView) ranking.findViewById(R.id.lv_ranking_ranking);
		// Waits until the list has an adapter; reading it sooner could give null.
		Host.idleUntil(() -> list.getAdapter() != null);
		return (ListAdapter) list.getAdapter();
	}

	private Map<String, Object> currentRow(ListAdapter adapter) {
		for (Map<String, Object> row : adapter.listItems) {
			// Only the string "1" counts; the first such row wins, and null means no row is
			// marked.
			if ("1".equals(row.get("current"))) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void gameEndSavesTheScoreSendsItAndMarksItInEveryList() throws Exception {
		server = RankingServer.start(80);
		Activity ranking = ranking("score", "42");
		// Two title children after a game, against zero when the screen is opened from the title
		// in the second test.
		assertEquals(2, ((LinearLayout) ranking.findViewById(R.id.ll_ranking_title)).getChildCount());

		Map<String, Object> today = currentRow(listOf(ranking));
		assertEquals("42", today.get("scroes"));
		assertEquals("robolectric", today.get("userName"));

		// Each tab click replaces the list, so the adapter is fetched again before looking for the
		// marked row.
		ranking.findViewById(R.id.tv_ranking_total).performClick();
		assertEquals("42", currentRow(listOf(ranking)).get("scroes"));

		ranking.findViewById(R.id.tv_ranking_private).performClick();
		assertEquals("42", currentRow(listOf(ranking)).get("scroes"));

		SQLiteDatabase db = new DBManager(ranking).openDataBase();
		Cursor saved = db.rawQuery("SELECT scroes FROM score", null);
		assertTrue(saved.moveToFirst());
		assertEquals(42, saved.getInt(0));
		saved.close();
		db.close();
	}

	@Test
	public void fromTheTitleListsShowWithNoScoreAndTheSavedName() throws Exception {
		server = RankingServer.start(80);
		((App) RuntimeEnvironment.getApplication()).getSharedPreferences().edit().putString(Constant.USER_NAME, "Taro").commit();
		Activity first = ranking("score", "9");
		// Waiting for the first list lets that screen's score of 9 be recorded before the second
		// screen opens.
		listOf(first);
		Activity ranking = ranking("isFromTop", true);
		ListAdapter today = listOf(ranking);
		assertEquals("9", today.listItems.get(0).get("scroes"));
		assertEquals("Taro", today.listItems.get(0).get("userName"));
		assertNull(currentRow(today));
		assertEquals(0, ((LinearLayout) ranking.findViewById(R.id.ll_ranking_title)).getChildCount());
	}

	@Test
	public void withTheServerDownMineStillListsAndTheErrorShows() throws Exception {
		Activity ranking = ranking("score", "5");
		// No server is started here, so the first list is empty and the network error toast shows,
		// yet the private tab still marks the score of 5.
		assertEquals(0, listOf(ranking).listItems.size());
		assertEquals(ranking.getString(R.string.networkerror), ShadowToast.getTextOfLatestToast());
		ranking.findViewById(R.id.tv_ranking_private).performClick();
		assertEquals("5", currentRow(listOf(ranking)).get("scroes"));
	}

	@Test
	public void buttonsAndBackLeaveTheScreen() throws Exception {
		Activity ranking = ranking("isFromTop", true);
		ranking.findViewById(R.id.iv_ranking_restart).performClick();
		assertEquals(GridMainActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
		ranking = ranking("isFromTop", true);
		ranking.findViewById(R.id.iv_ranking_totop).performClick();
		assertEquals(StartActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
		ranking = ranking("isFromTop", true);
		ranking.onBackPressed();
		assertEquals(StartActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
	}
}
