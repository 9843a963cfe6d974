package com.fenlatix.smartcampus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The start command (README): runs the app under Robolectric as a phone starts it, from the
 * launcher the manifest declares: the splash for its 5 seconds, then the login screen, where it
 * signs in as the seeded parent zhangxm and waits for the home with its device and banner. Each
 * screen shown is drawn into target/screens/&lt;n&gt;-&lt;screen&gt;.png.
 *
 * The stub server (stubs/server) is started here, in a @BeforeClass method, which also sets the
 * host setting "smartcampus.host" to its address: VellezaConfig reads it once, when the app first
 * starts in this JVM.
 */
@RunWith(ServerCase.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class AppStart {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.shared();
	}

	@Test
	public void start() throws Exception {
		Activity splash = launch();
		shot(splash, 1);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		Activity login = next(splash);
		shot(login, 2);
		((EditText) login.findViewById(R.id.userName)).setText("zhangxm");
		((EditText) login.findViewById(R.id.passWord)).setText("123456");
		login.findViewById(R.id.but_login).performClick();
		ServerCase.waitFor(login::isFinishing);
		Activity home = next(login);
		ViewGroup banner = home.findViewById(R.id.ad_gallery_container);
		ServerCase.waitFor(() -> banner.getChildCount() > 0
				&& ((ImageView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0)).getDrawable() != null);
		shot(home, 3);
	}

	/** Starts the activity the manifest declares for MAIN/LAUNCHER. */
	static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Starts the activity the given one asked for last, as the system would. */
	static Activity next(Activity from) throws Exception {
		return start(shadowOf(from).getNextStartedActivity());
	}

	static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Draws the activity's window into target/screens/&lt;n&gt;-&lt;screen&gt;.png. */
	static void shot(Activity activity, int n) throws IOException {
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
