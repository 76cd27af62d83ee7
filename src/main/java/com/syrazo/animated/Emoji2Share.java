package com.syrazo.animated;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

/**
 * Writes an emoji asset to a temp file on a worker thread, then hands its file Uri back on the
 * thread that made the Handler.
 */
public class Emoji2Share {
	final int WHAT_OK = 1;
	final int WHAT_ERROR = 2;
	private Context mContext;
	private String mAssetFolder;
	private final String mAssetName;
	private final boolean mBlackBackground;

	public Emoji2Share(Context context, String assetFolder, String assetName, boolean blackBackground) {
		mContext = context;
		mAssetName = assetName;
		mAssetFolder = assetFolder;
		mBlackBackground = blackBackground;
	}

	/**
	 * Copy image to tmp folder and return the Uri to it.
	 * Useful in those case, when given target app expects a Uri to the image.
	 * Invoked on the UI thread, because it replies asynchronously, on the UI thread also.
	 */
	public void returnImage(final Activity activity) {
		// The Handler binds to the calling thread's Looper, so this must run on a thread that has
		// one, such as the UI thread.
		final Handler handler = new Handler(new Handler.Callback () {
			public boolean handleMessage(Message msg) {
				// Once the activity is finishing, the reply is dropped, so no result is set and no
				// toast is shown.
				if (activity.isFinishing()) {
					return true;
				}
				if (msg.what == WHAT_OK) {
					Uri uriToImage = (Uri)msg.obj;
					Intent data = new Intent();
					data.setDataAndType(uriToImage, Config.EMOJI_MIME_TYPE);
					activity.setResult(Activity.RESULT_OK, data);
					activity.finish();
				} else {
					// display error
					Toast.makeText(mContext, R.string.error_has_occured, Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});
		InsertImageRunnable runnable = new InsertImageRunnable(handler);
		new Thread(runnable).start();
	}

	/**
	 * Copy image to tmp folder and offer it to other apps through a share chooser.
	 * Invoked on the UI thread, because it replies asynchronously, on the UI thread also.
	 */
	public void share() {
		// Same thread rule as returnImage. Here the reply opens a chooser for ACTION_SEND with the
		// file as EXTRA_STREAM.
		final Handler handler = new Handler(new Handler.Callback () {
			public boolean handleMessage(Message msg) {
				if (msg.what == WHAT_OK) {
					Uri uriToImage = (Uri)msg.obj;

					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
					shareIntent.setType(Config.EMOJI_MIME_TYPE);
					mContext.startActivity(Intent.createChooser(shareIntent, mContext.getResources().getText(R.string.send_to)));
				} else  {
					// display error
					Toast.makeText(mContext, R.string.error_has_occured, Toast.LENGTH_SHORT).show();
				} 
				return true;
			}
		});
		InsertImageRunnable runnable = new InsertImageRunnable(handler);
		new Thread(runnable).start();
	}


	/**
	 * Sends exactly one message, WHAT_OK with the Uri in obj or WHAT_ERROR, whether the copy
	 * succeeds, fails or throws.
	 */
	private class InsertImageRunnable implements Runnable {
		private Message mMessage;

		public InsertImageRunnable(Handler handler ) {
			// The message is taken in the constructor, on the Handler's thread, and is sent once
			// from run.
			mMessage = handler.obtainMessage();
		}

		public void run() {
			try {
				File emojifolder = EmojiTmpFolderHousekeeper.getTmpEmojiFolder(mContext); 
				// createTempFile picks a new unique name each call, so shares never overwrite each
				// other's files.
				File imageFile = File.createTempFile( "image", ".gif", emojifolder);
				Emoji em = new Emoji("", mAssetFolder , mAssetName);
				boolean success = em.copyFileFromAssets(mContext, imageFile.getAbsolutePath());
				if (success) {
					Uri uri = Uri.fromFile(imageFile);
					mMessage.obj = uri;
					mMessage.what = WHAT_OK;
				} else {
					mMessage.what = WHAT_ERROR;
				}
			} catch (Exception e) {
				mMessage.what = WHAT_ERROR;
				e.printStackTrace();
			}
			mMessage.sendToTarget();
		}
	}

	public enum Size {
		Small, Medium, Large
	}
}
