/*
 * Checks the screens outside the game. A relaunch with notification extras reaches the push
 * callback's log. A recommended-game row shows its texts and a fetched icon. The AppCTest screen
 * shows its buttons and marquee. The web screen opens from the title's settings button. Each test
 * builds its screen directly or through Host, then asserts on views, started intents or logs.
 */
package jp.co.cyvabex.speedtap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;

import jp.co.galvetia.appc.sdk.android.AppCTest;
import jp.co.galvetia.appc.sdk.android.FloatContents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import rankingserver.RankingServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherScreensTest {

	@Test
	public void launchFromANotificationReachesTheCallback() throws Exception {
		Activity splash = Host.launch();
		Intent pushed = splash.getPackageManager().getLaunchIntentForPackage(splash.getPackageName());
		// With title and body extras, the relaunch is expected to log the push-start message under
		// the KonectNotificationCallback tag.
		pushed.putExtra("title", "SpeedTap").putExtra("body", "new stage");
		Host.start(pushed);
		assertTrue(ShadowLog.getLogsForTag("KonectNotificationCallback").stream()
				.anyMatch(l -> l.msg.equals("プッシュ通知から起動しました")));
	}

	@Test
	public void recommendedGameRowShowsNameTextAndFetchedIcon() throws Exception {
		// The row's icon URL is fetched from the server started here; the test then waits until
		// the icon turns green.
		HttpServer server = RankingServer.start(80);
		Ui.serveImage(server, "/icon.png", "png", 120, 120, 0x00FF00);
		try {
			Activity title = Host.start(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
			OsusumeBasemodel game = new OsusumeBasemodel();
			game.setGameName("Wheel");
			game.setGameExplain("Spin it");
			game.setAppPicUrl("http://ranking.example/icon.png");
			View row = new OsusumeBaseAdapter(title, Arrays.asList(game)).getView(0, null, new FrameLayout(title));
			assertEquals("Wheel", ((TextView) row.findViewById(R.id.tv_gamename)).getText().toString());
			assertEquals("Spin it", ((TextView) row.findViewById(R.id.tv_gameexplain)).getText().toString());
			ImageView image = (ImageView) row.findViewById(R.id.iv_gameicon);
			// The loading image shows first, so the test waits, up to Host's limit, for the
			// fetched icon.
			Host.idleUntil(() -> Ui.colour(image) == Color.GREEN);
			assertEquals(Color.GREEN, Ui.colour(image));
			// The icon is expected to be 60 wide, half of the 120 given for the served image.
			assertEquals(60, image.getDrawable().getIntrinsicWidth());
		} finally {
			// Stopped in finally, so the port is freed even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void appCTestShowsTwoButtonsAndARedMarqueeAndOpensFloatContents() {
		AppCTest test = Robolectric.buildActivity(AppCTest.class).setup().get();
		LinearLayout list = (LinearLayout) test.findViewById(R.id.terrain);
		// The terrain layout holds exactly two buttons followed by a red text line.
		assertEquals(3, list.getChildCount());
		assertTrue(list.getChildAt(0) instanceof Button && list.getChildAt(1) instanceof Button);
		assertEquals(Color.RED, ((TextView) list.getChildAt(2)).getCurrentTextColor());
		// The first button is expected to start FloatContents.
		list.getChildAt(0).performClick();
		assertEquals(FloatContents.class.getName(), Host.nextIntent().getComponent().getClassName());
	}

	@Test
	public void settingsOpenTheWebScreenWithStoreAndBackButtons() throws Exception {
		Activity title = Host.start(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
		// The settings button opens WebActivity, which Host.next then starts.
		title.findViewById(R.id.iv_start_set).performClick();
		Activity web = Host.next();
		assertEquals(web.getString(R.string.web_title), ((TextView) web.findViewById(R.id.tv_web_title)).getText().toString());
		assertEquals(Constant.GAME_MARKET_URL, shadowOf((WebView) web.findViewById(R.id.web_show)).getLastLoadedUrl());
		web.findViewById(R.id.btn_web_app).performClick();
		Intent market = Host.nextIntent();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse(Constant.GAME_MARKET_URI), market.getData());
		// Back starts StartActivity again and finishes the web screen, as WebActivity's
		// onBackPressed does.
		web.findViewById(R.id.btn_web_back).performClick();
		assertEquals(StartActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
		assertTrue(web.isFinishing());
	}
}
