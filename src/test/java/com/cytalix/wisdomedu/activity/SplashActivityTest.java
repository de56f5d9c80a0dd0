/*
 * Starts the app from SplashActivity on the Robolectric host and follows where it ends up. With a
 * network, a guest is carried on to MainActivity, whose grid fills from the server. With no active
 * network, a dialog offers settings or quitting. The before step resets the static login flag and
 * the common interface address, because both are process-wide and other tests change them.
 */
package com.cytalix.wisdomedu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.cytalix.wisdomedu.AppHost;
import com.cytalix.wisdomedu.R;
import com.cytalix.wisdomedu.constant.CommonURL;
import com.cytalix.wisdomedu.constant.GlobalVariables;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void reset() {
		GlobalVariables.IS_LOGIN = false;
		CommonURL.JAVA_INTERFACE_COMMON = "http://portal.example:8000/";
	}

	@Test
	public void guestStartEndsOnHomeWithTheServersTiles() throws Exception {
		AppHost host = AppHost.launch(SplashActivity.class, null);
		// The splash hands over only after its own delay and its server calls, which is why the
		// wait is long.
		MainActivity main = host.waitFor(MainActivity.class, 20000);
		ViewGroup tiles = main.findViewById(R.id.mainLayout);
		host.until(() -> tiles.getChildCount() > 0, 10000);
		// The comparison uses the tile description kept in MainActivityTest, so both tests check
		// against one expected home screen.
		assertEquals(MainActivityTest.SERVER_TILES, AppHost.describe(main));
		// Only home is left on the stack, so the splash finished itself on the way.
		assertEquals(1, host.screens.size());
	}

	@Test
	public void noNetworkShowsTheNetworkDialog() throws Exception {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the app's connectivity check reads as offline.
		shadowOf(network).setActiveNetworkInfo(null);
		AppHost host = AppHost.launch(SplashActivity.class, null);
		host.until(() -> ShadowDialog.getLatestDialog() != null, 20000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("退出", ((TextView) dialog.findViewById(R.id.cancel_btn)).getText().toString());
		dialog.findViewById(R.id.set_btn).performClick(); // never cancel: it calls System.exit
		// One step runs the work the click posted, before the external intent and the stack are
		// read.
		host.step();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, host.external.get(0).getAction());
		// No screen is left on top: the splash finished after sending the user to settings.
		assertNull(host.top());
	}
}
