package com.syrazo.animated;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: lets the app's background threads and AsyncTasks finish, running what they post to
 * the main looper, until the condition holds (at most five seconds).
 */
class Background {
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.nanoTime() + 5000000000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.nanoTime() > end) {
				throw new AssertionError("background work did not finish");
			}
			Thread.sleep(20);
		}
	}
}
