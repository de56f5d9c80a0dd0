/*
 * Checks the home screen's tiles: the query sent for them, the layout of the tiles the server
 * returns, the built-in set used as a fallback, the section each tile opens, the settings menu,
 * the back-key exit dialog, and the reload after a location broadcast. Tests that need a chosen
 * answer point the portal address at a local HttpServer on a free port; the others use the test
 * server at the default address.
 */
package com.cytalix.wisdomedu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.cytalix.wisdomedu.AppHost;
import com.cytalix.wisdomedu.R;
import com.cytalix.wisdomedu.activity.courseWare.CourseWareGradeCourseActivity;
import com.cytalix.wisdomedu.activity.information.InformationActivity;
import com.cytalix.wisdomedu.activity.microLesson.MicroLessonActivity;
import com.cytalix.wisdomedu.constant.CommonURL;
import com.cytalix.wisdomedu.constant.GlobalVariables;
import com.cytalix.wisdomedu.util.PreferenceUtil;
import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * describe lists texts in view-tree order, so these strings also fix the tile order; the last
	 * two texts are the name and settings of the header.
	 */
	static final String SERVER_TILES = "== MainActivity: [教材课件] [微课视频] [政策文件] [国际视角] [各地动态] [您好，请登录！] [设置]";
	static final String BUILT_IN = "== MainActivity: [政策文件] [国际视角] [各地动态] [本地动态] [微课视频] [教材课件] [您好，请登录！] [设置]";
	/**
	 * One tile in the portal's reply shape, with code given as the string "200".
	 */
	static final String ONE_TILE = "{\"code\":\"200\",\"result\":[{\"sectionId\":\"7\",\"sectionType\":\"00B\",\"sectionName\":\"本地新闻\",\"picPath\":\"\"}]}";

	/** The portal's place on 127.0.0.1 (reached without the proxy): records each query, answers `answer`. */
	static HttpServer portal;
	/**
	 * volatile because the server's handler thread reads it while the test thread sets it.
	 */
	static volatile String answer;
	/**
	 * Copy-on-write because the handler thread appends while the test thread reads and clears.
	 */
	static final List<String> asked = new CopyOnWriteArrayList<String>();

	AppHost host;

	/**
	 * Runs both before and after each test, so the portal address and recorded queries never carry
	 * over.
	 */
	@Before
	@After
	public void reset() {
		GlobalVariables.IS_LOGIN = false;
		CommonURL.JAVA_INTERFACE_COMMON = "http://portal.example:8000/";
		asked.clear();
	}

	void portalAnswers(String json) throws Exception {
		if (portal == null) {
			// Port 0 lets the system pick a free port. The server is made once for the class, and
			// later calls only change the answer.
			portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			portal.createContext("/", exchange -> {
				// Only the query string is kept, so assertions on asked check exactly the
				// parameters sent.
				asked.add(exchange.getRequestURI().getQuery());
				byte[] body = answer.getBytes(StandardCharsets.UTF_8);
				// The length is the UTF-8 byte count, not the character count; each Chinese
				// character takes three bytes.
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			portal.start();
		}
		answer = json;
		// From now on, requests go to the local server.
		CommonURL.JAVA_INTERFACE_COMMON = "http://127.0.0.1:" + portal.getAddress().getPort() + "/";
	}

	static void storeLocation() {
		// Stores province, city and area codes in the location file, as a located device would
		// have them.
		for (String[] code : new String[][] { { GlobalVariables.BDLOCATION_FILE_PROVINCE_CODE_KEY, "32000000" },
				{ GlobalVariables.BDLOCATION_FILE_CITY_CODE_KEY, "32010000" }, { GlobalVariables.BDLOCATION_FILE_AREA_CODE_KEY, "32010200" } }) {
			PreferenceUtil.write(RuntimeEnvironment.getApplication(), GlobalVariables.BDLOCATION_FILE, code[0], code[1]);
		}
	}

	/** Launches the home screen and waits for its tiles. */
	MainActivity home() throws Exception {
		host = AppHost.launch(MainActivity.class, null);
		MainActivity main = host.top(MainActivity.class);
		ViewGroup tiles = main.findViewById(R.id.mainLayout);
		// The tiles arrive asynchronously, and the layout has no children until the answer is
		// applied.
		host.until(() -> tiles.getChildCount() > 0, 10000);
		return main;
	}

	@Test
	public void guestGetsTheTilesOfRole0AndTheStoredCodes() throws Exception {
		storeLocation();
		portalAnswers(ONE_TILE);
		MainActivity main = home();
		// A guest sends roleId=0 and an empty schoolId, and the stored codes are passed through
		// unchanged.
		assertEquals("[roleId=0&provinceId=32000000&cityId=32010000&areaId=32010200&schoolId=]", asked.toString());
		assertEquals("== MainActivity: [本地新闻] [您好，请登录！] [设置]", AppHost.describe(main));
	}

	@Test
	public void guestWithoutStoredCodesSendsZeros() throws Exception {
		portalAnswers(ONE_TILE);
		home();
		// Each missing location code is sent as eight zeros.
		assertEquals("[roleId=0&provinceId=00000000&cityId=00000000&areaId=00000000&schoolId=]", asked.toString());
	}

	@Test
	public void builtInTilesWhenTheServerFailsOrAnswersAnotherCode() throws Exception {
		CommonURL.JAVA_INTERFACE_COMMON = "http://portal.example:8000/none/"; // the stand-in answers 404
		assertEquals(BUILT_IN, AppHost.describe(home()));
		// A reply whose code is not "200" also gives the built-in tiles.
		portalAnswers("{\"code\":\"500\",\"result\":[]}");
		assertEquals(BUILT_IN, AppHost.describe(home()));
	}

	@Test
	public void tileOpensItsSection() throws Exception {
		MainActivity main = home();
		assertEquals(SERVER_TILES, AppHost.describe(main));
		String[][] opens = { { "教材课件", CourseWareGradeCourseActivity.class.getName(), "96532509734469661" },
				{ "微课视频", MicroLessonActivity.class.getName(), "96532509734469660" },
				{ "国际视角", InformationActivity.class.getName(), "96532509734469658" } };
		for (String[] open : opens) {
			AppHost.tile(main, open[0]).performClick();
			// Consumes the started intent, so each pass of the loop reads only the one its own
			// tile started.
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(open[1], started.getComponent().getClassName());
			assertEquals(open[2], started.getStringExtra("sectionId"));
		}
	}

	@Test
	public void settingsMenuOffersLogInAndQuitToAGuestAndQuitEndsTheApp() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.setting_icon_btn).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		assertTrue(menu.getContentView().findViewById(R.id.login_app).isShown());
		assertFalse(menu.getContentView().findViewById(R.id.logout_app).isShown());
		menu.getContentView().findViewById(R.id.exit_app).performClick();
		// One step lets the host see the finished activity and drop it, so nothing is left in
		// front.
		host.step();
		assertFalse(menu.isShowing());
		assertNull(host.top());
	}

	@Test
	public void backAsksInTheExitDialog() throws Exception {
		MainActivity main = home();
		// Both down and up are sent, as a real key press would send them.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.cancel_btn).performClick();
		host.step();
		assertFalse(dialog.isShowing());
		assertEquals(main, host.top());
		// The second exit goes through onBackPressed and is confirmed with the exit button.
		main.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_btn).performClick();
		host.step();
		assertNull(host.top());
	}

	@Test
	public void locationBroadcastReloadsTheTilesForTheStoredCodes() throws Exception {
		MainActivity main = home();
		storeLocation();
		portalAnswers(ONE_TILE);
		// The first load went to the test server, so asked records only the reload triggered by
		// this broadcast, which uses the codes stored since.
		main.sendBroadcast(new Intent(GlobalVariables.BD_LOCATION_SUCCESS_ACTION));
		host.until(() -> AppHost.tile(main, "本地新闻") != null, 10000);
		assertEquals("[roleId=0&provinceId=32000000&cityId=32010000&areaId=32010200&schoolId=]", asked.toString());
		assertEquals("== MainActivity: [本地新闻] [您好，请登录！] [设置]", AppHost.describe(main));
	}
}
