/*
 * Robolectric test that resolves this package's launch intent, starts the activity it names, then
 * checks the application class, the activity theme, the action bar image and the emoji pager and
 * grid contents.
 */
package com.syrazo.animated;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensMainActivityWithBarImageThemeAndSortedEmojiPage() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.syrazo.animated");
		// The launch intent must name MainActivity before it is used to start the activity below.
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		MainActivity activity = Background.start(launcher).get();

		assertTrue(RuntimeEnvironment.getApplication() instanceof App);
		// The theme id is read by calling getThemeResId through ReflectionHelpers.
		assertEquals(R.style.Theme_Base_AppCompat_Light, (int) ReflectionHelpers.callInstanceMethod(activity, "getThemeResId"));
		Bitmap barImage = ((BitmapDrawable) ((ImageView) activity.getSupportActionBar().getCustomView()).getDrawable()).getBitmap();
		// Bitmap.sameAs compares size, config and pixels, so the bar must show the emojibar image
		// itself.
		assertTrue(barImage.sameAs(((BitmapDrawable) activity.getResources().getDrawable(R.drawable.emojibar)).getBitmap()));

		// One pager page is expected for each entry of Config.EMOJI_FILE_PREFIX.
		assertEquals(Config.EMOJI_FILE_PREFIX.length, ((ViewPager) activity.findViewById(R.id.emojiset_pager)).getAdapter().getCount());
		GridView grid = Background.grid(activity);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((Emoji) grid.getAdapter().getItem(i)).getFileName());
		}
		// Order matters here, so the grid must list exactly these three file names in ascending
		// order.
		assertEquals(Arrays.asList("a_blink.gif", "b_square.gif", "c_slow.gif"), names);
	}
}
