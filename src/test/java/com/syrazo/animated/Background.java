/*
 * A test helper shared by the Robolectric tests. start builds MainActivity with a given intent
 * through create, start and resume. waitFor alternates running the main looper with real sleeps,
 * so that work on other threads can finish and deliver what it posts. The remaining methods find
 * the preferences file, the emoji grid and the action bar menu in the same places the app uses
 * them.
 */
package com.syrazo.animated;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.GridView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts MainActivity as the app is started, and lets the app's background threads
 * and AsyncTasks finish, running what they post to the main looper.
 */
class Background {
	static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

	/** Waits, at most five seconds, until the condition holds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline uses nanoTime, which wall-clock changes do not move.
		long end = System.nanoTime() + 5000000000L;
		while (true) {
			// Idling first delivers posted results such as onPostExecute before the condition is
			// tested. Without it, work posted from worker threads would never run while the test
			// thread waits.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.nanoTime() > end) {
				throw new AssertionError("background work did not finish");
			}
			// The sleep lets background threads progress; at 20 ms a step, the five seconds allow
			// roughly 250 checks.
			Thread.sleep(20);
		}
	}

	/** Starts MainActivity with the intent and waits until its grid has its cells. */
	static ActivityController<MainActivity> start(Intent intent) throws Exception {
		final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		// The grid may be missing or empty right after setup, so waiting for child views means the
		// first layout of cells has taken place.
		waitFor(() -> grid(controller.get()) != null && grid(controller.get()).getChildCount() > 0);
		return controller;
	}

	/** The preferences file that MainActivity opens. */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Preferences.PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	static GridView grid(Activity activity) {
		// Expects the pager's first child to be the grid shown first; the cast fails if it is
		// anything else.
		return (GridView) ((ViewPager) activity.findViewById(R.id.emojiset_pager)).getChildAt(0);
	}

	/** The menu of the action bar, where the user chooses its items. */
	static Menu menu(Activity activity) {
		// The support Toolbar serving as action bar, found by the appcompat id.
		return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
	}
}
