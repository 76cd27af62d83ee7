/*
 * Checks the emoji grid's GifView cells under Robolectric's native graphics, which lets shown draw
 * a cell into a bitmap and read one pixel. decodedCell waits until a cell's frames have arrived
 * from its decoding task. The tests then compare frame counts, delays and sizes, and follow the
 * sampled pixel through playback, activity pause and resume, and the keeping or cancelling of
 * decoding tasks.
 */
package com.syrazo.animated;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridTest {
	// c_slow.gif shows a cyan, then a dark orange triangle, for 5 and 7 seconds; the placeholder is grey.
	private static final int CYAN = 0xFF00FFFF;
	private static final int ORANGE = 0xFFFF8C00;
	private static final int PLACEHOLDER = 0xFFBDBDBD;

	private static int shown(GifView cell) {
		Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
		cell.draw(new Canvas(bitmap));
		// A single point at mid width and two thirds of the height is enough to tell both frames
		// and the placeholder apart in these assets.
		return bitmap.getPixel(cell.getWidth() / 2, cell.getHeight() * 2 / 3);
	}

	private static GifView decodedCell(ActivityController<MainActivity> controller, final int position) throws Exception {
		final GridView grid = Background.grid(controller.get());
		// frames stays null until the decoding task's onPostExecute hands the list over.
		Background.waitFor(() -> ((GifView) grid.getChildAt(position)).frames != null);
		return (GifView) grid.getChildAt(position);
	}

	@Test
	public void cellsPlayTheirGifFramesStopOnPauseAndPlayOnResume() throws Exception {
		ActivityController<MainActivity> controller = Background.start(Background.LAUNCHER);
		GridView grid = Background.grid(controller.get());
		// Three cells, matching the three rows of delays.
		assertEquals(3, grid.getChildCount());
		// Cells are square, with a side equal to the grid width divided by the column count; every
		// frame is scaled to that width as well.
		int side = grid.getWidth() / grid.getResources().getInteger(R.integer.grid_num_columns);
		// The expected per-frame delays in milliseconds, in grid order.
		int[][] delays = { { 200, 400, 600 }, { 500, 1000 }, { 5000, 7000 } };
		GifView cell = null;
		for (int i = 0; i < delays.length; i++) {
			cell = decodedCell(controller, i);
			assertEquals(side, cell.getWidth());
			assertEquals(delays[i].length, cell.frames.size());
			for (int f = 0; f < delays[i].length; f++) {
				assertEquals(delays[i][f], cell.frames.get(f).delay);
				assertEquals(side, cell.frames.get(f).image.getWidth());
			}
		}
		// The last cell is c_slow's.
		assertEquals(CYAN, shown(cell));
		// c_slow's first frame lasts five seconds, so it is still showing here; on pause the cell
		// switches to the placeholder.
		controller.pause();
		assertEquals(PLACEHOLDER, shown(cell));
		controller.resume();
		assertEquals(CYAN, shown(cell));
	}

	@Test
	@Config(qualifiers = "w256dp")
	public void placeholderOfTheCellsOwnSizeStillShowsOnPause() throws Exception {
		ActivityController<MainActivity> controller = Background.start(Background.LAUNCHER);
		GifView cell = decodedCell(controller, 2);
		// The cell's width follows the screen qualifier, and the placeholder drawn on pause must
		// still cover the sampled point at this size.
		assertEquals(64, cell.getWidth());
		controller.pause();
		assertEquals(PLACEHOLDER, shown(cell));
	}

	@Test
	public void playbackStepsWrapsPausesAndStopsToTheFirstFrame() throws Exception {
		GifView cell = decodedCell(Background.start(Background.LAUNCHER), 2);
		// With two frames, nextFrame and prevFrame wrap around in both directions.
		cell.nextFrame();
		assertEquals(ORANGE, shown(cell));
		cell.nextFrame();
		assertEquals(CYAN, shown(cell));
		cell.prevFrame();
		assertEquals(ORANGE, shown(cell));
		// pause shows the placeholder but keeps the position, so play resumes on the orange frame;
		// stop rewinds to the first frame.
		cell.pause();
		assertEquals(PLACEHOLDER, shown(cell));
		cell.play();
		assertEquals(ORANGE, shown(cell));
		cell.stop();
		assertEquals(PLACEHOLDER, shown(cell));
		cell.play();
		assertEquals(CYAN, shown(cell));
	}

	@Test
	public void runningDecodeOfTheSameAssetInAnyCaseIsKeptAnotherAssetCancelsIt() throws Exception {
		GifView view = new GifView(RuntimeEnvironment.getApplication(), null);
		view.decodeGif(RuntimeEnvironment.getApplication(), "emojis/a_blink.gif", view, 48, 48);
		final GifDecoderWorkerTask task = GifView.getGifDecoderWorkerTask(view);
		// A non-null asset means doInBackground has started, so the task has a path to compare
		// with.
		Background.waitFor(() -> task.asset != null);

		assertFalse(GifView.cancelPotentialWork("EMOJIS/A_Blink.gif", view));
		// A request for the same asset in another case leaves the running task in place instead of
		// starting a new one.
		view.decodeGif(RuntimeEnvironment.getApplication(), "EMOJIS/A_Blink.gif", view, 48, 48);
		assertSame(task, GifView.getGifDecoderWorkerTask(view));
		assertFalse(task.isCancelled());

		assertTrue(GifView.cancelPotentialWork("emojis/b_square.gif", view));
		assertTrue(task.isCancelled());
	}
}
