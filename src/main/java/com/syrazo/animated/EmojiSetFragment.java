/*
 * Shows the emojis of one asset subfolder in a grid, styled dark or light. Arguments set by
 * newInstance are read in onCreate before onCreateView builds the adapter. The adapter is attached
 * only after the first layout pass, because each cell's width depends on the grid's measured
 * width. Clicks go to the hosting activity, and pause/resume stop or restart every GifView
 * currently in the grid. update() reacts to style changes pushed by the pager's observable.
 */
package com.syrazo.animated;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

public class EmojiSetFragment extends Fragment implements Observer {
	
	/**
	 * The hosting activity must implement this, because item clicks cast getActivity() to it.
	 */
	public interface OnEmojiSelectedListener   {
		public void onEmojiSelected(Emoji emoji);
	}
	private String mAssetSubfolder;
	private boolean mBlackBackground;
	private int mDarkColor;
	private int mLightColor;
	private GridView mEmojisGrid;
	
	
	/**
	 * Values go into the arguments bundle, so they are still there when the framework recreates
	 * the fragment.
	 */
	public static EmojiSetFragment newInstance(String assetSubfolder, boolean blackBackground) {
		EmojiSetFragment f = new EmojiSetFragment();
		// Supply the asset subfolder and style as arguments.
		Bundle args = new Bundle();
		args.putString("assetSubfolder", assetSubfolder);
		args.putBoolean("blackBackground", blackBackground);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		mAssetSubfolder = args.getString("assetSubfolder");
		mBlackBackground = args.getBoolean("blackBackground");
		// Both colors are read once here and then swapped between background and text depending on
		// the style.
		mDarkColor = getResources().getColor(R.color.dark_color);
		mLightColor = getResources().getColor(R.color.light_color);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only views that currently exist are visited, and each child must be a GifView or the
		// cast fails.
		for(int i = 0; i < mEmojisGrid.getChildCount(); i++) {
			GifView gifView = (GifView)mEmojisGrid.getChildAt(i);
			gifView.stop();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		for(int i = 0; i < mEmojisGrid.getChildCount(); i++) {
			GifView gifView = (GifView) mEmojisGrid.getChildAt(i);
			gifView.play();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// Text uses the opposite color to the background: light titles on a dark grid and dark
			// titles on a light one.
			final EmojisAdapter adapter = new EmojisAdapter(getActivity(), mAssetSubfolder, mBlackBackground ? mLightColor : mDarkColor);
			mEmojisGrid = (GridView)inflater.inflate(R.layout.emoji_grid, null);
			mEmojisGrid.setBackgroundColor(mBlackBackground ? mDarkColor : mLightColor);
			// the emoji width is known only once the grid has been laid out
			ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					// For example, a 720 px grid with 3 columns gives 240 px per emoji, which is
					// used for both width and height.
					int emojiWidth = mEmojisGrid.getWidth()/getResources().getInteger(R.integer.grid_num_columns); 
					
					
					adapter.setEmojiWidth(emojiWidth);
					mEmojisGrid.setAdapter(adapter);
					// The listener removes itself, so the adapter is set only once; the method
					// name differs before Jelly Bean.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						mEmojisGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);	
					} else {
						mEmojisGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}
			};
			mEmojisGrid.getViewTreeObserver().addOnGlobalLayoutListener(listener);
			
			mEmojisGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterview, View v,
						int position, long id) {
					// The position maps directly into the adapter's sorted emoji list.
					Emoji e = adapter.getItem(position);
					((OnEmojiSelectedListener)getActivity()).onEmojiSelected(e);
				}
			});
		
		} catch (IOException e) {
			// Listing the asset folder failed; the error is shown as a toast.
			Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return mEmojisGrid;
	}
	
	/**
	 * Called by  EmojiSetsAdapter when its user changes the style from normal to reversed or vice versa.
	 * We then adjust our colors accordingly.
	 */
	@Override
	public void update(Observable observable, Object data) {
		// The new style is read from the observable itself rather than from the data argument.
		mBlackBackground = ((EmojiSetsAdapter.MyObservable)observable).isBlackBackground();
		mEmojisGrid.setBackgroundColor(mBlackBackground ? mDarkColor: mLightColor);
		((EmojisAdapter)mEmojisGrid.getAdapter()).setTitleTextColor(mBlackBackground ? mLightColor : mDarkColor);
		((EmojisAdapter)mEmojisGrid.getAdapter()).notifyDataSetInvalidated();
	}
}
