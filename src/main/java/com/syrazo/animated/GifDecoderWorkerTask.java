/*
 * Turns a GIF asset into a list of timed frames for a GifView, off the main thread. doInBackground
 * reads the whole asset into memory, decodes it with Glide's StandardGifDecoder fed by
 * NewBitmapProvider, and copies each frame at the cell size. onPostExecute hands the list over
 * only if the view still reports this task as its own. The view is held weakly and only the
 * application context is kept, so the task holds no strong reference to the view or to an
 * activity.
 */
package com.syrazo.animated;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * Decodes every frame of a GIF asset in the background, each scaled to the cell size, and hands
 * them to the GifView that still carries this task. On a read or decode error the view keeps its
 * placeholder.
 */
public class GifDecoderWorkerTask extends AsyncTask<String, Void, Vector<GifFrame>> {
	// The asset path, set once the task runs; null before that.
	String asset;
	private final Context mContext;
	private final int mWidth;
	private final int mHeight;
	private final WeakReference<GifView> mGifViewReference;

	public GifDecoderWorkerTask(Context context, int width, int height, GifView gifView) {
		mContext = context.getApplicationContext();
		mWidth = width;
		mHeight = height;
		mGifViewReference = new WeakReference<GifView>(gifView);
	}

	@Override
	protected Vector<GifFrame> doInBackground(String... params) {
		// Stored first so that GifView can compare a running task's asset with a new request.
		asset = params[0];
		try {
			InputStream in = mContext.getAssets().open(asset);
			// The decoder takes the whole file as one byte array, so the stream is copied in 1 KB
			// chunks until read returns -1.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, read);
			}
			in.close();
			StandardGifDecoder decoder = new StandardGifDecoder(new NewBitmapProvider());
			// Any status other than OK gives null, and the view keeps its placeholder.
			if (decoder.read(bytes.toByteArray()) != GifDecoder.STATUS_OK) {
				return null;
			}
			Vector<GifFrame> frames = new Vector<GifFrame>();
			// Cancellation is checked once per frame. A cancelled run returns the frames made so
			// far, but AsyncTask then calls onCancelled instead of onPostExecute, so those frames
			// are never shown.
			for (int i = 0; i < decoder.getFrameCount() && !isCancelled(); i++) {
				// advance moves to the next frame and must come before getNextFrame; the delay
				// read after it belongs to that same frame.
				decoder.advance();
				int delay = decoder.getNextDelay();
				Bitmap frame = decoder.getNextFrame();
				// One frame that fails to decode drops the whole GIF rather than leaving a gap in
				// the animation.
				if (frame == null) {
					return null;
				}
				// The decoder reuses its bitmap, so each frame is copied by scaling it.
				frames.add(new GifFrame(Bitmap.createScaledBitmap(frame, mWidth, mHeight, false), delay));
			}
			return frames;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Vector<GifFrame> frames) {
		GifView gifView = mGifViewReference.get();
		// Null frames, a collected view, or a view that now carries another task all leave the
		// view unchanged.
		if (frames != null && gifView != null
				&& GifView.getGifDecoderWorkerTask(gifView) == this) {
			gifView.setFrames(frames);
		}
	}

	/**
	 * Gives the decoder new bitmaps and arrays; nothing is pooled.
	 */
	private static class NewBitmapProvider implements GifDecoder.BitmapProvider {
		public Bitmap obtain(int width, int height, Bitmap.Config config) {
			return Bitmap.createBitmap(width, height, config);
		}

		/**
		 * Nothing is kept for reuse; released buffers are left to the garbage collector.
		 */
		public void release(Bitmap bitmap) {
		}

		public byte[] obtainByteArray(int size) {
			return new byte[size];
		}

		public void release(byte[] bytes) {
		}

		public int[] obtainIntArray(int size) {
			return new int[size];
		}

		public void release(int[] array) {
		}
	}
}
