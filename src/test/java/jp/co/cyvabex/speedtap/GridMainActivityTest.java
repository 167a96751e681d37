/*
 * Plays the game screen under Robolectric. Each test reaches the screen from the launcher screen
 * through the title's start button. It then taps cells, moves the main looper's clock forward and
 * checks the shown images, the vibration, the score passed to RankingActivity and the sound
 * players.
 */
package jp.co.cyvabex.speedtap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.time.Duration;
import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * NATIVE graphics draws real pixels, which the colour checks compare.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridMainActivityTest {
	private GridMainActivity game;
	private GridView board;

	@Before
	public void startGame() throws Exception {
		// Host.launch starts the launcher screen. The first next() waits for the title screen it
		// opens, and the second waits for the game that the start button opens.
		Host.launch();
		Ui.tap(Host.next().findViewById(R.id.iv_start_start));
		game = (GridMainActivity) Host.next();
		board = (GridView) game.findViewById(R.id.gv_game);
	}

	/** A game left running keeps its timer thread, which would end it later in another test. */
	@After
	public void stopTimer() throws Exception {
		Timer timer = Ui.field(game, "timer");
		if (timer != null) {
			timer.cancel();
		}
	}

	private BitmapModel cell(int position) {
		return (BitmapModel) board.getAdapter().getItem(position);
	}

	private void tapCell(int position) {
		Ui.touch(board.getChildAt(position), MotionEvent.ACTION_DOWN);
	}

	/** The two positions of the board's pair, or of two cells that differ. */
	private int[] cells(boolean pair) {
		// Checks all 66 pairs of the 12 cells in order and returns the first match, so the same
		// two cells come back until the board changes.
		for (int i = 0; i < 12; i++) {
			for (int j = i + 1; j < 12; j++) {
				if ((cell(i).getNumber() == cell(j).getNumber()) == pair) {
					return new int[] { i, j };
				}
			}
		}
		throw new AssertionError("no such cells");
	}

	private void afterMs(long ms) {
		// Moves the paused main looper's clock ahead, so messages posted with delays up to ms run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private ImageView shown() {
		return (ImageView) game.findViewById(R.id.iv_isright);
	}

	private int colourOf(int resId) {
		return Ui.colour(RuntimeEnvironment.getApplication().getDrawable(resId));
	}

	@Test
	public void boardHoldsTwelveIconsWithOnePair() {
		assertEquals(12, board.getAdapter().getCount());
		assertEquals(12, board.getChildCount());
		int pairs = 0;
		for (int i = 0; i < 12; i++) {
			for (int j = i + 1; j < 12; j++) {
				pairs += cell(i).getNumber() == cell(j).getNumber() ? 1 : 0;
			}
		}
		// Exactly one of the 66 cell pairs shares a number, so each board has a single pair to
		// find.
		assertEquals(1, pairs);
	}

	@Test
	public void pairScoresAndMovesToTheNextStageThenFiveMissesEndTheGame() {
		int[] pair = cells(true);
		tapCell(pair[0]);
		tapCell(pair[1]);
		assertEquals(View.VISIBLE, shown().getVisibility());
		assertEquals(colourOf(R.drawable.right), Ui.colour(shown()));
		// 600 ms is enough for the verdict image to hide and, after a pair, for a new board with
		// no cell checked.
		afterMs(600);
		assertEquals(View.INVISIBLE, shown().getVisibility());
		for (int i = 0; i < 12; i++) {
			assertFalse(cell(i).getIsCheck());
		}

		Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
		for (int miss = 1; miss <= 5; miss++) {
			int[] two = cells(false);
			tapCell(two[0]);
			tapCell(two[1]);
			assertEquals(500, shadowOf(vibrator).getMilliseconds());
			// Before the fifth miss the board reveals its pair as checked and shows the error
			// image; the fifth miss ends the game instead.
			if (miss < 5) {
				int[] pairShown = cells(true);
				assertTrue(cell(pairShown[0]).getIsCheck() && cell(pairShown[1]).getIsCheck());
				assertEquals(colourOf(R.drawable.error), Ui.colour(shown()));
				afterMs(600);
			}
		}
		// One pair was found before the five misses, so the ranking screen gets the score "1".
		gameOverOpensRankingWith("1");
	}

	private void gameOverOpensRankingWith(String score) {
		assertEquals(colourOf(R.drawable.overgame), Ui.colour(shown()));
		// After the game-over image, a second passes before the ranking screen starts and the game
		// finishes.
		afterMs(1000);
		Intent ranking = Host.nextIntent();
		assertEquals(RankingActivity.class.getName(), ranking.getComponent().getClassName());
		assertEquals(score, ranking.getStringExtra("score"));
		assertTrue(game.isFinishing());
	}

	@Test
	public void missCostsALife() {
		int[] two = cells(false);
		tapCell(two[0]);
		tapCell(two[1]);
		afterMs(100);
		// Lives are lost from the fifth icon down: one miss empties iv_life_05 and leaves
		// iv_life_04 full.
		assertEquals(colourOf(R.drawable.play_nolife), Ui.colour((ImageView) game.findViewById(R.id.iv_life_05)));
		assertEquals(colourOf(R.drawable.play_life), Ui.colour((ImageView) game.findViewById(R.id.iv_life_04)));
	}

	@Test
	public void timerCountsDownAndTimeUpEndsTheGame() throws Exception {
		Host.idleUntil(() -> ((ProgressBar) game.findViewById(R.id.vertical_progressbar)).getProgress() >= 11);
		assertEquals(59, (int) (Integer) Ui.field(game, "Time"));
		Handler timer = Ui.field(game, "mHandler");
		Message tick = timer.obtainMessage();
		// A tick carrying arg1 601 is expected to end the game at once; no pair was found, so the
		// score sent is "0".
		tick.arg1 = 601;
		timer.sendMessage(tick);
		afterMs(100);
		gameOverOpensRankingWith("0");
	}

	@Test
	public void soundButtonFlipsTheSettingAndEachPlayerIsReleased() throws Exception {
		Instrumentation host = ShadowInstrumentation.getInstrumentation();
		MediaPlayer first = Ui.field(game, "mediaPlayer");
		host.callActivityOnPause(game);
		// Pause releases the first player, and resume makes the new one that is read next as
		// second.
		host.callActivityOnResume(game);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

		ImageView sound = (ImageView) game.findViewById(R.id.iv_sound);
		MediaPlayer second = Ui.field(game, "mediaPlayer");
		int on = Ui.colour(sound);
		sound.performClick();
		// The click turns issoundon off, changes the icon and releases the current player; the
		// next click turns sound on with a third player, which destroy releases.
		assertFalse(((App) game.getApplication()).getSharedPreferences().getBoolean("issoundon", true));
		assertNotEquals(on, Ui.colour(sound));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());

		sound.performClick();
		MediaPlayer third = Ui.field(game, "mediaPlayer");
		host.callActivityOnDestroy(game);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(third).getState());
	}

	@Test
	public void backReturnsToTheTitle() {
		game.onBackPressed();
		assertEquals(StartActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
	}
}
