/*
 * Pager adapter with one EmojiSetFragment per asset folder, all sharing one observable style flag.
 * Each fragment it creates is registered as an observer, so notifyStyleChanged reaches every
 * fragment made so far.
 */
package com.syrazo.animated;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Observable;

public class EmojiSetsAdapter extends FragmentPagerAdapter   {
		private String [] mAssetFolders;
		private MyObservable mObservable;
		
		/**
		 * setChanged is called only when the flag actually flips, so notifyObservers does nothing
		 * for a repeated value.
		 */
		public class MyObservable extends Observable {
			private boolean mBlackBackground;
			
			public boolean isBlackBackground() {
				return mBlackBackground;
			}
			
			public void setStyle(boolean blackBackground) {
				if (mBlackBackground != blackBackground) {
					mBlackBackground = blackBackground;
					setChanged();
				}
			}
			public MyObservable(boolean blackBackground) {
				super();
				setStyle(blackBackground);
			}
			
		}
		
		
		public EmojiSetsAdapter(Context context, FragmentManager fm, String[] assetFolders, boolean blackBackground) {
			super(fm);
			mAssetFolders = assetFolders;
			mObservable = new MyObservable(blackBackground);
		}


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as removed on a data change, so its
            // fragments are recreated.
            return POSITION_NONE;
        }


		@Override
		public int getCount() {
			return mAssetFolders.length;
		}

		@Override
		public Fragment getItem(int position) {
			// A new fragment starts with the current style and then subscribes for later changes.
			EmojiSetFragment fragment = EmojiSetFragment.newInstance(mAssetFolders[position], mObservable.isBlackBackground());
			mObservable.addObserver(fragment);
			return fragment; 

		}


		/**
		 * To be called by the user of this class, when the desired style (white on black VS black on white) changes.
		 * @param blackBackground  True, if black screen color is desired
		 */
		public void notifyStyleChanged(boolean blackBackground) {
			mObservable.setStyle(blackBackground);
			mObservable.notifyObservers();
		}
	}
