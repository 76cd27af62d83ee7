/*
 * Starts background loading of an asset into an ImageView while avoiding duplicate work for the
 * same view. loadBitmap first asks cancelPotentialWork whether a task already bound to the view
 * covers the same folder-plus-path key. If none does, it creates a task and installs an
 * AsyncDrawable that holds only a weak reference to it. It then executes the task with the folder
 * and path as separate arguments.
 */
package com.syrazo.animated;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class BitmapWorker {

	public static void loadBitmap(Context context, String assetFolder, String assetPath, ImageView imageView, int targetWidth,
			int targetHeight) {
		
		// The key is the plain concatenation of folder and path, with no separator added.
		if (BitmapWorker.cancelPotentialWork(assetFolder+assetPath, imageView)) {
		    final BitmapWorkerTask task = new BitmapWorkerTask(context, imageView, targetWidth, targetHeight);
		    final AsyncDrawable asyncDrawable =
		            new AsyncDrawable(context.getResources(), null, task);
		    
		    // The placeholder is set before execute, so the view already carries its task when the
		    // background work begins.
		    imageView.setImageDrawable(asyncDrawable);
		    task.execute(assetFolder, assetPath);
		}
	}
	
	
    /**
     * Returns true when new work should start: either no task is bound to the view, or the bound
     * task was for a different key and has been cancelled.
     */
    public static boolean cancelPotentialWork(String assetFolderAndPath, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = BitmapWorkerTask.getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final String mData = bitmapWorkerTask.mData;
            // If bitmapData is not yet set or it differs from the new data
            if (!assetFolderAndPath.equalsIgnoreCase(mData)) {
                // Cancel previous task
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }
    
    
    /**
     * A drawable with no bitmap, used as a placeholder that ties an ImageView to its loading task
     * without keeping that task alive.
     */
    static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference =
                new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        /**
         * May return null once the task has been garbage collected.
         */
        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }	
}
