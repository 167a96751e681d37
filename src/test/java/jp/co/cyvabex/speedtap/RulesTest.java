/*
 * Robolectric tests, run in native graphics mode so that bitmaps hold real pixels, of the rules
 * that the screens build on. Board cells and digit icons from BitmapManager are matched against
 * the drawable sheets by comparing one pixel, through sheetColour, digitColour and Ui.colour.
 * ListAdapter row counts are checked for several input sizes, HttpUtil against a RankingServer and
 * with the active network cleared, DBManager on a fresh score.db, and CrashHandler with a
 * capturing default handler that the test puts back afterwards.
 */
package jp.co.cyvabex.speedtap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import rankingserver.RankingServer;

/** The rules that the jobs rest on: the board, the sheets and strips, the ranking rows, HTTP and score.db. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void boardNumbersAreElevenDistinctCellsWithOneRepeated() {
		// Twenty fresh boards per run, so a rule broken only by some boards is more likely to
		// show.
		for (int round = 0; round < 20; round++) {
			List<BitmapModel> board = new BitmapManager(context).getBitmapModels();
			assertEquals(12, board.size());
			HashSet<Integer> numbers = new HashSet<Integer>();
			for (BitmapModel cell : board) {
				assertTrue(cell.getNumber() >= 1 && cell.getNumber() <= 50);
				numbers.add(cell.getNumber());
			}
			// Twelve cells with eleven different numbers means exactly one number appears twice.
			assertEquals(11, numbers.size());
		}
	}

	/** The cell of a sheet, cut as BitmapInput does: 10 columns, 5 rows, numbers from 1. */
	private int sheetColour(int sheetResId, int number) {
		Bitmap sheet = BitmapInput.readBitMap(context, sheetResId);
		int w = sheet.getWidth() / 10, h = sheet.getHeight() / 5;
		// For number 23 the cell is column (23 - 1) % 10 = 2 and row (23 - 1) / 10 = 2, so the
		// pixel read is (2w + 3, 2h + h/2), the same spot Ui.colour reads in a cut cell of that
		// size.
		return sheet.getPixel((number - 1) % 10 * w + 3, (number - 1) / 10 * h + h / 2);
	}

	@Test
	public void stageChoosesTheSheetAndItsCells() {
		// Each row is {stage, sheet drawable, highest cell number}; stage 12, for example, must
		// cut cells numbered at most 46 from pic3.
		int[][] stageSheetLimit = { { 1, R.drawable.pic1, 50 }, { 12, R.drawable.pic3, 46 }, { 16, R.drawable.pic4, 50 },
				{ 21, R.drawable.pic5, 26 }, { 26, R.drawable.pic6, 36 }, { 31, R.drawable.pic7, 26 },
				{ 40, R.drawable.pic8, 42 } };
		BitmapManager manager = new BitmapManager(context);
		for (int[] row : stageSheetLimit) {
			// Stage 1 becomes "01". The test relies on this call choosing the sheet that the
			// following getBitmapModels cuts from.
			manager.getStageNumIcons(String.format("%02d", row[0]), R.drawable.play_stage_number);
			for (BitmapModel cell : manager.getBitmapModels()) {
				assertTrue(cell.getNumber() <= row[2]);
				assertEquals(sheetColour(row[1], cell.getNumber()), Ui.colour(cell.getBitmap()));
			}
		}
	}

	private int digitColour(int stripResId, int digit) {
		Bitmap strip = BitmapInput.readBitMap(context, stripResId);
		// The cell width is the strip width divided by 10 first, so for a 305-pixel strip each
		// cell is 30 wide and digit 5 starts at x = 150.
		return Ui.colour(Bitmap.createBitmap(strip, strip.getWidth() / 10 * digit, 0, strip.getWidth() / 10, strip.getHeight()));
	}

	@Test
	public void digitStripsGiveOneCellEachAndCapTheRankingAt99999() {
		BitmapManager manager = new BitmapManager(context);
		// Four characters give digits 0, 5 and 9 at indexes 0, 2 and 3, the colon as the
		// play_maohao image at index 1, and null at index 4, so the array has a slot past the last
		// character.
		Bitmap[] time = manager.getNumIcons("0:59", R.drawable.play_time_number);
		assertEquals(digitColour(R.drawable.play_time_number, 0), Ui.colour(time[0]));
		assertEquals(Ui.colour(BitmapInput.readBitMap(context, R.drawable.play_maohao)), Ui.colour(time[1]));
		assertEquals(digitColour(R.drawable.play_time_number, 5), Ui.colour(time[2]));
		assertEquals(digitColour(R.drawable.play_time_number, 9), Ui.colour(time[3]));
		assertNull(time[4]);

		Bitmap[] score = manager.getNumIcons(305);
		// The int overload takes its cells from play_scope_number, so 305 gives three icons; the
		// middle 0 is not checked.
		assertEquals(3, score.length);
		assertEquals(digitColour(R.drawable.play_scope_number, 3), Ui.colour(score[0]));
		assertEquals(digitColour(R.drawable.play_scope_number, 5), Ui.colour(score[2]));

		// 123456 is above 99999, and each icon returned must be the 9 cell.
		Bitmap[] rank = manager.getNumIcons("123456", R.drawable.result_ranking_number_bottom);
		for (Bitmap nine : rank) {
			assertEquals(digitColour(R.drawable.result_ranking_number_bottom, 9), Ui.colour(nine));
		}
	}

	private static List<Map<String, Object>> rows(int n) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < n; i++) {
			rows.add(new HashMap<String, Object>());
		}
		return rows;
	}

	@Test
	public void rankingListShowsSevenToAHundredRowsOrEightUnflagged() {
		// With the flag true, 3 rows pad to 7, 8 stay 8 and 120 are cut to 100; with it false, 50
		// rows give 8. The maps are empty because only the list size matters here.
		assertEquals(7, new ListAdapter(context, rows(3), true).getCount());
		assertEquals(8, new ListAdapter(context, rows(8), true).getCount());
		assertEquals(100, new ListAdapter(context, rows(120), true).getCount());
		assertEquals(8, new ListAdapter(context, rows(50), false).getCount());
	}

	private static String read(InputStream in) {
		// The \A delimiter makes the whole stream one token; an empty stream would throw
		// NoSuchElementException.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void httpUtilPostsAndGetsAgainstAServerAndGivesNullWithoutNetwork() throws Exception {
		HttpServer server = RankingServer.start(80);
		try {
			HttpUtil http = new HttpUtil(context);
			Map<String, String> score = new HashMap<String, String>();
			score.put("GameID", "g");
			// A name with non-ASCII letters, spaces and an ampersand must come back unchanged
			// through the list query, so the POST body must be encoded.
			score.put("UserName", "名前 & co");
			score.put("Score", "12");
			assertTrue(read(http.getJsonByDoPost(Constant.API_COMMIT_SCORE, score)).contains("\"StatesCode\":0"));
			Map<String, String> query = new HashMap<String, String>();
			query.put("GameID", "g");
			query.put("Type", "total");
			assertTrue(read(http.SAXDoGet(Constant.API_SCORE_LIST, query)).contains("\"userName\":\"名前 & co\""));
			// An address the server does not serve gives null instead of an exception.
			assertNull(http.SAXDoGet("http://ranking.example/missing", null));

			ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network both calls give null.
			shadowOf(network).setActiveNetworkInfo(null);
			assertNull(http.getJsonByDoPost(Constant.API_COMMIT_SCORE, score));
			assertNull(http.SAXDoGet(Constant.API_SCORE_LIST, query));
		} finally {
			server.stop(0);
		}
		// After the server has stopped, the no-argument HttpUtil gives null as well.
		assertNull(new HttpUtil().SAXDoGet(Constant.API_SCORE_LIST, null));
	}

	private int count(SQLiteDatabase db) {
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM score", null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	@Test
	public void scoreDbIsCopiedOnceAndFailedTransactionsRollBack() {
		// The file is removed so openDataBase starts with no score.db; the row counted after
		// reopening shows that the second open keeps the file instead of copying it again.
		new File(Constant.PATH + "score.db").delete();
		DBManager manager = new DBManager(context);
		SQLiteDatabase db = manager.openDataBase();
		manager.execSql(db, "INSERT INTO score (scroes, date) VALUES (?, ?)", new String[] { "3", "2026-01-01" });
		db.close();

		db = manager.openDataBase();
		assertEquals(1, count(db));
		try {
			// The second statement names a table that does not exist, so the list throws a
			// RuntimeException that carries a message.
			manager.execSqlList(db, Arrays.asList("INSERT INTO score (scroes, date) VALUES (4, 'x')", "INSERT INTO nothing VALUES (1)"));
			fail();
		} catch (RuntimeException expected) {
			assertNotNull(expected.getMessage());
		}
		try {
			// This insert is expected to throw; a count of 1 afterwards shows that neither the 4
			// from the failed list nor this 5 was kept.
			manager.execSql(db, "INSERT INTO score (scroes) VALUES (5)");
			fail();
		} catch (RuntimeException expected) {
			assertEquals(1, count(db));
		}
		db.close();
	}

	@Test
	public void crashHandlerLogsTheCrashAndHandsItOn() {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] handedOn = new Throwable[1];
		// Installed before init so that CrashHandler finds this handler as the current default,
		// the one it is expected to hand crashes on to.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn[0] = ex);
		try {
			CrashHandler.getInstance().init(context);
			RuntimeException crash = new RuntimeException("boom");
			// Calls the default handler that init installed; the crash must reach the earlier
			// handler and be the throwable of the first log under the tag CrashHandler.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertEquals(crash, handedOn[0]);
			assertEquals(crash, ShadowLog.getLogsForTag("CrashHandler").get(0).throwable);
		} finally {
			// Restored so that later tests keep the handler they had.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
