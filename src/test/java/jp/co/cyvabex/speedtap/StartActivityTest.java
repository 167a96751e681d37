/*
 * Robolectric tests of the title screen, StartActivity, reached through Host.launch and Host.next.
 * Each drives a view with Ui.tap, Ui.touch or performClick, then checks the next started intent,
 * the mPopuWindow popup, shared preferences, the MediaPlayer read by reflection, the banner
 * WebView's JavaScript object or the promotion frame. Native graphics mode lets Ui.colour compare
 * the pixel a view shows with that of a drawable; the frame tests serve a generated image from a
 * RankingServer on port 80 while the title opens.
 */
package jp.co.cyvabex.speedtap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import jp.basicinc.gamefeat.android.sdk.view.GameFeatAppActivity;
import jp.co.galvetia.appc.sdk.android.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import rankingserver.RankingServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartActivityTest {

	private StartActivity title() throws Exception {
		Host.launch();
		// The cast assumes that the first screen Host.next gives after launch is the
		// StartActivity.
		return (StartActivity) Host.next();
	}

	private Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void launchOpensTheTitleAndStartOpensTheGame() throws Exception {
		StartActivity title = title();
		// Tapping dispatches down and up touch events instead of calling performClick.
		Ui.tap(title.findViewById(R.id.iv_start_start));
		Intent intent = Host.nextIntent();
		assertEquals(GridMainActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(title.isFinishing());
	}

	@Test
	public void rankingButtonOpensRankingFromTop() throws Exception {
		StartActivity title = title();
		Ui.tap(title.findViewById(R.id.iv_start_ranking));
		Intent intent = Host.nextIntent();
		assertEquals(RankingActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("isFromTop", false));
	}

	@Test
	public void helpArrowsWrapOverThreePagesAndCloseCloses() throws Exception {
		StartActivity title = title();
		Ui.tap(title.findViewById(R.id.iv_start_help));
		assertTrue(title.mPopuWindow.isShowing());
		ViewGroup help = (ViewGroup) title.mPopuWindow.getContentView();
		ImageView page = (ImageView) help.findViewById(R.id.iv_dialog_bg);
		// The help starts on page 1; left from page 1 wraps to page 3, then right twice goes from
		// 3 to 1 to 2.
		assertEquals(pageColour(R.drawable.help_page_1), Ui.colour(page));
		Ui.tap(help.findViewById(R.id.iv_dialog_go_left));
		assertEquals(pageColour(R.drawable.help_page_3), Ui.colour(page));
		Ui.tap(help.findViewById(R.id.iv_dialog_go_right));
		Ui.tap(help.findViewById(R.id.iv_dialog_go_right));
		assertEquals(pageColour(R.drawable.help_page_2), Ui.colour(page));
		Ui.tap(help.findViewById(R.id.ib_dialog_cancle));
		// Closing must clear the field to null, not only dismiss the window.
		assertEquals(null, title.mPopuWindow);
	}

	private int pageColour(int resId) {
		return Ui.colour(BitmapInput.readBitMap(app(), resId));
	}

	@Test
	public void recommendedAppsOpenGameFeatAndAppC() throws Exception {
		StartActivity title = title();
		title.findViewById(R.id.iv_start_app).performClick();
		// Action 0 is MotionEvent.ACTION_DOWN, so these items must respond to the press itself,
		// with no up event sent.
		Ui.touch(title.mPopuWindow.getContentView().findViewById(R.id.iv_recomm), 0);
		assertEquals(GameFeatAppActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
		title.findViewById(R.id.iv_start_app).performClick();
		Ui.touch(title.mPopuWindow.getContentView().findViewById(R.id.iv_useally), 0);
		// The second item opens appC's list screen with type "pr_list".
		WebViewActivity list = (WebViewActivity) Host.next();
		assertEquals("pr_list", list.getIntent().getStringExtra("type"));
	}

	@Test
	public void soundButtonFlipsTheSettingTheIconAndTheMusic() throws Exception {
		StartActivity title = title();
		ImageView sound = (ImageView) title.findViewById(R.id.iv_sound);
		// Read by reflection, since the test needs the player that StartActivity keeps in its
		// mediaPlayer field.
		MediaPlayer music = Ui.field(title, "mediaPlayer");
		int on = Ui.colour(sound);
		assertTrue(music.isPlaying());
		Ui.tap(sound);
		// Each default is the opposite of the expected value, so a key that was never written
		// fails the check.
		assertFalse(((App) title.getApplication()).getSharedPreferences().getBoolean("issoundon", true));
		assertFalse(music.isPlaying());
		assertTrue(on != Ui.colour(sound));
		Ui.tap(sound);
		assertTrue(((App) title.getApplication()).getSharedPreferences().getBoolean("issoundon", false));
		assertTrue(music.isPlaying());
		assertEquals(on, Ui.colour(sound));
	}

	@Test
	public void bannerLinkOpensGameFeat() throws Exception {
		StartActivity title = title();
		ViewGroup root = (ViewGroup) title.findViewById(android.R.id.content);
		// The banner is expected as the last child of the content root.
		WebView banner = (WebView) root.getChildAt(root.getChildCount() - 1);
		assertEquals("file:///android_asset/banner.html", shadowOf(banner).getLastLoadedUrl());
		Object js = shadowOf(banner).getJavascriptInterface("jsObject");
		// Without @JavascriptInterface, page scripts on API 17 and later cannot call loadGameFeat.
		assertNotNull(js.getClass().getMethod("loadGameFeat").getAnnotation(JavascriptInterface.class));
		js.getClass().getMethod("loadGameFeat").invoke(js);
		assertEquals(GameFeatAppActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
	}

	private ImageView crossRoadWith(String format) throws Exception {
		HttpServer server = RankingServer.start(80);
		// A solid 7 by 5 red image in the given format answers the frame's image path.
		Ui.serveImage(server, "/crossroad/image.php", format, 7, 5, 0xFF0000);
		try {
			// The return value is computed before finally stops the server, so the title opens and
			// loads the frame while the server still runs.
			return (ImageView) title().findViewById(R.id.myCell2);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void crossRoadFrameShowsTheServersGifOrPng() throws Exception {
		ImageView gif = crossRoadWith("gif");
		assertEquals(7, gif.getDrawable().getIntrinsicWidth());
		// 0xFFFF0000 is the served 0xFF0000 with full alpha, since the served image has no alpha
		// channel.
		assertEquals(0xFFFF0000, Ui.colour(gif));
		ImageView png = crossRoadWith("png");
		assertEquals(0xFFFF0000, Ui.colour(png));
	}

	@Test
	public void crossRoadFrameShowsKyuukeiBlueWithoutServerAndOpensTheWall() throws Exception {
		StartActivity title = title();
		ImageView frame = (ImageView) title.findViewById(R.id.myCell2);
		// With no server the frame keeps kyuukei_blue, and a click must reach CrossRoad.showWall,
		// seen in its log.
		assertEquals(Ui.colour(app().getDrawable(R.drawable.kyuukei_blue)), Ui.colour(frame));
		frame.performClick();
		assertTrue(ShadowLog.getLogsForTag("CrossRoad").stream().anyMatch(l -> l.msg.startsWith("showWall")));
	}

	@Test
	public void backAsksBeforeLeaving() throws Exception {
		StartActivity title = title();
		title.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog shows and the screen stays until the positive button is pressed.
		assertTrue(exit.isShowing());
		assertFalse(title.isFinishing());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idleUntil(() -> true);
		assertTrue(title.isFinishing());
	}
}
