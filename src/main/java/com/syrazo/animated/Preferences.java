/*
 * Names the shared-preferences file and its keys; MainActivity uses the file name and the
 * background and notification keys.
 */
package com.syrazo.animated;

public class Preferences {
	
	static final String PREFERENCES_NAME = "emoji_defaults";
	static final String KEY_BLACK_BG = "black_bg";
	static final String KEY_APP_IN_NOTIFICATION_BAR = "app_in_notification_bar";
	static final String KEY_OLD_FILES_DELETE_TIME = "old_files_delete_time";
	static final String KEY_RATE_LAUNCH_COUNT = "rate_launch_count";
	static final String KEY_RATE_FIRST_LAUNCH_TIME = "rate_first_launch_time";
	static final String KEY_RATE_DONT_SHOW_AGAIN = "rate_dont_show_again";
	
}
