/*
 * Launches screens directly by their Intent through AppHost and checks what each one shows.
 * VideoPlayActivity loads its url extra in a WebView with JavaScript on, hides the loading dialog
 * when the page-finished callback fires, and sends back presses to the WebView history before it
 * leaves. UserInfoActivity and SettingLocationActivity are checked only for opening. Back presses
 * go through the shared back helper, which sends a key down and then a key up.
 */
package com.cytalix.wisdomedu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import com.cytalix.wisdomedu.AppHost;
import com.cytalix.wisdomedu.R;
import com.cytalix.wisdomedu.activity.location.SettingLocationActivity;
import com.cytalix.wisdomedu.activity.person.UserInfoActivity;
import com.cytalix.wisdomedu.activity.video.VideoPlayActivity;
import com.cytalix.wisdomedu.view.LoadDialogView;

/** The screens no other screen opens, started by their Intent. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	/** The url extra is loaded; the dialog closes when the page finishes; back goes back in the page's history, then leaves. */
	@Test
	public void webPageLoadsAndBackGoesBack() throws Exception {
		String page = "http://files.example/video/page.html", link = "http://files.example/video/play.html";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("url", page);
		Activity screen = AppHost.launch(VideoPlayActivity.class, intent).top();
		WebView web = screen.findViewById(R.id.video_play_webview);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(page, shadow.getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertTrue(LoadDialogView.isShowing());
		// The WebViewClient callback is called by hand because Robolectric's WebView loads nothing
		// and never finishes a page on its own.
		shadow.getWebViewClient().onPageFinished(web, page);
		assertFalse(LoadDialogView.isShowing());

		// Two history entries leave the WebView one step to go back. The first back lands on page
		// and must keep the activity running. With no history left, the second back finishes it.
		shadow.pushEntryToHistory(page);
		shadow.pushEntryToHistory(link);
		back(screen);
		assertEquals(page, web.getUrl());
		assertFalse(screen.isFinishing());
		back(screen);
		assertTrue(screen.isFinishing());
	}

	/** UserInfoActivity shows its layout; SettingLocationActivity opens with none. */
	@Test
	public void userInfoAndLocationScreensOpen() throws Exception {
		Activity info = AppHost.launch(UserInfoActivity.class, null).top();
		// A content frame with exactly one child shows that setContentView put a layout in it.
		assertEquals(1, ((ViewGroup) info.findViewById(android.R.id.content)).getChildCount());
		Activity location = AppHost.launch(SettingLocationActivity.class, null).top();
		assertFalse(location.isFinishing());
	}

	/**
	 * Both halves of the key are sent because an Activity starts tracking back on key down and
	 * calls onBackPressed only on the matching key up.
	 */
	private static void back(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
