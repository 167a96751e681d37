package jp.co.cyvabex.speedtap;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as its launcher icon would: the splash screen, then the title
 * screen that its timer opens. Each screen is saved as target/screens/NAME.png.
 * Run: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void start() throws Exception {
		Activity splash = Host.launch();
		Host.save(splash, "splash");
		Activity title = Host.next();
		Host.save(title, "title");
		System.out.println("Screens saved under target/screens/");
	}
}
