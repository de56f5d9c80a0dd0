/*
 * Tests PlayHistorySQLiteService on a Robolectric database. Rows are added for two users and two
 * types, paged with getPlayHistoryList, and removed with deleteHistoryByResId and deleteAll.
 */
package com.cytalix.wisdomedu.db;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayHistorySQLiteServiceTest {

	private final PlayHistorySQLiteService history = new PlayHistorySQLiteService(RuntimeEnvironment.getApplication());

	/** One row per resource and user, pages newest first, deletes by resource or by type for one user only. */
	@Test
	public void insertPageAndDeletePerUser() throws Exception {
		// Empties the table first, so rows left from elsewhere cannot change the pages checked
		// below.
		history.deleteAll();
		for (String id : new String[] { "r1", "r2", "r3" }) {
			add(id, "courseware", "u1");
			Thread.sleep(1000); // createTime counts seconds
		}
		// Re-adding r1 for u1 keeps a single row, and r1 keeps the place its first insert gave it.
		// The courseware pages below therefore read r3, r2, then r1.
		add("r1", "courseware", "u1");
		add("m1", "microlesson", "u1");
		add("r1", "courseware", "u2");
		assertEquals(List.of("r3", "r2"), ids("u1", 0, 2));
		assertEquals(List.of("r1"), ids("u1", 2, 2));

		// Deletes return row counts: 1 for r3, then 2 for u1's remaining courseware. u2's r1 and
		// u1's microlesson row survive both.
		assertEquals(1, history.deleteHistoryByResId("r3", "u1"));
		assertEquals(List.of("r2", "r1"), ids("u1", 0, 10));
		assertEquals(2, history.deleteAll("courseware", "u1"));
		assertEquals(List.of(), ids("u1", 0, 10));
		assertEquals(List.of("r1"), ids("u2", 0, 10));
		assertEquals("m1", history.getPlayHistoryList("u1", "microlesson", 0, 10).get(0).get("ResourceId"));
	}

	private void add(String id, String type, String user) {
		history.insertVideo(id, "名称" + id, "http://files.example/ecp/" + id + ".mp4", "", "1M", "mp4", type, user);
	}

	/**
	 * start is an offset into the user's courseware rows, newest first, not a page number: start 2
	 * with size 2 skips r3 and r2.
	 */
	private List<String> ids(String user, int start, int size) {
		List<String> ids = new ArrayList<String>();
		for (Map<String, Object> item : history.getPlayHistoryList(user, "courseware", start, size)) {
			ids.add((String) item.get("ResourceId"));
		}
		return ids;
	}
}
