/*
 * Drives the login screen: switching between the QR and account panels with the D-pad, account
 * login from a guest's home, QR login finished by a direct phone-style request and a push
 * broadcast, field checks with the no-network toast, and a rejected password. Each test launches
 * through AppHost against the test server. A successful login ends the screen with result 1000 and
 * a failed one with 2000, and the host hands that result back to the home screen that asked for
 * it.
 */
package com.cytalix.wisdomedu.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.cytalix.wisdomedu.AppHost;
import com.cytalix.wisdomedu.R;
import com.cytalix.wisdomedu.constant.CommonURL;
import com.cytalix.wisdomedu.constant.GlobalVariables;
import com.cytalix.wisdomedu.entity.LoginInfo;
import com.cytalix.wisdomedu.entity.TeacherInfo;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * The login flag and portal address are static, so they are reset before each test.
	 */
	@Before
	public void guest() {
		GlobalVariables.IS_LOGIN = false;
		CommonURL.JAVA_INTERFACE_COMMON = "http://portal.example:8000/";
	}

	private static void key(LoginActivity login, int code) {
		// Only the key-down event is sent, and the assertions expect the panel switch to happen on
		// it alone.
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	private static boolean shown(LoginActivity login, int id) {
		// Checks only the view's own visibility, not whether its parents are shown.
		return login.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** From the guest's home: the name opens the QR panel, down the account panel, up back; parent01 logs in. */
	@Test
	public void accountLogin() throws Exception {
		AppHost host = AppHost.launch(MainActivity.class, null);
		// Gives the guest's home time to load before its name view is used.
		host.run(1000);
		TextView name = (TextView) host.top().findViewById(R.id.username);
		name.performClick();
		LoginActivity login = host.waitFor(LoginActivity.class, 3000);
		assertTrue(shown(login, R.id.qrcode_login_layout));
		key(login, KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(shown(login, R.id.common_login_layout));
		assertFalse(shown(login, R.id.qrcode_login_layout));
		key(login, KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(shown(login, R.id.qrcode_login_layout));
		// Goes back down to the account panel before typing.
		key(login, KeyEvent.KEYCODE_DPAD_DOWN);
		((EditText) login.findViewById(R.id.username)).setText("parent01");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		MainActivity main = host.waitFor(MainActivity.class, 5000);
		// The code is read from the finished login activity's shadow, after the host has handed it
		// to the home screen.
		assertEquals(1000, shadowOf(login).getResultCode());
		host.until(() -> AppHost.describe(main).contains("[家长课堂]"), 5000);
		// The name view captured before login belongs to the same home screen, which is updated in
		// place.
		assertEquals("王家长", name.getText().toString());
		// The avatar loads asynchronously, so the test waits for its drawable.
		host.until(() -> ((ImageView) main.findViewById(R.id.user_head)).getDrawable() != null, 5000);
		assertTrue(GlobalVariables.IS_LOGIN);
	}

	/** The phone scans the QR code and binds teacher01; before that the push finds no binding, after it logs in. */
	@Test
	public void qrLoginThroughPush() throws Exception {
		AppHost host = AppHost.launch(LoginActivity.class, null);
		LoginActivity login = host.top(LoginActivity.class);
		// The QR image is read back from the ImageView's bitmap as ARGB pixels for ZXing.
		Bitmap qr = ((BitmapDrawable) ((ImageView) login.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
		int w = qr.getWidth(), h = qr.getHeight();
		int[] pixels = new int[w * h];
		qr.getPixels(pixels, 0, w, 0, 0, w, h);
		// PURE_BARCODE tells the reader the image holds only the code, with nothing around it.
		String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
				java.util.Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
		// The encoded URL carries the screen's qrcodeNo as its token.
		assertTrue(url, url.endsWith("/QRLogin/index.html?token=" + login.qrcodeNo));
		// The push carries the same token as its message, and the screen then asks the server
		// whether that token is bound.
		Intent push = new Intent(LoginActivity.XG_MESSAGE_ACTION).putExtra("message", login.qrcodeNo);
		login.sendBroadcast(push);
		host.run(1500);
		// Before any binding, the push must leave the screen in front and unfinished.
		assertSame(login, host.top());
		assertFalse(login.isFinishing());
		// A direct HTTP request plays the phone's part: it binds the token to teacher01's account.
		HttpURLConnection phone = (HttpURLConnection) new URL(url + "&loginName=teacher01&password=654321").openConnection();
		assertEquals(200, phone.getResponseCode());
		// The same push again, now with a binding, so the login goes ahead and the screen
		// finishes.
		login.sendBroadcast(push);
		host.until(login::isFinishing, 5000);
		assertEquals(1000, shadowOf(login).getResultCode());
		// User and school data are saved through the info singletons and read back with the
		// activity as context.
		assertEquals("李老师", LoginInfo.getInstance().getUserName(login));
		assertEquals("S1001", TeacherInfo.getInstance().getSchoolId(login));
	}

	/** An empty name, then an empty password: that field's error and the shake; with no network a toast. */
	@Test
	public void emptyFieldsAndNoNetwork() throws Exception {
		AppHost host = AppHost.launch(LoginActivity.class, null);
		LoginActivity login = host.top(LoginActivity.class);
		// Switches panels first, so the account fields are the ones shown.
		key(login, KeyEvent.KEYCODE_DPAD_DOWN);
		EditText name = login.findViewById(R.id.username), password = login.findViewById(R.id.password);
		// The first child of the content frame is the view that carries the shake animation.
		View button = login.findViewById(R.id.login_btn), screen = ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
		button.performClick();
		assertEquals("用户名不能为空!", String.valueOf(name.getError()));
		assertNotNull(screen.getAnimation());
		name.setText("parent01");
		// Clears the animation so the next assertion sees a new shake, not the first one.
		screen.clearAnimation();
		button.performClick();
		assertEquals("密码不能为空!", String.valueOf(password.getError()));
		assertNotNull(screen.getAnimation());
		password.setText("123456");
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the click must end in a toast and must not finish the screen.
		shadowOf(cm).setActiveNetworkInfo(null);
		button.performClick();
		host.run(500);
		assertEquals("亲，您的网络没有连接哦！", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	/** Through the menu's log-in item, a wrong password: no user info, a toast, result 2000; the home screen stays a guest's. */
	@Test
	public void wrongPassword() throws Exception {
		AppHost host = AppHost.launch(MainActivity.class, null);
		host.run(1000);
		TextView name = (TextView) host.top().findViewById(R.id.username);
		host.top().findViewById(R.id.setting_icon_btn).performClick();
		// On a guest, the menu offers the log-in entry.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.login_app)
				.performClick();
		LoginActivity login = host.waitFor(LoginActivity.class, 3000);
		key(login, KeyEvent.KEYCODE_DPAD_DOWN);
		((EditText) login.findViewById(R.id.username)).setText("parent01");
		((EditText) login.findViewById(R.id.password)).setText("654321");
		login.findViewById(R.id.login_btn).performClick();
		// Failure also returns to the home screen, with the result handed back by the host.
		host.waitFor(MainActivity.class, 5000);
		assertEquals(2000, shadowOf(login).getResultCode());
		assertEquals("亲，用户信息获取失败！", ShadowToast.getTextOfLatestToast());
		assertEquals("您好，请登录！", name.getText().toString());
		assertFalse(GlobalVariables.IS_LOGIN);
	}
}
