/*
 * Fills the play-history database through PlayHistorySQLiteService, then checks
 * CourseWareHistoryActivity. The screen lists only the guest's courseware rows, opens each by its
 * type, clears them and pages ten at a time. The before step clears DBHelper's static instance by
 * reflection, so each test opens a database for its own application instead of one held over from
 * an earlier test.
 */
package com.cytalix.wisdomedu.activity.courseWare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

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
public class CourseWareHistoryTest {
	/**
	 * Writes the rows the screen reads, through the same database helper the screen uses.
	 */
	private PlayHistorySQLiteService history;

	@Before
	public void reset() {
		GlobalVariables.IS_LOGIN = false;
		ReflectionHelpers.setStaticField(DBHelper.class, "dbHelpInstance", null);
		history = new PlayHistorySQLiteService(RuntimeEnvironment.getApplication());
	}

	private void opened(String id, String suffix, String type, String user) {
		history.insertVideo(id, "课" + id, "http://files.example/ecp/" + id + "." + suffix, "", "1KB", suffix, type, user);
	}

	@Test
	public void historyListedOpenedAndCleared() throws Exception {
		// Four rows: two guest courseware, one guest microlesson and one courseware row of another
		// user. Only the first two may show.
		opened("r01", "mp4", "courseware", "wisdomedu");
		opened("r03", "doc", "courseware", "wisdomedu");
		opened("m01", "mp4", "microlesson", "wisdomedu");
		opened("r05", "ppt", "courseware", "someone");
		AppHost host = AppHost.launch(CourseWareHistoryActivity.class, null);
		Activity screen = host.top();
		assertEquals(Set.of("课r01", "课r03"), CourseWareTest.names(screen));
		AppHost.tile(screen, "课r01").performClick();
		// An mp4 row opens the player with its url and title.
		VideoViewBuffer player = host.waitFor(VideoViewBuffer.class, 3000);
		assertEquals("http://files.example/ecp/r01.mp4", player.getIntent().getStringExtra("LiveURL"));
		assertEquals("课r01", player.getIntent().getStringExtra("VideoTitle"));
		// Finishing the player returns to the history screen; the wait makes the next click reach
		// a live list.
		player.finish();
		host.waitFor(CourseWareHistoryActivity.class, 3000);
		AppHost.tile(screen, "课r03").performClick();
		// A doc row opens OfficeActivity with the row's id.
		assertEquals("r03", host.waitFor(OfficeActivity.class, 3000).getIntent().getStringExtra("id"));
		host.top().finish();
		host.waitFor(CourseWareHistoryActivity.class, 3000);
		screen.findViewById(R.id.clear_history_btn).performClick();
		// Confirms the clear dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_btn).performClick();
		host.run(100);
		// The count of 2 matches the two guest courseware rows removed.
		assertEquals("成功清除2条播放历史", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_result_textview).getVisibility());
		assertEquals(Set.of(), CourseWareTest.names(screen));
		// only the guest's courseware rows went
		assertEquals(1, history.getPlayHistoryList("wisdomedu", "microlesson", 0, 10).size());
		assertEquals(1, history.getPlayHistoryList("someone", "courseware", 0, 10).size());
	}

	@Test
	public void secondPageStartsAtRowEleven() throws Exception {
		// i runs from 10 to 20, giving 11 rows, 课r10 to 课r20.
		for (int i = 10; i < 21; i++) {
			opened("r" + i, "mp4", "courseware", "wisdomedu");
		}
		AppHost host = AppHost.launch(CourseWareHistoryActivity.class, null);
		Activity screen = host.top();
		Set<String> first = CourseWareTest.names(screen);
		assertEquals(10, first.size());
		// Focus goes to the view with id 10, the right end of a ten-tile page, so the right press
		// turns the page instead of moving along it.
		screen.findViewById(10).requestFocus();
		CourseWareTest.press(host, KeyEvent.KEYCODE_DPAD_RIGHT, () -> !CourseWareTest.names(screen).equals(first));
		// 11 rows: the second page holds the 11th, none skipped
		Set<String> second = CourseWareTest.names(screen);
		assertEquals(1, second.size());
		// The single name on page two did not appear on page one.
		assertFalse(first.containsAll(second));
	}
}
