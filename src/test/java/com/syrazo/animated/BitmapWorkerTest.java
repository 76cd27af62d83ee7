/*
 * Checks BitmapWorker against a bare ImageView: loading decodes the asset at the requested size,
 * and cancelPotentialWork keeps or cancels the task already running for the view.
 */
package com.syrazo.animated;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BitmapWorkerTest {

	@Test
	public void loadBitmapShowsTheAssetAtTheTargetSize() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		final ImageView view = new ImageView(context);
		BitmapWorker.loadBitmap(context, "emojis", "b_square.gif", view, 30, 40);
		// The AsyncDrawable stays in the view until onPostExecute replaces it, which needs the
		// looper runs that waitFor does.
		Background.waitFor(() -> !(view.getDrawable() instanceof BitmapWorker.AsyncDrawable));
		BitmapDrawable shown = (BitmapDrawable) view.getDrawable();
		// The decoded bitmap has the requested 30 x 40 size rather than the asset's own size.
		assertEquals(30, shown.getBitmap().getWidth());
		assertEquals(40, shown.getBitmap().getHeight());
	}

	@Test
	public void runningTaskForTheSameAssetInAnyCaseIsKeptAnotherAssetCancelsIt() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ImageView view = new ImageView(context);
		BitmapWorker.loadBitmap(context, "emojis", "b_square.gif", view, 30, 40);
		BitmapWorkerTask task = BitmapWorkerTask.getBitmapWorkerTask(view);
		// The main looper is not run, so the task stays the view's while it works.
		for (int i = 0; i < 250 && task.mData == null; i++) {
			Thread.sleep(20);
		}
		// The same folder and file in different case counts as the same work. false means nothing
		// was cancelled and the running task should be kept.
		assertFalse(BitmapWorker.cancelPotentialWork("EMOJIS" + "B_Square.gif", view));
		assertFalse(task.isCancelled());
		// A different asset cancels the running task and returns true, so the caller can start a
		// new one.
		assertTrue(BitmapWorker.cancelPotentialWork("emojis" + "a_blink.gif", view));
		assertTrue(task.isCancelled());
	}
}
