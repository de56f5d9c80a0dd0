/*
 * Checks start-up with stored credentials. Each test writes an account and password into the
 * auto-login preferences, launches the splash through AppHost against the test server, and waits
 * for the home screen. A valid pair must log in and show the user's name and role tiles, and a
 * wrong password must give a guest's home. Logging out from the settings menu must clear the
 * stored account and token and lead back, through the splash, to a guest's home.
 */
package com.cytalix.wisdomedu.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.cytalix.wisdomedu.AppHost;
import com.cytalix.wisdomedu.R;
import com.cytalix.wisdomedu.constant.CommonURL;
import com.cytalix.wisdomedu.constant.GlobalVariables;
import com.cytalix.wisdomedu.util.PreferenceUtil;

/** The start with an account saved by an earlier login, and log out from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

	private AppHost host;

	/**
	 * The login flag and the portal address are static, so they are reset before each test;
	 * otherwise an earlier test's login or address change would carry over.
	 */
	@Before
	public void guest() {
		GlobalVariables.IS_LOGIN = false;
		CommonURL.JAVA_INTERFACE_COMMON = "http://portal.example:8000/";
	}

	private MainActivity start(String account, String password) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// These are written before launch, so they are already present when the splash starts.
		PreferenceUtil.write(app, GlobalVariables.AUTO_LOGIN_FILE, GlobalVariables.AUTO_LOGIN_ACCOUNT_KEY, account);
		PreferenceUtil.write(app, GlobalVariables.AUTO_LOGIN_FILE, GlobalVariables.AUTO_LOGIN_PASSOWRD_KEY, password);
		host = AppHost.launch(SplashActivity.class, null);
		// waitFor throws an AssertionError if the home screen is not in front within 20 s.
		return host.waitFor(MainActivity.class, 20000);
	}

	private static String name(MainActivity main) {
		return ((TextView) main.findViewById(R.id.username)).getText().toString();
	}

	@Test
	public void savedAccountLogsInAtStart() throws Exception {
		MainActivity main = start("teacher01", "654321");
		assertTrue(GlobalVariables.IS_LOGIN);
		assertEquals("李老师", name(main));
		// The role's tiles come with a later server answer, so the test keeps stepping until the
		// teacher's tile appears.
		host.until(() -> AppHost.describe(main).contains("[教研天地]"), 5000);
	}

	@Test
	public void failingAutoLoginOpensHomeAsGuest() throws Exception {
		MainActivity main = start("teacher01", "000000");
		assertFalse(GlobalVariables.IS_LOGIN);
		assertEquals("您好，请登录！", name(main));
	}

	/** Log out clears the saved account and login data and goes back to the splash, which opens a guest's home. */
	@Test
	public void logOut() throws Exception {
		MainActivity main = start("manager01", "admin888");
		assertEquals("赵管理员", name(main));
		main.findViewById(R.id.setting_icon_btn).performClick();
		// The settings button opens a PopupWindow, which is found through the application's shadow
		// rather than among the activity's views.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.logout_app)
				.performClick();
		// peek leaves the intent queued, so the host's next step still opens the splash.
		assertEquals(SplashActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("", PreferenceUtil.readString(app, GlobalVariables.AUTO_LOGIN_FILE, GlobalVariables.AUTO_LOGIN_ACCOUNT_KEY));
		assertEquals("", PreferenceUtil.readString(app, GlobalVariables.LOGIN_INFO_FILE, GlobalVariables.LOGIN_INFO_ACCESS_TOKEN_KEY));
		// Waits for a home screen other than the one the user logged out from.
		host.until(() -> host.top() instanceof MainActivity && host.top() != main, 20000);
		MainActivity next = (MainActivity) host.top();
		assertEquals("您好，请登录！", name(next));
		assertFalse(GlobalVariables.IS_LOGIN);
	}
}
