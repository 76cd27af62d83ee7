/*
 * Drives MainActivity's action bar menu and on-screen buttons under Robolectric and checks what
 * each one does. The cases are the notification toggle and its preference, the mail and
 * social-page intents, the black background with its effect on theme, bar and grid, the store
 * search buttons, sharing, and the help dialog. Started intents are read back from the activity's
 * shadow instead of being run, and checkActivities makes unresolvable intents throw so the toast
 * fallbacks can be reached.
 */
package com.syrazo.animated;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private static void click(MainActivity activity, String word) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches any view whose text contains word, ignoring case. The first
		// match in tree order gets the click, so a label contained in an earlier view's text would
		// pick that view instead.
		activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	private static Intent started(MainActivity activity) {
		// Each call removes the intent it returns, so consecutive calls see successive starts.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void notificationShowsAtFirstStartAndTheMenuItemTurnsItOffAndOn() throws Exception {
		MainActivity activity = Background.start(Background.LAUNCHER).get();
		ShadowNotificationManager notifications = shadowOf((NotificationManager)
				activity.getSystemService(Context.NOTIFICATION_SERVICE));
		// With empty preferences the first start already posts one notification, whose content
		// text is the app's message.
		assertEquals(1, notifications.size());
		// android.text is the extras key that holds a notification's content text.
		assertEquals(activity.getString(R.string.notification_message),
				notifications.getAllNotifications().get(0).extras.getCharSequence("android.text").toString());
		Menu menu = Background.menu(activity);
		assertTrue(menu.findItem(R.id.itemAppInNotificationBar).isChecked());

		// performIdentifierAction runs the item as a tap would. The first call turns the
		// notification off and saves false; the second posts it again and saves true.
		menu.performIdentifierAction(R.id.itemAppInNotificationBar, 0);
		assertFalse(menu.findItem(R.id.itemAppInNotificationBar).isChecked());
		assertEquals(0, notifications.size());
		// Each default is the opposite of the expected value, so a missing key fails the check.
		assertFalse(Background.prefs().getBoolean(Preferences.KEY_APP_IN_NOTIFICATION_BAR, true));

		menu.performIdentifierAction(R.id.itemAppInNotificationBar, 0);
		assertEquals(1, notifications.size());
		assertTrue(Background.prefs().getBoolean(Preferences.KEY_APP_IN_NOTIFICATION_BAR, false));
	}

	@Test
	public void requestEmojiMailsSupportTwitterOpensTheSocialPageBothToastWhenNothingOpensThem() throws Exception {
		MainActivity activity = Background.start(Background.LAUNCHER).get();
		Background.menu(activity).performIdentifierAction(R.id.requestEmoji, 0);
		Intent mail = started(activity);
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		// A mailto link with a fixed subject and an empty body.
		assertEquals("mailto:support@app.example?subject=Request Emoji&body=", mail.getDataString());
		Background.menu(activity).performIdentifierAction(R.id.twitter, 0);
		assertEquals("https://social.example/appmaker", started(activity).getDataString());

		// From here every startActivity without a resolving activity throws, so both items fall
		// back to a toast, two in all.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Background.menu(activity).performIdentifierAction(R.id.requestEmoji, 0);
		Background.menu(activity).performIdentifierAction(R.id.twitter, 0);
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void blackBackgroundItemRecoloursTheGridAndPicksTheDarkThemeAndBar() throws Exception {
		MainActivity activity = Background.start(Background.LAUNCHER).get();
		int dark = activity.getResources().getColor(R.color.dark_color);
		int light = activity.getResources().getColor(R.color.light_color);
		// The option starts unchecked with empty preferences.
		assertFalse(Background.menu(activity).findItem(R.id.itemBlackBackground).isChecked());

		Background.menu(activity).performIdentifierAction(R.id.itemBlackBackground, 0);
		assertTrue(Background.prefs().getBoolean(Preferences.KEY_BLACK_BG, false));
		// The change applies at once: the grid's background becomes a ColorDrawable of the dark
		// colour, and toggling again sets the light one.
		assertEquals(dark, ((ColorDrawable) Background.grid(activity).getBackground()).getColor());
		Background.menu(activity).performIdentifierAction(R.id.itemBlackBackground, 0);
		assertFalse(Background.prefs().getBoolean(Preferences.KEY_BLACK_BG, true));
		assertEquals(light, ((ColorDrawable) Background.grid(activity).getBackground()).getColor());

		// A fresh start with the flag already set checks what is read at creation: the theme, the
		// bar background, the grid colour and the check mark.
		Background.prefs().edit().putBoolean(Preferences.KEY_BLACK_BG, true).commit();
		MainActivity black = Background.start(Background.LAUNCHER).get();
		// getThemeResId and the bar container's mBackground field are not public API, so they are
		// reached by reflection.
		assertEquals(R.style.Theme_Base_AppCompat, (int) ReflectionHelpers.callInstanceMethod(black, "getThemeResId"));
		Object bar = black.findViewById(android.support.v7.appcompat.R.id.action_bar_container);
		assertEquals(dark, ((ColorDrawable) ReflectionHelpers.getField(bar, "mBackground")).getColor());
		assertEquals(dark, ((ColorDrawable) Background.grid(black).getBackground()).getColor());
		assertTrue(Background.menu(black).findItem(R.id.itemBlackBackground).isChecked());
	}

	@Test
	public void storeButtonsOpenMarketSearchesAndToastWhenNothingOpensThem() throws Exception {
		MainActivity activity = Background.start(Background.LAUNCHER).get();
		// Each pair is a button label and the publisher search term its market search must carry.
		String[][] buttons = { { "Emoji", "Emoji+World" }, { "Smiley", "Text+Smileys" },
				{ "Games", "Empires+Mobile" }, { "More", "Emoji+World+Apps" } };
		for (String[] button : buttons) {
			click(activity, button[0]);
			Intent intent = started(activity);
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("market://search?q=pub:" + button[1], intent.getDataString());
		}
		// Second pass with unresolvable intents: all four buttons must toast, and the last toast
		// must have text.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (String[] button : buttons) {
			click(activity, button[0]);
		}
		assertEquals(4, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
	}

	@Test
	public void shareButtonSendsTheStoreLinkAndHelpShowsTheHowTo() throws Exception {
		MainActivity activity = Background.start(Background.LAUNCHER).get();
		click(activity, "Share");
		// The started intent is a chooser, and the send intent it wraps is held in EXTRA_INTENT.
		Intent send = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// Only the end of the shared text is checked; it must finish with the store's details link
		// for this package.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://market.android.com/details?id=com.syrazo.animated"));

		click(activity, "Help");
		// Help opens a TitlelessDialog, recognised by the how-to title text found in its window.
		TitlelessDialog dialog = (TitlelessDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ArrayList<View> title = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(title, "Emoji World How To", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, title.size());
	}
}
