/*
 * Checks the rating prompt end to end by starting MainActivity under Robolectric with preset
 * launch counts and first-launch times, then pressing the dialog's buttons. startAfter seeds the
 * preferences for the launch that is about to happen and clears the dialog shadow first, so each
 * check sees only the dialog from that start. The tests cover the two thresholds, the store intent
 * and its toast fallback, and the difference between Later and the two buttons that stop the
 * asking.
 */
package com.syrazo.animated;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
	/**
	 * One day in milliseconds, as a long so that days * DAY is computed in long.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** Starts the app after the given launches, the first of them the given days ago. */
	private static MainActivity startAfter(int launches, int days) throws Exception {
		ShadowAlertDialog.reset();
		Background.prefs().edit().putLong(Preferences.KEY_RATE_LAUNCH_COUNT, launches)
				.putLong(Preferences.KEY_RATE_FIRST_LAUNCH_TIME, System.currentTimeMillis() - days * DAY - 1000).commit();
		return Background.start(Background.LAUNCHER).get();
	}

	private static void choose(int button) throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// The condition is true at once, so this only runs what the click posted to the main
		// looper.
		Background.waitFor(() -> true);
	}

	@Test
	public void promptShowsOnceDueRateOpensTheStorePage() throws Exception {
		// A first start with empty preferences stores a count of 1 and shows no dialog.
		Background.start(Background.LAUNCHER);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, Background.prefs().getLong(Preferences.KEY_RATE_LAUNCH_COUNT, 0));

		// Enough launches, but one day short.
		startAfter(Config.LAUNCHES_UNTIL_RATE_PROMPT - 1, Config.DAYS_UNTIL_RATE_PROMPT - 1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Enough days, but one launch short.
		startAfter(Config.LAUNCHES_UNTIL_RATE_PROMPT - 2, Config.DAYS_UNTIL_RATE_PROMPT);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Both limits are reached exactly, so the dialog shows.
		MainActivity activity = startAfter(Config.LAUNCHES_UNTIL_RATE_PROMPT - 1, Config.DAYS_UNTIL_RATE_PROMPT);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		choose(DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.syrazo.animated", store.getDataString());
		// After Rate the stop flag holds, so even twice both limits shows nothing.
		startAfter(Config.LAUNCHES_UNTIL_RATE_PROMPT * 2, Config.DAYS_UNTIL_RATE_PROMPT * 2);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rateToastsWhenNoStoreOpensIt() throws Exception {
		startAfter(Config.LAUNCHES_UNTIL_RATE_PROMPT, Config.DAYS_UNTIL_RATE_PROMPT);
		// With checkActivities on, startActivity throws ActivityNotFoundException for an intent
		// that nothing resolves, which takes the toast branch.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		choose(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void laterAsksAgainAfterMoreLaunchesNoThanksNeverAgain() throws Exception {
		startAfter(Config.LAUNCHES_UNTIL_RATE_PROMPT, Config.DAYS_UNTIL_RATE_PROMPT);
		// Later zeroes the count, so the next start counts only 1 and stays silent.
		choose(DialogInterface.BUTTON_NEUTRAL);
		// Without this reset the Later dialog would still be reported as the latest one.
		ShadowAlertDialog.reset();
		Background.start(Background.LAUNCHER);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		startAfter(Config.LAUNCHES_UNTIL_RATE_PROMPT, Config.DAYS_UNTIL_RATE_PROMPT);
		// No thanks sets the stop flag, after which the seeded counts no longer matter.
		choose(DialogInterface.BUTTON_NEGATIVE);
		startAfter(Config.LAUNCHES_UNTIL_RATE_PROMPT, Config.DAYS_UNTIL_RATE_PROMPT);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
