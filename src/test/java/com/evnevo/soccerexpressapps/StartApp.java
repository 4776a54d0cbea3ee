package com.evnevo.soccerexpressapps;

import static com.evnevo.soccerexpressapps.ServerCase.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnevo.AndroidApp._AbstractResourceTaker;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/**
 * The start command (mvn -Dtest=StartApp test): the app-server stand-in on stubs/data, then the
 * launcher, followed to its first screen, whose texts are printed and whose picture goes to
 * target/start.png. -Dlater=true starts as a later start (first-run screens already passed).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Port 0 lets the server take any free port, and the port actually used is read back
		// through getPort.
		StandInServer server = StandInServer.start(new File(System.getProperty("data", "stubs/data")), 0);
		try {
			ResourceTaker rat = freshResourceTaker(server);
			// Boolean.getBoolean is true only when the system property "later" equals "true",
			// ignoring case.
			if (Boolean.getBoolean("later")) passFirstRun(rat);
			Activity screen = follow(Robolectric.buildActivity(LoadingActivity.class).setup().get());
			// This condition never holds, so the call simply lets 3 s pass. That gives the first
			// screen time to load its texts before they are printed and drawn.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return false;
				}
			}, 3000);
			System.out.println("== " + screen.getClass().getSimpleName());
			for (String s : texts(screen.getWindow().getDecorView())) System.out.println(s);
			View root = screen.getWindow().getDecorView();
			// createBitmap throws if the decor view has not been laid out to a nonzero size.
			Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bmp));
			File png = new File("target/start.png");
			FileOutputStream out = new FileOutputStream(png);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("== picture: " + png.getAbsolutePath());
		} finally {
			// The server is stopped even when a step above throws.
			server.stop();
		}
	}

	/** A new ResourceTaker for this run's application, pointed at the stand-in. */
	public static ResourceTaker freshResourceTaker(StandInServer server) throws Exception {
		// _self holds the singleton. Clearing it makes getInstance build a new one for this run's
		// application instead of reusing one with an earlier test's settings.
		Field self = _AbstractResourceTaker.class.getDeclaredField("_self");
		self.setAccessible(true);
		self.set(null, null);
		ResourceTaker rat = ResourceTaker.getInstance(RuntimeEnvironment.getApplication());
		// With a null server the API domain is left as it is.
		if (server != null) rat.setMtelSoccerAPIDomain("http://127.0.0.1:" + server.getPort());
		return rat;
	}

	/**
	 * This marks the terms and the first-run tutorial, team and league screens as already passed.
	 */
	static void passFirstRun(ResourceTaker rat) {
		rat.updatedAcceptedTermsVersion();
		rat.setIsShowFirstTimeTutorial(true);
		rat.setIsShowFirstTimeSelectTeam(true);
		rat.setIsShowFirstTimeSelectLeague(true);
	}

	/** The screen the activity starts next, built and shown, or null if it starts none in 10 s. */
	static Activity next(final Activity act) throws Exception {
		// A one-element array is used because the anonymous Callable can only capture final
		// locals.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(act).getNextStartedActivity();
				return next[0] != null;
			}
		}, 10000);
		if (next[0] == null) return null;
		Class<? extends Activity> cls = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
		// The next screen is built from the started intent itself, so its extras reach it.
		return Robolectric.buildActivity(cls, next[0]).setup().visible().get();
	}

	/** From the launcher to the first screen it leads to. */
	static Activity follow(Activity launcher) throws Exception {
		Activity screen = next(launcher);
		return screen != null ? screen : launcher;
	}

	/** The texts of the TextViews on screen, in layout order. */
	static List<String> texts(View v) {
		List<String> lt = new ArrayList<String>();
		// An invisible view, or one with no area on screen, is skipped together with all its
		// children.
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return lt;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) lt.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lt.addAll(texts(((ViewGroup) v).getChildAt(i)));
		}
		return lt;
	}
}
