/*
 * Drives the upgrade check that SplashActivity makes against a version file on the local server,
 * and the UpgradeActivity that check opens. versionFile copies the server's package into a
 * temporary data folder, writes the chosen version text beside it and points the standin.data
 * property there, so the file route then serves from the copy. The before step restarts the server
 * with its own data and clears the static upgrade fields, and the after step clears the property
 * again. room sets the SD card's free space, so a test can decide whether the download or the
 * install has enough room.
 */
package com.cytalix.wisdomedu.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import com.cytalix.wisdomedu.AppHost;
import com.cytalix.wisdomedu.R;
import com.cytalix.wisdomedu.constant.GlobalVariables;
import com.cytalix.wisdomedu.util.FileHelper;
import com.cytalix.wisdomedu.util.PreferenceUtil;
import com.cytalix.wisdomedu.util.StringUtils;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

	/**
	 * Relative folder of the package, used under both the server's data folder and the temporary
	 * copy.
	 */
	static final String ZHJY = "files/Public/Download/Recommend/zhjy/";
	static final String URI = "http://download.example/Public/Download/Recommend/zhjy/zhjy_tv.apk";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Emulated external storage root; downloads land in its emp/upd folder.
	 */
	File sd;

	@Before
	public void reset() throws Exception {
		System.clearProperty("standin.data");
		// The property is cleared first so the server starts from its own data and not from a copy
		// left by an earlier test.
		StandInServer.start(); // with its own data: only its file route follows standin.data afterwards
		GlobalVariables.CLIENT_UPD_VER = null;
		GlobalVariables.CLIENT_UPD_LX = null;
		GlobalVariables.CLIENT_UPD_CODE = 0;
		GlobalVariables.CLIENT_UPD_URL = "";
		GlobalVariables.CLIENT_UPD_DESC = "";
		// a device with a mounted SD card and room on it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sd = Environment.getExternalStorageDirectory();
		room(400);
	}

	@After
	public void serveOwnData() {
		System.clearProperty("standin.data");
	}

	void room(int megabytes) {
		// ShadowStatFs uses 4096-byte blocks, so 256 blocks make one megabyte; for example, 400 MB
		// gives 102400 blocks for total, free and available alike.
		int blocks = megabytes * 256;
		ShadowStatFs.registerStats(sd, blocks, blocks, blocks);
	}

	/** The stand-in serves this version file (null: none) beside its package, from a copy of its data. */
	void versionFile(String text) throws Exception {
		Path dir = tmp.getRoot().toPath().resolve(ZHJY);
		Files.createDirectories(dir);
		// The package goes beside the version file so that downloads served from the copied folder
		// still find it.
		Files.copy(apk(), dir.resolve("zhjy_tv.apk"));
		// A null text writes no version file, which covers the missing-file case.
		if (text != null) {
			Files.write(dir.resolve("zhjyversion.txt"), text.getBytes(UTF_8));
		}
		// The property is set only after the files are written; from here on, the server's file
		// route reads the temporary folder.
		System.setProperty("standin.data", tmp.getRoot().getPath());
	}

	/**
	 * Builds the version JSON the splash reads. The type decides the upgrade kind: "1" is
	 * optional, with cancel and the don't-show box, and "3" is forced, without them. VersionCode 2
	 * counts as newer and opens the upgrade screen. Each # in Desc becomes a line break on screen.
	 */
	static String version(String type) {
		return "{\"VersionID\":\"2.0\",\"UpdateType\":\"" + type + "\",\"VersionCode\":2,\"Uri\":\"" + URI
				+ "\",\"Desc\":\"修复已知问题#优化播放体验\"}";
	}

	static Path apk() {
		// Reads from the server's own data folder, not the copy, so the expected bytes do not
		// depend on versionFile.
		return new File(StandInServer.dataDir(), ZHJY + "zhjy_tv.apk").toPath();
	}

	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void newerVersionOpensUpgradeAndOkDownloadsAndInstalls() throws Exception {
		// The expected bytes are read before anything runs, to compare with the downloaded file
		// later.
		byte[] apk = Files.readAllBytes(apk());
		versionFile(version("1"));
		AppHost host = AppHost.launch(SplashActivity.class, null);
		View screen = host.waitFor(UpgradeActivity.class, 20000).getWindow().getDecorView();
		assertEquals("发现新版本[V2.0]", text(screen, R.id.iv_title));
		assertTrue(text(screen, R.id.iv_content).startsWith("修复已知问题\n优化播放体验\n"));
		assertTrue(screen.findViewById(R.id.checkbox_linear_id).isShown());

		Button ok = screen.findViewById(R.id.btn_ok);
		ok.performClick();
		// The press disables and relabels the button at once, before the download has finished.
		assertFalse(ok.isEnabled());
		assertEquals("更新中~", ok.getText().toString());
		// The install intent appearing is the sign that the download completed.
		host.until(() -> !host.external.isEmpty(), 10000);
		Intent install = host.external.get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The expected type comes from StringUtils for an apk name, so the test follows the app's
		// own mapping.
		assertEquals(StringUtils.getMIMEType("zhjy_tv.apk"), install.getType());
		File file = new File(install.getData().getPath());
		assertEquals(new File(sd, "emp/upd"), file.getParentFile());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		// Lets queued progress updates reach the bar after the install intent has gone out.
		host.run(100);
		ProgressBar bar = screen.findViewById(R.id.pb_download);
		assertTrue(bar.isShown());
		// Max and progress both equal the byte count: the bar counts bytes and ends full.
		assertEquals(apk.length, bar.getMax());
		assertEquals(apk.length, bar.getProgress());
	}

	@Test
	public void cancelGoesOnToHome() throws Exception {
		versionFile(version("1"));
		AppHost host = AppHost.launch(SplashActivity.class, null);
		UpgradeActivity upgrade = host.waitFor(UpgradeActivity.class, 20000);
		upgrade.findViewById(R.id.btn_cannel).performClick();
		// 1000 is the result the screen sets when cancelled; the splash then carries on to home.
		assertEquals(1000, shadowOf(upgrade).getResultCode());
		host.waitFor(MainActivity.class, 10000);
		// Cancelling sends no install intent.
		assertTrue(host.external.isEmpty());
	}

	@Test
	public void dontShowAgainSavesTheChoice() throws Exception {
		versionFile(version("1"));
		UpgradeActivity upgrade = AppHost.launch(SplashActivity.class, null).waitFor(UpgradeActivity.class, 20000);
		upgrade.findViewById(R.id.dialog_cb).performClick();
		// The checkbox alone stores the choice and closes the screen, with no button press.
		assertTrue(PreferenceUtil.getSharedPreferences(upgrade, "IS_SHOW_UPDATE_VIEW").getBoolean("IS_SHOW", false));
		assertTrue(upgrade.isFinishing());
	}

	@Test
	public void forcedUpgradeHasNoCancelAndBackQuits() throws Exception {
		versionFile(version("3"));
		AppHost host = AppHost.launch(SplashActivity.class, null);
		UpgradeActivity upgrade = host.waitFor(UpgradeActivity.class, 20000);
		// The forced type hides both cancel and the don't-show box.
		assertFalse(upgrade.findViewById(R.id.btn_cannel).isShown());
		assertFalse(upgrade.findViewById(R.id.checkbox_linear_id).isShown());
		upgrade.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		upgrade.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back on a forced upgrade leaves the app: after the run, no screen remains.
		host.run(200);
		assertNull(host.top());
	}

	@Test
	public void unreadableOrMissingVersionFileGoesOnToHome() throws Exception {
		// A body that is not JSON, and then no version file at all, both let the splash go on to
		// home.
		versionFile("<html>busy</html>");
		AppHost.launch(SplashActivity.class, null).waitFor(MainActivity.class, 20000);
		Files.delete(tmp.getRoot().toPath().resolve(ZHJY + "zhjyversion.txt"));
		AppHost.launch(SplashActivity.class, null).waitFor(MainActivity.class, 20000);
	}

	@Test
	public void tooLittleStorageToastsAndInstallsNothing() throws Exception {
		versionFile(version("1"));
		// 16 MB is too little for the download: the storage toast shows and no download folder is
		// made.
		room(16);
		AppHost host = AppHost.launch(SplashActivity.class, null);
		host.waitFor(UpgradeActivity.class, 20000).findViewById(R.id.btn_ok).performClick();
		host.run(300);
		assertEquals("亲~您的存储空间不足，请清理您的存储空间！", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(sd, "emp/upd").exists());

		// room for the package, not for installing it
		room(30);
		host = AppHost.launch(SplashActivity.class, null);
		host.waitFor(UpgradeActivity.class, 20000).findViewById(R.id.btn_ok).performClick();
		// This toast ends differently from the first, which tells the install check apart from the
		// download check; no install intent follows.
		host.until(() -> "亲~您的存储空间不足，请清理您的手机空间！".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertTrue(host.external.isEmpty());
	}

	@Test
	public void downloadedSplashPictureIsShownAtNextStart() throws Exception {
		// The splash picture the server offers, read from its data to compare with what the app
		// saves.
		byte[] picture = Files.readAllBytes(new File(StandInServer.dataDir(),
				"files/NewFileToUpload/UserPhoto/201303/lz_zhjy_splash_bg.png").toPath());
		File image = new File(FileHelper.getIndexImageDir(), "indexImage.png");
		AppHost first = AppHost.launch(SplashActivity.class, null);
		// On the first start no picture is saved yet, so the background is not a bitmap.
		assertFalse(first.top().findViewById(R.id.initbackground).getBackground() instanceof BitmapDrawable);
		// Waits on file length because the file grows while it downloads; once the length matches,
		// the bytes are compared in full.
		first.until(() -> image.length() == picture.length, 10000);
		assertArrayEquals(picture, Files.readAllBytes(image.toPath()));

		// The second start finds the saved file and shows it as a BitmapDrawable.
		assertTrue(AppHost.launch(SplashActivity.class, null).top().findViewById(R.id.initbackground)
				.getBackground() instanceof BitmapDrawable);
	}
}
