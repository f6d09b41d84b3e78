/*
 * The start command (see README): runs the app the way its users do, on Robolectric, against
 * the stand-in server, and writes a PNG of each screen it reaches to target/. Not a test.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.selritra.daotachuanqi.HostSupport;
import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.activity.FeatureIntroView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends HostSupport {

	@Test
	public void start() throws Exception {
		Activity screen = launch();
		if (screen instanceof FeatureIntroView) {
			save(screen, "intro");
			screen.findViewById(R.id.exitBtn).performClick();
			screen = next();
		}
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		save(screen, "home");
	}

	private static void save(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/" + name + ".png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: target/" + name + ".png");
	}
}
