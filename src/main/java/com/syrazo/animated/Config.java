/*
 * Application-wide constants: a logging tag, the emoji asset folder names, the GIF MIME type used
 * when sharing, candidate pixel sizes, and day counts that the temp-file cleanup converts to
 * milliseconds.
 */
package com.syrazo.animated;

public class Config  {
	public static final String DEBUG_TAG = "emoji";
	public static final String [] EMOJI_FILE_PREFIX = new String [] {"emojis"};
	protected static final String EMOJI_MIME_TYPE = "image/gif";
	public final static boolean ENLARGE_GIFS_IF_REQUIRED = true;
	public static final int[] EMOJI_SIZES_PX = new int[] {96, 144, 256};
	/**
	 * One day is 86,400,000 ms in the housekeeper's check.
	 */
	public static final int EMOJI_TMP_FILE_DELETE_CHECK_PERIOD_DAYS = 1;
	/**
	 * Seven days is 604,800,000 ms, which still fits in an int.
	 */
	public static final int MAX_EMOJI_TMP_FILE_AGE_DAYS =7;
	public  static final int FRAME_SKIP_INTERVAL = 5;
	public static final boolean SHOW_GIF_PLACEHOLDER = true;
	public static final int DAYS_UNTIL_RATE_PROMPT = 3;
	public static final int LAUNCHES_UNTIL_RATE_PROMPT = 7;
}
