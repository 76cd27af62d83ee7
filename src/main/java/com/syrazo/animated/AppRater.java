/*
 * Decides at each start whether to ask the user to rate the app. It keeps a launch count, the time
 * of the first counted launch and a stop flag in the app's private preferences file. app_launched
 * first increments and saves the count, then shows an AlertDialog only when both the count and the
 * elapsed time reach the Config thresholds, so its Context must be able to host a dialog. The
 * dialog's buttons write back to the same preferences: Rate and No thanks set the stop flag, while
 * Later only zeroes the count.
 */
package com.syrazo.animated;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

/**
 * Counts launches and, once the app has been launched often enough over enough days, asks the
 * user to rate it. Rate and no thanks stop the asking; later starts the launch count again.
 */
public class AppRater {

	public static void app_launched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(Preferences.PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Once the stop flag is set nothing is counted any more, so the stored count stays at its
		// last value.
		if (prefs.getBoolean(Preferences.KEY_RATE_DONT_SHOW_AGAIN, false)) {
			return;
		}
		long now = System.currentTimeMillis();
		long launchCount = prefs.getLong(Preferences.KEY_RATE_LAUNCH_COUNT, 0) + 1;
		// Defaulting to now makes the first call store its own time. Later calls keep that first
		// value, even after Later has reset the count.
		long firstLaunch = prefs.getLong(Preferences.KEY_RATE_FIRST_LAUNCH_TIME, now);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(Preferences.KEY_RATE_LAUNCH_COUNT, launchCount);
		editor.putLong(Preferences.KEY_RATE_FIRST_LAUNCH_TIME, firstLaunch);
		// commit writes synchronously, so the new count is stored before the dialog appears and
		// before any button handler overwrites it.
		editor.commit();

		// Both conditions must hold. With the tests' numbers: LAUNCHES_UNTIL_RATE_PROMPT - 1
		// stored launches plus this one reaches the limit, and a first launch
		// DAYS_UNTIL_RATE_PROMPT days and one second ago passes the time check; one launch or one
		// day fewer shows nothing. DAYS * 24L is already long, so the millisecond product is
		// computed in long.
		if (launchCount >= Config.LAUNCHES_UNTIL_RATE_PROMPT
				&& now >= firstLaunch + Config.DAYS_UNTIL_RATE_PROMPT * 24L*60*60*1000) {
			// Shared by Rate and No thanks; it writes to the same prefs object the counter used.
			final DialogInterface.OnClickListener stopAsking = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					prefs.edit().putBoolean(Preferences.KEY_RATE_DONT_SHOW_AGAIN, true).commit();
				}
			};
			new AlertDialog.Builder(context)
				.setTitle("Rate " + context.getString(R.string.app_name))
				.setMessage("If you enjoy " + context.getString(R.string.app_name) + ", please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The flag is set before the store is opened, so a failing store launch
						// still ends the asking.
						stopAsking.onClick(dialog, which);
						try {
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + context.getPackageName())));
						} catch (ActivityNotFoundException e) {
							// Reached when no activity handles the store's scheme; the exception's
							// message is shown as a toast instead of the app crashing.
							Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				})
				.setNeutralButton("Later", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only the count returns to zero and the first-launch time is kept. The
						// day condition therefore already holds, and the prompt returns as soon as
						// the launch count reaches the limit again.
						prefs.edit().putLong(Preferences.KEY_RATE_LAUNCH_COUNT, 0).commit();
					}
				})
				.setNegativeButton("No, thanks", stopAsking)
				.show();
		}
	}
}
