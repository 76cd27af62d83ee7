package com.syrazo.animated;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Vector;

public class GifView extends View {
	public static final int IMAGE_TYPE_UNKNOWN = 0;
	public static final int IMAGE_TYPE_STATIC = 1;
	public static final int IMAGE_TYPE_DYNAMIC = 2;
	public int imageType = IMAGE_TYPE_UNKNOWN;
	private boolean playFlag = false;
	private Bitmap staticBitmap;
	protected Vector<GifFrame> frames=null;
	private int index;
	private long time;
	private int width;
	private int height;
	private Context context;
	static long last=0;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	// Shows the placeholder, then decodes the gif in a background task tied to this view.
	@SuppressLint("NewApi")
	public void decodeGif(Context context, String asset, GifView imageView, int width, int height) {
		if (cancelPotentialWork(asset, imageView)) {
			playFlag = false;
			frames = null;
			index = 0;
			try {
				imageView.setStaticBitmap(asset,width,height);
			} catch (IOException e) {
				e.printStackTrace();
			}
			GifDecoderWorkerTask task = new GifDecoderWorkerTask(context, width, height, imageView);

			WeakReference<GifDecoderWorkerTask> taskRef=new WeakReference<GifDecoderWorkerTask>(task);
			// The tag holds only a weak reference, so once the task is collected,
			// getGifDecoderWorkerTask returns null and a new decode may start.
			imageView.setTag(taskRef);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { asset });
			} else {
				task.execute(new String[] { asset });
			}

		}
	}

	/**
	 * Returns true if the current decoding has been canceled or if there was no
	 * decoding in progress on this view. Returns false if the decoding in
	 * progress deals with the same asset. The decoding is not stopped in that
	 * case.
	 */
	public static boolean cancelPotentialWork(String data, GifView imageView) {
		boolean shouldStart = true;// Go And Create New Task.

		GifDecoderWorkerTask gifDecoderWorkerTask = getGifDecoderWorkerTask(imageView);
		if (gifDecoderWorkerTask != null) {
			String gifViewData = gifDecoderWorkerTask.asset;///Get The asset from the other same type of task.
			// The comparison ignores case, so the same asset name in a different case keeps the
			// running task.
			if ((gifViewData == null) || (!gifViewData.equalsIgnoreCase(data))) {
				gifDecoderWorkerTask.cancel(true);

			} else {
				// The same asset is already being decoded.
				shouldStart = false;
			}
		}
		return shouldStart;
	}

	/**
	 * @param imageView
	 *            Any imageView
	 * @return Retrieve the currently active decoding task (if any) associated
	 *         with this imageView. null if there is no such task.
	 */
	static GifDecoderWorkerTask getGifDecoderWorkerTask(GifView imageView) {
		if (imageView != null) {
			// The tag must be null or this reference type; any other tag object makes this cast
			// throw ClassCastException.
			WeakReference<GifDecoderWorkerTask> weakReference = (WeakReference<GifDecoderWorkerTask>) imageView.getTag();
			if (weakReference != null)
			{
				return weakReference.get();
			}
		}
		return null;
	}
	
	public void setFrames(Vector<GifFrame> frames) {
		this.frames = frames;
		// New frames start playing at once.
		play();
	}
	
	public void setStaticBitmap(String filePath,int width,int height) throws IOException {
		Bitmap pic=BitmapFactory.decodeResource(context.getResources(), R.drawable.placeholder);		
		// The placeholder is scaled to the requested size, and setGif sizes the view from it; the
		// layout params are AbsListView's, for a list or grid parent.
		Bitmap image=Bitmap.createScaledBitmap(pic, width, height, false);
		// At the same size createScaledBitmap returns pic itself, which is then kept.
		if(image!=pic)
			pic.recycle();
		setGif(filePath, image);
	}

	private void setGif(String filePath, Bitmap cacheImage) {
		imageType = IMAGE_TYPE_UNKNOWN;
		playFlag = false;
		staticBitmap=cacheImage;
		width = staticBitmap.getWidth();
		height = staticBitmap.getHeight();
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width, height);
		this.setLayoutParams(lp);
	}

	/**
	 * Sets the image.
	 */
	public void setStaticImage(Bitmap image) {
		staticBitmap = image;
		width = staticBitmap.getWidth();
		height = staticBitmap.getHeight();
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (playFlag && (frames != null)) {
			long now = System.currentTimeMillis();
			// The clock advances by the frame's delay, not to the current time, so time lost
			// between draws carries over and later frames catch up one per draw. Example: delay
			// 100, time 1000, now 1250 gives time 1100 and the next frame, and the following draw
			// is still behind and advances again.
			if (time + frames.get(index).delay < now) {
				time += frames.get(index).delay;
				incrementFrameIndex();
			}
			Bitmap bitmap = frames.get(index).image;
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, 0, 0, null);
			}
			// Invalidating from inside onDraw schedules another draw, which keeps the animation
			// running while playFlag is set.
			invalidate();
		} else if (staticBitmap != null) {
			canvas.drawBitmap(staticBitmap, 0, 0, null);
		}
	}

	private void incrementFrameIndex() {
		if (frames == null) {
			return;
		}
		index++;
		if (index >= frames.size()) {
			index = 0;
		}
	}

	private void decrementFrameIndex() {
		if (frames == null) {
			return;
		}
		index--;
		if (index < 0) {
			index = frames.size() - 1;
		}
	}

	public void play() {
		// Restarting the clock gives the current frame its full delay after a pause.
		time = System.currentTimeMillis();
		playFlag = true;
		invalidate();
	}

	public void pause() {
		playFlag = false;
		invalidate();
	}

	public void stop() {
		playFlag = false;
		// Unlike pause, stop also rewinds to the first frame.
		index = 0;
		invalidate();
	}

	public void nextFrame() {
		if (frames == null) {
			return;
		}
		incrementFrameIndex();
		invalidate();
	}

	public void prevFrame() {
		if (frames == null) {
			return;
		}
		decrementFrameIndex();
		invalidate();
	}
}
