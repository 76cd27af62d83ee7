/*
 * Lists the emoji files of one asset subfolder and serves each as a GifView in a grid. The
 * constructor sorts the file names and looks up each title in a string resource named after the
 * folder and file. The cell width must be set before the adapter is attached, because getView
 * passes it to decodeGif as both dimensions.
 */
package com.syrazo.animated;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class EmojisAdapter extends BaseAdapter {
	
	/**
	 * Filled once in the constructor and never changed afterwards, so positions stay stable.
	 */
	private final ArrayList<Emoji> emojis = new ArrayList<Emoji>();
    private Context context;
	private int mEmojiWidth;
	private String mEmojiAssetSubFolder;
	private int mTitleTextColor;



    public EmojisAdapter(Context context, String emojiAssetSubFolder, int titleTextColor ) throws IOException {
    	this.context = context;
    	mTitleTextColor = titleTextColor;
    	mEmojiAssetSubFolder = emojiAssetSubFolder;
    	
    	// load emojis from there, order them alphabetically
    	AssetManager assetManager = context.getAssets();
    	String[] emojiFileNames = assetManager.list(emojiAssetSubFolder);
    	// Sorting uses String natural order, which is case-sensitive, so uppercase names sort
    	// before lowercase ones.
    	Arrays.sort(emojiFileNames);
        for (String emojiFileName : emojiFileNames) {
        	// Strips the extension at the last dot: "smile.gif" becomes "smile".
        	String name = emojiFileName.substring(0, emojiFileName.lastIndexOf("."));
        	// For folder "emojis" this looks for a string resource named "emojis_smile"; a missing
        	// resource gives 0, and the title becomes an empty string.
        	int resId = context.getResources().getIdentifier(emojiAssetSubFolder+"_"+name, "string", context.getPackageName());
        	String title;
        	if (resId != 0) {
        		title = context.getString(resId);
        	} else {
        		title = "";
        	}
        	Emoji e = new Emoji (title, emojiAssetSubFolder, emojiFileName);
        	emojis.add(e);
        }

    }
    
    /**
     * Called by the fragment after layout, before the adapter is set on the grid.
     */
    public void setEmojiWidth(int width) {
    	mEmojiWidth = width;
    }
    
    public void setTitleTextColor(int color) {
    	mTitleTextColor = color;
    }

    @Override
    public int getCount() { return emojis.size(); }

    @Override
    public Emoji getItem(int position) { return emojis.get(position); }

    @Override
    public long getItemId(int position) { return position;}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is given; the item layout's root must be a GifView
        // for the cast below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.emoji_grid_item, null);
        }
        GifView gifView = (GifView) convertView;
        Emoji emoji = getItem(position);

        Log.i(Config.DEBUG_TAG, "emoji file: " + mEmojiAssetSubFolder +"/" + emoji.getFileName());
        String filePath = mEmojiAssetSubFolder +"/" + emoji.getFileName();
        
        // Both requested dimensions are the column width, which makes each cell square.
        gifView.decodeGif(context, filePath, gifView, mEmojiWidth, mEmojiWidth);
        return convertView;
    }
}
