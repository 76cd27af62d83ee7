/*
 * Hosts a pager of emoji sets and sends a tapped emoji either to a share flow or back to the
 * calling app, when another app started it with a get-content or pick request for an image type.
 * Two boolean settings, dark background and notification-bar shortcut, live in shared preferences.
 * onCreate reads them to choose the theme, the action-bar color and whether the notification is
 * shown. The options menu toggles them, writes them back and passes the background flag to the
 * adapter. onStart may start a cleanup task, and the public methods taking a View open market
 * searches, a share chooser or a help dialog.
 */
package com.syrazo.animated;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class MainActivity extends ActionBarActivity implements EmojiSetFragment.OnEmojiSelectedListener{

	private static final String APP_PACKAGE_NAME = "com.syrazo.animated";
	private static final String APP_TITLE = "Emoji World";
	private static final String APP_EMAIL_SUBJECT = " - Finally, They're Animated!";
	private static final String APP_EMAIL_BODY = "Hey! Check out this new app I found.  It has the best Animated Emojis! ";
	private static final String EMAIL = "support@app.example";
	private static final String TWITTER = "https://social.example/appmaker";
    private static final String MARKET_DETAILS_URL = "https://market.android.com/details?id=";
    /**
     * The same id is used to post and to cancel, so turning the setting on or off replaces or
     * removes one single notification.
     */
    private static final int NOTIFICATION_ID = 0;
    
    private ViewPager mPager;
    private EmojiSetsAdapter mAdapter;
	private SharedPreferences mSharedPrefs;
	/**
	 * Set only in onCreate from the launching intent; onEmojiSelected reads it to choose between
	 * returning the emoji and sharing it.
	 */
	private boolean mPickImage = false;
	private int darkColor;
	private int lightColor;
		 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The preferences are opened before super.onCreate because the theme chosen next depends
		// on the stored dark-background flag; a missing key counts as light.
		mSharedPrefs = getSharedPreferences(Preferences.PREFERENCES_NAME, MODE_PRIVATE);
		boolean isDark=mSharedPrefs.getBoolean(Preferences.KEY_BLACK_BG, false);
		// The theme must be set before the content view.
		if(isDark)
			setTheme(R.style.Theme_Base_AppCompat);
		else
			setTheme(R.style.Theme_Base_AppCompat_Light);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Both colors are read once here; the action bar below gets the dark or light one from the
		// flag at create time.
		darkColor=getResources().getColor(R.color.dark_color);
        lightColor=getResources().getColor(R.color.light_color);	
		// Custom Action Bar Stuff Start
		ActionBar actionbar = getSupportActionBar();
		
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setDisplayShowTitleEnabled(false);
		// The home icon and title are hidden so that the custom view, a center-cropped banner
		// image, fills the bar.
		actionbar.setDisplayShowCustomEnabled(true);
		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageDrawable(getResources().getDrawable(R.drawable.emojibar));
		actionbar.setCustomView(image);
		// Custom Action Bar Stuff END
        Intent intent = getIntent();
	    String action = intent.getAction();
	    String type = intent.getType();
	    if(Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action))
	    {
	        // Launched by another app to pick an image: return the emoji instead of sharing it.
	    	if (type != null && type.startsWith("image/")) 
	    	{
	    		mPickImage = true;
	    	}
	    }
		
		mPager = (ViewPager) findViewById(R.id.emojiset_pager);
		// The adapter gets the file prefix from Config and the background flag as it is now; later
		// changes reach it through notifyStyleChanged.
		mAdapter = new EmojiSetsAdapter(this, getSupportFragmentManager(), Config.EMOJI_FILE_PREFIX, getIsBlackBackground());
		
		mPager.setAdapter(mAdapter);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(!getIsBlackBackground() ? lightColor :darkColor));
		
        // Applies the stored notification setting on every create; with no stored value it
        // defaults to true, so a first launch posts the notification.
        setupNotification(getIsAppInNotification());
        
        AppRater.app_launched(this);
	}
	
	
	@Override
	public void onStart() {

	    super.onStart();

	    try {
	    	// The constructor can throw IOException, in which case the stack trace is printed and
	    	// a short toast shows the message. The task only runs when its own time check reports
	    	// that old files are due.
	    	EmojiTmpFolderHousekeeper task = new EmojiTmpFolderHousekeeper(this);
	     
	    	 if(task.isTimetoDeleteOldFiles()){
	    		task.execute();
	    	 }
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.error_has_occured)+e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	    
	   
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		menu.findItem(R.id.itemBlackBackground).setChecked(mSharedPrefs.getBoolean(Preferences.KEY_BLACK_BG, false));
		editor.commit();
		boolean isBlack = getIsBlackBackground();
		boolean isNotif = getIsAppInNotification();
		// Writes both values back, so keys that were missing are now stored with their defaults:
		// false for the background, true for the notification.
		savePrefs(isBlack,isNotif);
		
		//set the selected item to match the stored preference
		menu.findItem(R.id.itemAppInNotificationBar).setChecked(isNotif);
		return true;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		if(item.getItemId() == R.id.itemAppInNotificationBar)
		{
			// Checkable options-menu items do not toggle themselves, so the state is flipped here
			// and the new value is both stored and applied at once.
			item.setChecked(!item.isChecked());
			boolean val=item.isChecked();
			editor.putBoolean(Preferences.KEY_APP_IN_NOTIFICATION_BAR, val);
			setupNotification(val);
		}
		if(item.getItemId() == R.id.itemBlackBackground)
		{
			item.setChecked(!item.isChecked());
			// The activity theme is only read in onCreate; here the new value reaches the pager
			// through notifyStyleChanged below.
			editor.putBoolean(Preferences.KEY_BLACK_BG, item.isChecked());
		}
		if(item.getItemId() == R.id.requestEmoji)
		{
			// A mailto URI with a fixed subject and an empty body, opened with ACTION_VIEW.
			String URI = "mailto:"+EMAIL+
					"?subject=Request Emoji&body=";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri data = Uri.parse(URI);

			intent.setData(data);
			startActivityOrToast(intent);
	        
		}
		
		if(item.getItemId() == R.id.twitter)
		{
	        Intent i = new Intent(Intent.ACTION_VIEW);
	        i.setData(Uri.parse(TWITTER));
	        startActivityOrToast(i);
		}
		
		// Every menu item, the link items included, ends here. Pending edits are committed, both
		// flags are re-read and rewritten, and the adapter is notified even when the background
		// did not change.
		editor.commit();
		boolean isBlack = getIsBlackBackground();
		boolean isNotif = getIsAppInNotification();
		savePrefs(isBlack,isNotif);
		
		mAdapter.notifyStyleChanged(isBlack);
		
		return true;
	}
	
	// Shows or removes the ongoing notification that reopens the app.
	private void setupNotification(boolean val)
	{
		NotificationManager
        notificationManager = (NotificationManager) 
          getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

      if (val) {
    	  Intent intent = new Intent(getApplicationContext(), MainActivity.class);
          // Tapping the notification starts this activity. Ongoing with auto-cancel off, it stays
          // until setupNotification(false) cancels it.
          PendingIntent pendingIntent = PendingIntent.getActivity(
                      getApplicationContext(), 
                      0, 
                      intent, 
                      0);

          // Build notification
    	  NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
    	  .setOngoing(true)
    	  .setAutoCancel(false)
    	  .setContentTitle(getString(R.string.app_name))
    	  .setContentText(getString(R.string.notification_message))
    	  .setSmallIcon(R.drawable.syrazo)
    	  .setContentIntent(pendingIntent);
          

          Notification notification = notificationBuilder.build();

          notificationManager.notify(NOTIFICATION_ID, notification);
      } else {
        notificationManager.cancel(NOTIFICATION_ID);
      }
	}
	
	public boolean getIsBlackBackground() {
		return mSharedPrefs.getBoolean(Preferences.KEY_BLACK_BG,false);		
	}
	
	public boolean getIsAppInNotification()
	{
		// The notification setting defaults to true, while the background flag defaults to false.
		return mSharedPrefs.getBoolean(Preferences.KEY_APP_IN_NOTIFICATION_BAR, true);
	}

	private void savePrefs(boolean isBlack,boolean isNotif)
	{
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean(Preferences.KEY_BLACK_BG, isBlack);
		editor.putBoolean(Preferences.KEY_APP_IN_NOTIFICATION_BAR, isNotif);
		// commit writes synchronously on the calling thread and returns whether the write
		// succeeded.
		editor.commit();
	}

	@Override
	public void onEmojiSelected(Emoji e) {
		// The share helper gets the chosen emoji's asset sub-folder, its file name and the current
		// background flag.
		Emoji2Share share = new Emoji2Share(this, e.getAssetSubFolder(), e.getFileName(), getIsBlackBackground());
		
		if(mPickImage)
		{
			// In pick mode the emoji goes to returnImage with this activity, matching the request
			// detected in onCreate; otherwise it is shared.
			share.returnImage(this);
		}else
		{
			share.share();
		}
	}
	
	 /**
	  * promo, promo2, promo3 and more each open a market search URI; if no app handles that
	  * scheme, the exception message is shown as a toast.
	  */
	 public void promo(View view) {
				Intent intent=new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://search?q=pub:Emoji+World"));
	    	startActivityOrToast(intent);
	    }
	 
	 public void promo2(View view) {
				Intent intent=new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://search?q=pub:Text+Smileys"));
	    	startActivityOrToast(intent);
	    }
	 
	 public void promo3(View view) {
				Intent intent=new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://search?q=pub:Empires+Mobile"));
	    	startActivityOrToast(intent);
	    }

	 /**
	  * Shares a plain-text invitation whose body ends with the market details link built from the
	  * package name. createChooser makes the picker appear even when a default handler exists.
	  */
	 public void share(View view) {
	        Intent sharingIntent = new Intent(
	       	         android.content.Intent.ACTION_SEND);
	       	         sharingIntent.setType("text/plain");
	       	         sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	       	         sharingIntent.putExtra( android.content.Intent.EXTRA_SUBJECT, APP_TITLE+APP_EMAIL_SUBJECT);
	       	         sharingIntent.putExtra( android.content.Intent.EXTRA_TEXT, APP_EMAIL_BODY+"\n\n"+MARKET_DETAILS_URL + APP_PACKAGE_NAME);
	       	         sharingIntent.putExtra(Intent.EXTRA_TITLE, APP_TITLE+APP_EMAIL_SUBJECT);

	                   startActivity(Intent.createChooser(sharingIntent ,"Share This App:"));
	          }
	 
	 public void more(View view) {
				Intent intent=new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://search?q=pub:Emoji+World+Apps"));
	    	startActivityOrToast(intent);
	    }

	// If no app can open the link, its message is shown instead of the activity crashing.
	private void startActivityOrToast(Intent intent) {
		try
		{
		startActivity(intent);
		}catch(ActivityNotFoundException e)
		{
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	 
	public void help(View view) {
		// The dialog has no title bar, so the first, larger TextView serves as the heading above
		// the help text.
		TitlelessDialog d = new TitlelessDialog(this);
		 LinearLayout l = new LinearLayout(this);
		 l.setOrientation(LinearLayout.VERTICAL);
		 l.setPadding(10,5,10,5);
		 TextView title = new TextView(this);
		 title.setText(APP_TITLE+" How To");
		 title.setPadding(0, 0, 0, 15);
		 title.setTextSize(22f);
		 l.addView(title);//Your title
		 TextView text = new TextView(this);
		 text.setTextSize(16f);
		 String aboutText="\nSpecial Note:\nSOME APPS TURN ANIMATED GIFS INTO STILL IMAGES, So It's Not Our Fault! (^_^)\n";
		 aboutText+="\nMethod 1:\nTo share an emoji, simply tap it, then select the chat app you want to share it with!\n\n";
		 aboutText+="Method 2:\nUsing your favorite chat app, go to attach an image. Choose EW Animated then pick one to share!\n";
		 text.setText(aboutText);//the help message.
		 l.addView(text);
		 d.setContentView(l);
		 d.show();
	}
	
	@Override
	public void onStop() {

	    super.onStop();
	}
}
