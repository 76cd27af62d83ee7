/*
 * Checks what tapping a grid cell does and how the temporary share folder is cleaned at start. A
 * tap copies the cell's GIF to a new file in the app's temp emoji folder. It then opens a send
 * chooser, or, when the activity was started to pick an image, returns the file as its result and
 * finishes. housekeep seeds an old file, a recent file and the last cleaning time, starts the app,
 * and waits for a new cleaning time only when a run is due, so the two housekeeping tests cover
 * both sides of the one-day rule.
 */
package com.syrazo.animated;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private static final long DAY = 24L * 60 * 60 * 1000;

	private static void tap(MainActivity activity, int position) {
		GridView grid = Background.grid(activity);
		// performItemClick fires the grid's item listener for that position as a tap would, with
		// the position also passed as the id.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/**
	 * Reads the whole asset, chunk by chunk until -1, to compare with the copied file byte for
	 * byte.
	 */
	private static byte[] asset(String path) throws Exception {
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int read; (read = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	private static Intent nextStarted(final ShadowActivity activity) throws Exception {
		final Intent[] started = new Intent[1];
		// The copy runs off the main thread, so the chooser appears only after waitFor has idled
		// the looper; the one-element array lets the lambda hand the intent out.
		Background.waitFor(() -> (started[0] = activity.getNextStartedActivity()) != null);
		return started[0];
	}

	@Test
	public void tapCopiesTheGifToANewTempFileAndOpensASendChooser() throws Exception {
		MainActivity activity = Background.start(Background.LAUNCHER).get();
		tap(activity, 1);
		Intent chooser = nextStarted(shadowOf(activity));
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/gif", send.getType());
		File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(EmojiTmpFolderHousekeeper.getTmpEmojiFolder(activity), file.getParentFile());
		assertTrue(file.getName().startsWith("image") && file.getName().endsWith(".gif"));
		// The copy must match b_square.gif, the asset behind cell 1.
		assertArrayEquals(asset("emojis/b_square.gif"), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void failedCopyShowsTheErrorToast() throws Exception {
		final MainActivity activity = Background.start(Background.LAUNCHER).get();
		// An Emoji whose asset does not exist makes the copy fail, so the error toast appears and
		// no activity is started.
		activity.onEmojiSelected(new Emoji("", "emojis", "missing.gif"));
		Background.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.error_has_occured), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void pickOfAnImageReturnsTheFileAndFinishesOtherTypesShare() throws Exception {
		for (String action : new String[] { Intent.ACTION_GET_CONTENT, Intent.ACTION_PICK }) {
			// The manifest must route both image pick actions to MainActivity; otherwise the app
			// would never be offered as a picker.
			assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
					.resolveActivity(new Intent(action).setType("image/*"), 0).activityInfo.name);
			final MainActivity activity = Background.start(new Intent(action).setType("image/*")).get();
			tap(activity, 0);
			// isFinishing becomes true once the activity has set its result and finished after the
			// copy.
			Background.waitFor(activity::isFinishing);
			ShadowActivity shadow = shadowOf(activity);
			assertEquals(Activity.RESULT_OK, shadow.getResultCode());
			assertEquals("image/gif", shadow.getResultIntent().getType());
			File file = new File(shadow.getResultIntent().getData().getPath());
			assertArrayEquals(asset("emojis/a_blink.gif"), Files.readAllBytes(file.toPath()));
		}
		// A pick for a non-image type does not count as an image request, so the tap shares as
		// usual and the activity stays open.
		MainActivity activity = Background.start(new Intent(Intent.ACTION_GET_CONTENT).setType("text/plain")).get();
		tap(activity, 0);
		assertEquals(Intent.ACTION_CHOOSER, nextStarted(shadowOf(activity)).getAction());
		assertFalse(activity.isFinishing());
	}

	private static File[] housekeep(Long lastRun) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		final SharedPreferences prefs = Background.prefs();
		if (lastRun != null) {
			prefs.edit().putLong(Preferences.KEY_OLD_FILES_DELETE_TIME, lastRun).commit();
		}
		File folder = EmojiTmpFolderHousekeeper.getTmpEmojiFolder(context);
		File old = new File(folder, "old.gif");
		File recent = new File(folder, "recent.gif");
		old.createNewFile();
		recent.createNewFile();
		// The two ages fall on either side of one week, and the assertions expect the first file
		// deleted and the second kept.
		old.setLastModified(System.currentTimeMillis() - 8 * DAY);
		recent.setLastModified(System.currentTimeMillis() - 6 * DAY);
		final long before = System.currentTimeMillis();
		Background.start(Background.LAUNCHER);
		// A run is due when none was stored or the last one was more than a day before this start;
		// only then is a newer stored time expected.
		if (lastRun == null || lastRun < before - DAY) {
			// The stored time must be at least before, which proves the cleaning ran during this
			// start.
			Background.waitFor(() -> prefs.getLong(Preferences.KEY_OLD_FILES_DELETE_TIME, 0) >= before);
		}
		return new File[] { old, recent };
	}

	@Test
	public void startDeletesWeekOldTempFilesWhenADayHasPassed() throws Exception {
		File[] files = housekeep(null);
		assertFalse(files[0].exists());
		assertTrue(files[1].exists());
		// A last run two days ago is also due, so the recreated old file is deleted again.
		assertFalse(housekeep(System.currentTimeMillis() - 2 * DAY)[0].exists());
	}

	@Test
	public void startWithinADayOfTheLastRunDeletesNothing() throws Exception {
		// Half a day ago is still within the day, so no cleaning should run.
		long lastRun = System.currentTimeMillis() - DAY / 2;
		File[] files = housekeep(lastRun);
		// No signal marks work that did not happen, so a fixed pause and one looper run give any
		// background cleaning time to show before the checks.
		Thread.sleep(300);
		Background.waitFor(() -> true);
		assertTrue(files[0].exists());
		// The stored time is still exactly the seeded value.
		assertEquals(lastRun, Background.prefs().getLong(Preferences.KEY_OLD_FILES_DELETE_TIME, 0));
	}
}
