/*
 * Helpers that act and look as a player would. touch and tap send MotionEvents and then run the
 * main looper's queued work, so the effects of listeners are in place when they return; the colour
 * overloads read one pixel at (3, half the height) so that a view, drawable or bitmap can be
 * compared with a resource; field reads a private field by reflection; serveImage makes a server
 * answer one path with a generated image.
 */
package jp.co.cyvabex.speedtap;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

/** What a player does and sees, for the tests. */
class Ui {
	static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, at (1, 1) with no meta state.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(View v) {
		touch(v, MotionEvent.ACTION_DOWN);
		touch(v, MotionEvent.ACTION_UP);
	}

	/** The colour that an image view shows at (3, half its height). */
	static int colour(ImageView v) {
		if (v.getDrawable() instanceof BitmapDrawable) {
			return colour(((BitmapDrawable) v.getDrawable()).getBitmap());
		}
		return colour(v.getDrawable());
	}

	static int colour(Drawable d) {
		// Drawn at its intrinsic size; a drawable with no intrinsic size gives -1 and createBitmap
		// throws.
		Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		d.draw(new Canvas(bitmap));
		return bitmap.getPixel(3, bitmap.getHeight() / 2);
	}

	static int colour(Bitmap b) {
		return b.getPixel(3, b.getHeight() / 2);
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		// getDeclaredField searches only the object's own class, not its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	/** Has the server answer path with a solid image of that size and colour, as "gif" or "png". */
	static void serveImage(HttpServer server, String path, String format, int width, int height, int rgb)
			throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format, out);
		byte[] body = out.toByteArray();
		// The image is encoded once, so every request gets the same bytes, with their length as
		// Content-Length.
		server.createContext(path, exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
	}
}
