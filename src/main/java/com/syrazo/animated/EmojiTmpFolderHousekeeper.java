/*
 * Deletes files in the emoji temp folder that are older than the configured age, working on a
 * background thread. A successful run stores the current time in preferences, and
 * isTimetoDeleteOldFiles compares that time with the check period. getTmpEmojiFolder creates the
 * folder as needed: a subfolder named after the package inside the public Pictures directory.
 */
package com.syrazo.animated;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

public class EmojiTmpFolderHousekeeper extends AsyncTask<Void, Void, Integer> {
		File mTmpFolder;
		private SharedPreferences mPreferences;

		public EmojiTmpFolderHousekeeper(Context context ) throws IOException {
			this.mTmpFolder = EmojiTmpFolderHousekeeper.getTmpEmojiFolder(context);
			mPreferences = context.getSharedPreferences(Preferences.PREFERENCES_NAME, Context.MODE_PRIVATE);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// For example, 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, so any file modified more
			// than a week ago qualifies.
			long ageLimit = System.currentTimeMillis() - Config.MAX_EMOJI_TMP_FILE_AGE_DAYS*24*60*60*1000;
			int deletedCount = 0;
			FilenameFilter filter = new FilenameFilter() {
		     	 
			     public boolean accept(File dir, String name) {
			        File file= new File(dir, name);
			        // File age is judged only by last-modified time.
			        return file.lastModified()<ageLimit;
			     }
			 };
			try {
				// If listFiles returns null, the length access throws, and the catch below reports
				// -1.
				File[] filesToDelete = mTmpFolder.listFiles(filter);
				Log.i(Config.DEBUG_TAG, filesToDelete.length+" old emoji files to be deleted");
				for (File file: filesToDelete){
					boolean success = file.delete();
					Log.v(Config.DEBUG_TAG, "success:"+success + " deleting old emoji file:" + file.getAbsolutePath());
					if (success) {
						deletedCount++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// -1 tells onPostExecute not to record a delete time, so the next check tries
				// again.
				return -1;
			}
			return deletedCount;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Zero deleted files still counts as a completed run.
			if (result>=0) {  /// done deleting files, at least partially
				// update the shared preferences with now, as the last delete time.
				SharedPreferences.Editor edit = mPreferences.edit();
				edit.putLong(Preferences.KEY_OLD_FILES_DELETE_TIME, System.currentTimeMillis());
				edit.commit();
			}
		}

		public static File getTmpEmojiFolder(Context context) throws IOException {
			File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if(!folder.exists()) {
	            folder.mkdirs();
			}
			File myfolder = new File(folder , context.getPackageName()); 
	        if(!myfolder.exists()) {
	            myfolder.mkdirs();
	        }
	        return myfolder;
		}

		public boolean isTimetoDeleteOldFiles() {
			// With no stored time the default is 0, so the first check always returns true.
			long last = mPreferences.getLong(Preferences.KEY_OLD_FILES_DELETE_TIME,  0);
			long now = System.currentTimeMillis();
			Log.v(Config.DEBUG_TAG, "Checking the time elapsed since last deletion of tmp emoji files: "+ ((now-last)/1000) + " seconds");
			// With a one-day period, a last run at time T makes this true only once now exceeds T
			// + 86,400,000 ms.
			if ( now > last + Config.EMOJI_TMP_FILE_DELETE_CHECK_PERIOD_DAYS * 24*60*60*1000 ) {
				return true;
			} 
			return false;
		}
	}
