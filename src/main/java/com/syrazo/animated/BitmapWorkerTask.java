/*
 * Loads one emoji image off the main thread and shows it in an ImageView at a given size. The view
 * is held through a WeakReference, and the application context is kept in place of the given one,
 * so a pending task holds no strong reference to the view or to an activity. The task knows
 * whether it still owns the view through the AsyncDrawable that BitmapWorker puts into the view.
 * getBitmapWorkerTask reads that link back, and onPostExecute sets the bitmap only when the link
 * still points to this task.
 */
package com.syrazo.animated;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Decodes an emoji asset at the target size in the background and shows it in the ImageView,
 * if the view still shows this task's AsyncDrawable.
 */
public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
	// Folder plus path of the asset, set once the task runs; null before that.
	String mData;
	private final Context mContext;
	private final WeakReference<ImageView> mImageViewReference;
	private final int mTargetWidth;
	private final int mTargetHeight;

	public BitmapWorkerTask(Context context, ImageView imageView, int targetWidth, int targetHeight) {
		mContext = context.getApplicationContext();
		mImageViewReference = new WeakReference<ImageView>(imageView);
		mTargetWidth = targetWidth;
		mTargetHeight = targetHeight;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Set before decoding so that a new request can be compared with the running task's asset.
		// params must hold the folder first and then the file name.
		mData = params[0] + params[1];
		try {
			return new Emoji("", params[0], params[1]).getImagebitmap(mContext, mTargetWidth, mTargetHeight);
		} catch (IOException e) {
			// A read failure returns null, which onPostExecute ignores, so the view keeps its
			// placeholder.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		ImageView imageView = mImageViewReference.get();
		// The identity check drops the result when the view has since been given another request's
		// drawable.
		if (bitmap != null && imageView != null && getBitmapWorkerTask(imageView) == this) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * @return the task of the view's AsyncDrawable, or null if the view shows none.
	 */
	static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			// Any other drawable, including the finished bitmap, means that no task is pending for
			// the view.
			if (drawable instanceof BitmapWorker.AsyncDrawable) {
				return ((BitmapWorker.AsyncDrawable) drawable).getBitmapWorkerTask();
			}
		}
		return null;
	}
}
