/*
 * Not a check but a runner. It resolves the launcher intent through the package manager, so
 * whichever activity the manifest declares as launcher is the one started. It then waits for
 * decoding, prints the visible view tree with sizes and texts, and renders the window to a PNG,
 * which needs native graphics mode to produce real pixels.
 */
package com.syrazo.animated;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here, as a device's launcher does: the package's
 * launcher intent opens its activity. Layout and background work run, then the screen's views
 * are printed and the window is saved as target/screen.png. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// getLaunchIntentForPackage returns null when no activity has the launcher category, and
		// the next line then fails on getComponent.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> activityClass =
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		final Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
		// Gives the GIF decoding time to finish, then runs what it posted.
		Thread.sleep(500);
		Background.waitFor(() -> true);

		View root = activity.getWindow().getDecorView();
		print(root, "");
		// setup has laid out the decor view, so its size is the window size; a zero size would
		// make createBitmap throw.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		File png = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality argument of 100 has no effect on it.
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("window saved as " + png.getAbsolutePath());
	}

	private static void print(View view, String indent) {
		// Hidden and gone views are skipped along with all their children, so only what can appear
		// on screen is listed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// TextViews add their text in quotes, and each tree level indents by two more spaces.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text + " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
