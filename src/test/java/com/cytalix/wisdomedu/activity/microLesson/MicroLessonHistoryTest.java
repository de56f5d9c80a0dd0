/*
 * Robolectric tests of the micro-lesson play history screen. Each test seeds rows through
 * PlayHistorySQLiteService under the user "wisdomedu" and the type "microlesson", launches
 * MicroLessonHistoryActivity through AppHost, and reads back the names on its tiles. The first
 * test follows one row that cannot play, one that plays and then a clear. The second test pages
 * through twelve rows with the D-pad. reset runs before each test, so every test starts logged out
 * with DBHelper's static instance dropped.
 */
package com.cytalix.wisdomedu.activity.microLesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.cytalix.wisdomedu.AppHost;
import com.cytalix.wisdomedu.R;
import com.cytalix.wisdomedu.activity.vitamio.VideoViewBuffer;
import com.cytalix.wisdomedu.constant.GlobalVariables;
import com.cytalix.wisdomedu.db.DBHelper;
import com.cytalix.wisdomedu.db.PlayHistorySQLiteService;

@RunWith(RobolectricTestRunner.class)
public class MicroLessonHistoryTest {
	private PlayHistorySQLiteService history;

	@Before
	public void reset() {
		GlobalVariables.IS_LOGIN = false;
		// Nulls DBHelper's static dbHelpInstance field by reflection, so a helper held from an
		// earlier test is not reused by the service built next.
		ReflectionHelpers.setStaticField(DBHelper.class, "dbHelpInstance", null);
		history = new PlayHistorySQLiteService(RuntimeEnvironment.getApplication());
	}

	/**
	 * Records a play of id under the type "microlesson". The name is 课 plus the id and the URL
	 * ends in id.suffix, so played("d01", "doc") gives a tile named 课d01 whose file ends in .doc.
	 */
	private void played(String id, String suffix) {
		history.insertVideo(id, "课" + id, "http://files.example/ecp/" + id + "." + suffix, "", "1KB", suffix,
				"microlesson", "wisdomedu");
	}

	/** The names of the tiles shown. */
	private static Set<String> tiles(Activity activity) {
		// Takes each direct child of mainLayout that is a group with at least two children and
		// reads its second child as the name label. Other children are skipped, and the set drops
		// duplicate names.
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.mainLayout);
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			View tile = layout.getChildAt(i);
			if (tile instanceof ViewGroup && ((ViewGroup) tile).getChildCount() > 1) {
				names.add(((TextView) ((ViewGroup) tile).getChildAt(1)).getText().toString());
			}
		}
		return names;
	}

	/**
	 * The row c01 is filed as courseware, so the screen shows only the two microlesson rows and
	 * the clear removes just those two, leaving c01 in place.
	 */
	@Test
	public void historyPlaysAndClears() throws Exception {
		played("m01", "mp4");
		played("d01", "doc");
		history.insertVideo("c01", "课件", "http://files.example/ecp/r01.mp4", "", "1KB", "mp4", "courseware", "wisdomedu");
		AppHost host = AppHost.launch(MicroLessonHistoryActivity.class, null);
		Activity screen = host.top();
		assertEquals(Set.of("课m01", "课d01"), tiles(screen));
		// Tapping the .doc row is expected to toast rather than open the player; the host runs for
		// 100 before the toast is read.
		AppHost.tile(screen, "课d01").performClick();
		host.run(100);
		assertEquals("亲，文件无法识别.", ShadowToast.getTextOfLatestToast());
		AppHost.tile(screen, "课m01").performClick();
		VideoViewBuffer player = host.waitFor(VideoViewBuffer.class, 3000);
		// The player receives the row's stored URL in the LiveURL extra, and finishing it brings
		// the history screen back on top.
		assertEquals("http://files.example/ecp/m01.mp4", player.getIntent().getStringExtra("LiveURL"));
		player.finish();
		host.waitFor(MicroLessonHistoryActivity.class, 3000);
		screen.findViewById(R.id.clear_history_btn).performClick();
		// Clearing asks through a dialog whose exit_btn confirms; the toast then counts the 2
		// microlesson rows removed.
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_btn).performClick();
		host.run(100);
		assertEquals("成功清除2条播放历史", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_result_textview).getVisibility());
		// The database is read directly to show the clear touched only the microlesson type.
		assertEquals(0, history.getPlayHistoryList("wisdomedu", "microlesson", 0, 10).size());
		assertEquals(1, history.getPlayHistoryList("wisdomedu", "courseware", 0, 10).size());
	}

	@Test
	public void secondPageStartsAfterTheFirst() throws Exception {
		for (int i = 10; i < 22; i++) {
			played("m" + i, "mp4");
		}
		AppHost host = AppHost.launch(MicroLessonHistoryActivity.class, null);
		Activity screen = host.top();
		Set<String> first = tiles(screen);
		assertEquals(10, first.size());
		// right from the last column: the row scrolls to its end, then the next page comes
		screen.findViewById(10).requestFocus();
		// The loop ends as soon as the tiles differ from the first page, so the cap of 20 presses
		// only bounds a screen that never pages.
		for (int i = 0; i < 20 && tiles(screen).equals(first); i++) {
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		}
		Set<String> second = tiles(screen);
		// 12 rows: the second page holds the other 2, none skipped
		assertEquals(2, second.size());
		// Two names on page two, none of them from the ten on page one, account for all 12 rows:
		// rows 11 and 12 are what page two holds.
		assertTrue(second.stream().noneMatch(first::contains));
	}
}
