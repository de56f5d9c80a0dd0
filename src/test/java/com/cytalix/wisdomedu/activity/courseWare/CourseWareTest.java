/*
 * Walks the courseware screens against the local server: the grade-and-course list, the version
 * list, the combined drill-down screen and the paged list of a volume, plus how each file type
 * opens. names reads titles off the grid's tiles, press sends a key until a condition holds, ids
 * reads the four id extras a list was opened with, and openList opens volume C0401 directly after
 * storing a sign from EcpRoutes. CourseWareHistoryTest reuses names and press. The before step
 * resets the login flag and the static database helper.
 */
package com.cytalix.wisdomedu.activity.courseWare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.cytalix.wisdomedu.AppHost;
import com.cytalix.wisdomedu.R;
import com.cytalix.wisdomedu.activity.vitamio.VideoViewBuffer;
import com.cytalix.wisdomedu.constant.GlobalVariables;
import com.cytalix.wisdomedu.db.DBHelper;
import com.cytalix.wisdomedu.db.PlayHistorySQLiteService;
import com.cytalix.wisdomedu.util.PreferenceUtil;
import com.cytalix.wisdomedu.view.LoadDialogView;

import standin.EcpRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CourseWareTest {

	@Before
	public void reset() {
		GlobalVariables.IS_LOGIN = false;
		ReflectionHelpers.setStaticField(DBHelper.class, "dbHelpInstance", null);
	}

	/** The names on the tiles of the screen's grid. */
	static Set<String> names(Activity activity) {
		// Each tile is a group whose third child holds the title; tiles with two or fewer children
		// are skipped.
		ViewGroup grid = (ViewGroup) activity.findViewById(R.id.mainLayout);
		// A set ignores the order of the tiles.
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			ViewGroup tile = (ViewGroup) grid.getChildAt(i);
			if (tile.getChildCount() > 2) {
				names.add(((TextView) tile.getChildAt(2)).getText().toString());
			}
		}
		return names;
	}

	/**
	 * Presses the key until the condition holds (the row scrolls first; a page is loaded before the next press). The
	 * row scrolls at once: the host draws no frames to run scroll animations.
	 */
	static void press(AppHost host, int key, java.util.function.BooleanSupplier until) {
		((HorizontalScrollView) host.top().findViewById(R.id.main_shsv)).setSmoothScrollingEnabled(false);
		// At most 40 presses, so a condition that never holds reaches the final wait instead of
		// looping forever.
		for (int i = 0; i < 40 && !until.getAsBoolean(); i++) {
			host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			// One step runs the key's handling. Waiting for the loading dialog to close keeps the
			// next press from landing while a page is still loading.
			host.step();
			host.until(() -> !LoadDialogView.isShowing(), 3000);
		}
		// Gives the reply to the last press time to arrive before the caller reads the screen.
		host.until(until, 3000);
	}

	static List<String> ids(Activity list) {
		// Order is grade, course, version, volume; levels not chosen come through as empty
		// strings, as drillDownAndBack shows.
		Intent it = list.getIntent();
		return Arrays.asList(it.getStringExtra("gradeId"), it.getStringExtra("courseId"), it.getStringExtra("versionId"),
				it.getStringExtra("volumeId"));
	}

	/** The list of volume C0401 opened directly, with a sign the server issued. */
	static AppHost openList() throws Exception {
		// The list needs a sign in preferences to fetch its page, so a fresh one from EcpRoutes is
		// written to the key the screen reads.
		PreferenceUtil.write(RuntimeEnvironment.getApplication(), "video_center_sign", "video_center_sign_key",
				EcpRoutes.newSign());
		Intent it = new Intent(RuntimeEnvironment.getApplication(), CourseWareListActivity.class).putExtra("gradeId", "G04")
				.putExtra("courseId", "K01").putExtra("versionId", "V01").putExtra("volumeId", "C0401");
		AppHost host = AppHost.launch(CourseWareListActivity.class, it);
		// Ready once page one's tiles exist.
		host.until(() -> !names(host.top()).isEmpty(), 3000);
		return host;
	}

	/**
	 * The ten titles on page one of C0401.
	 */
	private static final Set<String> PAGE1 = Set.of("天地人", "金木水火土", "拼音练习", "识字教案", "天地人课件", "金木水火土课件", "生字表",
			"成绩统计", "课文朗读", "拼音aoe");

	@Test
	public void gradeCourseVersionVolumeList() throws Exception {
		AppHost host = AppHost.launch(CourseWareGradeCourseActivity.class, null);
		host.until(() -> AppHost.tile(host.top(), "科学") != null, 3000);
		assertTrue(AppHost.tile(host.top(), "数学") != null);
		// Twelve grade rows; index 11 is G15, which has no courses and is used in
		// nothingBelowOrEmptyOpensTheList.
		assertEquals(12, ((ListView) host.top().findViewById(R.id.gridview)).getAdapter().getCount());
		// the grade is the card's corner label
		assertEquals("一年级", ((TextView) ((ViewGroup) AppHost.tile(host.top(), "语文")).getChildAt(1)).getText());
		AppHost.tile(host.top(), "语文").performClick();
		CourseWareVersionActivity version = host.waitFor(CourseWareVersionActivity.class, 3000);
		host.until(() -> AppHost.tile(version, "一年级下册") != null, 3000);
		// That version has two volumes.
		assertEquals(2, ((ListView) version.findViewById(R.id.gridview)).getAdapter().getCount());
		AppHost.tile(version, "一年级上册").performClick();
		CourseWareListActivity list = host.waitFor(CourseWareListActivity.class, 3000);
		// The four ids the chain of clicks carried through.
		assertEquals(Arrays.asList("G04", "K01", "V01", "C0401"), ids(list));
		// the sign the grade screen fetched is accepted: page 1 of the volume
		host.until(() -> !names(list).isEmpty(), 3000);
		assertEquals(PAGE1, names(list));
		// A document tile's corner label is its file type.
		assertEquals("word", ((TextView) ((ViewGroup) AppHost.tile(list, "拼音练习")).getChildAt(1)).getText());
	}

	/** Overlapping replies build each card once: the first grade, then the first version, clicked twice. */
	@Test
	public void overlappingRepliesBuildEachCardOnce() throws Exception {
		// The grade screen should end with 3 cards and the version screen with 2.
		clickedTwice(AppHost.launch(CourseWareGradeCourseActivity.class, null), "科学", 3);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), CourseWareVersionActivity.class).putExtra("gradeId", "G04")
				.putExtra("courseId", "K01");
		clickedTwice(AppHost.launch(CourseWareVersionActivity.class, it), "一年级下册", 2);
	}

	/** Clicks the first row of the screen's list twice, before either reply arrives; then counts the cards. */
	private static void clickedTwice(AppHost host, String shown, int cards) {
		host.until(() -> AppHost.tile(host.top(), shown) != null, 3000);
		ListView rows = (ListView) host.top().findViewById(R.id.gridview);
		// Two clicks with no run between them, so both requests are in flight before either reply
		// is handled.
		rows.performItemClick(null, 0, 0);
		rows.performItemClick(null, 0, 0);
		// 500 ms lets both replies land; the card count must be one reply's worth, not double.
		host.run(500);
		assertEquals(cards, ((ViewGroup) host.top().findViewById(R.id.mainLayout_one)).getChildCount());
	}

	@Test
	public void drillDownAndBack() throws Exception {
		AppHost host = AppHost.launch(CourseWareActivity.class, null);
		Activity screen = host.top();
		// Each step clicks one tile and waits for the next level's tile to show: grade, course,
		// version, then volume.
		for (String[] step : new String[][] { { "一年级", "语文" }, { "语文", "人教版" }, { "人教版", "一年级上册" } }) {
			AppHost.tile(screen, step[0]).performClick();
			host.until(() -> AppHost.tile(screen, step[1]) != null && AppHost.tile(screen, step[1]).isShown(), 3000);
		}
		AppHost.tile(screen, "一年级上册").performClick();
		CourseWareListActivity list = host.waitFor(CourseWareListActivity.class, 3000);
		assertEquals(Arrays.asList("G04", "K01", "V01", "C0401"), ids(list));
		list.finish();
		host.waitFor(CourseWareActivity.class, 3000);
		// back: each level's parent shows again, the tile that opened it focused
		for (String opener : new String[] { "人教版", "语文", "一年级" }) {
			// Only key down is sent; the drill-down screen acts on it.
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			host.run(50);
			assertTrue(opener, AppHost.tile(screen, opener).isShown() && AppHost.tile(screen, opener).isFocused());
		}
		// Once back at the top, the deeper levels are gone from the screen.
		assertTrue(AppHost.tile(screen, "一年级上册") == null && AppHost.tile(screen, "语文") == null);
		// a level with nothing below opens the list with the ids so far
		AppHost.tile(screen, "高三").performClick();
		// 高三 has nothing below it, so the list opens with G15 and three empty ids.
		assertEquals(Arrays.asList("G15", "", "", ""), ids(host.waitFor(CourseWareListActivity.class, 3000)));
		host.top().finish();
		host.waitFor(CourseWareActivity.class, 3000);
		// Two back presses at the top level end with the screen finishing.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void listOpensEachTypeAndRecordsIt() throws Exception {
		AppHost host = openList();
		Activity list = host.top();
		AppHost.tile(list, "天地人").performClick();
		VideoViewBuffer player = host.waitFor(VideoViewBuffer.class, 3000);
		assertEquals("http://files.example/ecp/r01.mp4", player.getIntent().getStringExtra("LiveURL"));
		assertEquals("天地人", player.getIntent().getStringExtra("VideoTitle"));
		player.finish();
		String[][] documents = { { "拼音练习", "R03", "doc" }, { "天地人课件", "R05", "ppt" }, { "成绩统计", "R08", "xlsx" },
				{ "课文朗读", "R09", "pdf" } };
		for (String[] doc : documents) {
			host.waitFor(CourseWareListActivity.class, 3000);
			AppHost.tile(list, doc[0]).performClick();
			// Waiting for OfficeActivity also matches PdfActivity, its subclass; the next line
			// tells the two apart.
			Activity shown = host.waitFor(OfficeActivity.class, 3000);
			assertEquals(doc[2].equals("pdf") ? PdfActivity.class : OfficeActivity.class, shown.getClass());
			Intent it = shown.getIntent();
			assertEquals(Arrays.asList(doc[1], "http://files.example/ecp/" + doc[1].toLowerCase() + "." + doc[2], doc[0], doc[2]),
					Arrays.asList(it.getStringExtra("id"), it.getStringExtra("url"), it.getStringExtra("title"),
							it.getStringExtra("suffix")));
			shown.finish();
		}
		host.waitFor(CourseWareListActivity.class, 3000);
		// 金木水火土 is a type the app cannot show: a toast appears and the list stays on top.
		AppHost.tile(list, "金木水火土").performClick();
		host.run(100);
		assertEquals("亲，该类型的文件暂时无法浏览.", ShadowToast.getTextOfLatestToast());
		assertEquals(list, host.top());
		// every opening is in the guest's courseware history
		assertEquals(6, new PlayHistorySQLiteService(list).getPlayHistoryList("wisdomedu", "courseware", 0, 10).size());
	}

	@Test
	public void listPagesAtBothEnds() throws Exception {
		AppHost host = openList();
		Activity list = host.top();
		assertEquals(PAGE1, names(list));
		// From the view with id 10, right turns to page two, which has two items. Right again
		// gives the last-page toast, and left returns to page one. From the view with id 1, left
		// gives the first-page toast and the page stays.
		list.findViewById(10).requestFocus();
		press(host, KeyEvent.KEYCODE_DPAD_RIGHT, () -> names(list).equals(Set.of("拼音卡片", "看图写话")));
		press(host, KeyEvent.KEYCODE_DPAD_RIGHT, () -> "亲，已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()));
		press(host, KeyEvent.KEYCODE_DPAD_LEFT, () -> names(list).equals(PAGE1));
		list.findViewById(1).requestFocus();
		press(host, KeyEvent.KEYCODE_DPAD_LEFT, () -> "亲，已经是第一页了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(PAGE1, names(list));
	}

	@Test
	public void nothingBelowOrEmptyOpensTheList() throws Exception {
		// a grade with no courses: the list of the grade alone, which has nothing
		AppHost host = AppHost.launch(CourseWareGradeCourseActivity.class, null);
		host.until(() -> AppHost.tile(host.top(), "语文") != null, 3000);
		((ListView) host.top().findViewById(R.id.gridview)).performItemClick(null, 11, 11);
		CourseWareListActivity list = host.waitFor(CourseWareListActivity.class, 3000);
		assertEquals(Arrays.asList("G15", "", "", ""), ids(list));
		host.until(() -> list.findViewById(R.id.no_result_textview).getVisibility() == View.VISIBLE, 3000);
		assertEquals("暂无教材课件.", ShadowToast.getTextOfLatestToast());
		// a course with no versions: the list of grade and course
		Intent it = new Intent(RuntimeEnvironment.getApplication(), CourseWareVersionActivity.class).putExtra("gradeId", "G04")
				.putExtra("courseId", "K02");
		// K02 has no versions, so the version screen passes straight on to the list.
		AppHost host2 = AppHost.launch(CourseWareVersionActivity.class, it);
		assertEquals(Arrays.asList("G04", "K02", "", ""), ids(host2.waitFor(CourseWareListActivity.class, 3000)));
	}

	@Test
	public void failingServerOpensTheListOfTheGrade() throws Exception {
		AppHost host = AppHost.launch(CourseWareGradeCourseActivity.class, null);
		host.until(() -> AppHost.tile(host.top(), "语文") != null, 3000);
		// Opening and closing a socket on port 0 yields a free port with nothing listening;
		// requests routed through http.proxyPort set to it then fail to connect.
		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		System.setProperty("http.proxyPort", String.valueOf(closed));
		try {
			((ListView) host.top().findViewById(R.id.gridview)).performItemClick(null, 1, 1);
			// Even when the request fails, the grade screen opens the list with the grade alone:
			// row 1 is G05.
			assertEquals(Arrays.asList("G05", "", "", ""), ids(host.waitFor(CourseWareListActivity.class, 3000)));
		} finally {
			// The server is started again whether the click passed or failed, before the next
			// test.
			StandInServer.start();
		}
	}
}
