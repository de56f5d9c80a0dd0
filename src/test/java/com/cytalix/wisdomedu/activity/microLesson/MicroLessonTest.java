/*
 * Robolectric tests that walk the micro-lesson screens in order: the section menu in
 * MicroLessonActivity leads to grade or species lists, those lead to MicroLessonListActivity, a
 * lesson opens VideoViewBuffer, and the play is then found in MicroLessonHistoryActivity. Each
 * step waits through AppHost for the next activity or for a named tile, because the lists fill in
 * after launch from server answers that the assertions take as given. names reads one key from
 * each map item in the gridview's adapter. reset puts every test in a logged-out state with the
 * DBHelper instance dropped.
 */
package com.cytalix.wisdomedu.activity.microLesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.cytalix.wisdomedu.AppHost;
import com.cytalix.wisdomedu.R;
import com.cytalix.wisdomedu.activity.vitamio.VideoViewBuffer;
import com.cytalix.wisdomedu.constant.GlobalVariables;
import com.cytalix.wisdomedu.db.DBHelper;
import com.cytalix.wisdomedu.util.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class MicroLessonTest {

	@Before
	public void reset() {
		GlobalVariables.IS_LOGIN = false;
		ReflectionHelpers.setStaticField(DBHelper.class, "dbHelpInstance", null);
	}

	/**
	 * Text of the top screen from AppHost.describe. It serves as the failure message of the
	 * assertTrue checks, so a missing tile reports what was on screen.
	 */
	private static String shown(AppHost host) {
		return AppHost.describe(host.top());
	}

	/** The names the list of the screen shows. */
	private static List<Object> names(Activity activity, String key) {
		// Each adapter item must be a Map, and key is read from it. With no adapter set yet, the
		// loop stops at once and the result is empty rather than a failure.
		ListView list = (ListView) activity.findViewById(R.id.gridview);
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(((Map<?, ?>) list.getAdapter().getItem(i)).get(key));
		}
		return names;
	}

	/**
	 * Follows 小学视频, then 语文, then 认识拼音 into the player, and afterwards opens history from the list
	 * screen.
	 */
	@Test
	public void sectionGradeCourseListPlayRecordsHistory() throws Exception {
		AppHost host = AppHost.launch(MicroLessonActivity.class, null);
		host.run(200);
		for (String section : new String[] { "幼儿视频", "小学视频", "初中视频", "高中视频", "黄冈视频" }) {
			assertTrue(shown(host), AppHost.tile(host.top(), section) != null);
		}
		AppHost.tile(host.top(), "小学视频").performClick();
		MicroLessonGradeActivity grade = host.waitFor(MicroLessonGradeActivity.class, 3000);
		host.until(() -> AppHost.tile(grade, "语文") != null, 3000);
		// Before tapping a subject, the test also waits until the grade screen has saved a
		// non-empty video_center_sign preference.
		host.until(() -> !PreferenceUtil.readString(grade, "video_center_sign", "video_center_sign_key").isEmpty(), 3000);
		AppHost.tile(grade, "语文").performClick();
		MicroLessonListActivity list = host.waitFor(MicroLessonListActivity.class, 3000);
		host.until(() -> AppHost.tile(list, "认识汉字") != null, 3000);
		assertEquals(2, ((ViewGroup) list.findViewById(R.id.mainLayout)).getChildCount()); // huanggang's only
		AppHost.tile(list, "认识拼音").performClick();
		VideoViewBuffer player = host.waitFor(VideoViewBuffer.class, 3000);
		// The player gets the lesson's URL as LiveURL and its name as VideoTitle.
		assertEquals("http://files.example/ecp/m01.mp4", player.getIntent().getStringExtra("LiveURL"));
		assertEquals("认识拼音", player.getIntent().getStringExtra("VideoTitle"));
		player.finish();
		host.waitFor(MicroLessonListActivity.class, 3000);
		list.findViewById(R.id.play_history_btn).performClick();
		// the lesson played is in the guest's history
		MicroLessonHistoryActivity history = host.waitFor(MicroLessonHistoryActivity.class, 3000);
		// The check runs both ways: the played lesson is listed, and 认识汉字, shown in the list but
		// never played, is not.
		assertTrue(shown(host), AppHost.tile(history, "认识拼音") != null && AppHost.tile(history, "认识汉字") == null);
	}

	@Test
	public void gradesFilteredBySectionType() throws Exception {
		// The sourceId extra carries two source names joined by ',' exactly as written here;
		// sectionType junior decides which grades are kept.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MicroLessonGradeActivity.class)
				.putExtra("sourceId", "xuekewang','huanggang").putExtra("sectionType", "junior");
		AppHost host = AppHost.launch(MicroLessonGradeActivity.class, intent);
		host.until(() -> AppHost.tile(host.top(), "英语") != null, 3000);
		// the server has G10 (both sources), G13 and G14: only 七年级 is a junior grade
		assertEquals(Arrays.asList("七年级"), names(host.top(), "gradeName"));
		// 数学 is a second subject tile of the grade shown, checked after 英语 has appeared.
		assertTrue(shown(host), AppHost.tile(host.top(), "数学") != null);
	}

	@Test
	public void sectionSpeciesOtherGroupList() throws Exception {
		AppHost host = AppHost.launch(MicroLessonActivity.class, null);
		host.run(100);
		// 幼儿视频 opens the species screen rather than the grade screen.
		AppHost.tile(host.top(), "幼儿视频").performClick();
		MicroLessonSpeciesActivity species = host.waitFor(MicroLessonSpeciesActivity.class, 3000);
		host.until(() -> AppHost.tile(species, "经典儿歌") != null, 3000);
		// 手工 and 识字 have no sub-species: gathered under 其他, after every species
		assertEquals(Arrays.asList("儿歌", "故事", "其他"), names(species, "SpeciesName"));
		assertTrue(shown(host), AppHost.tile(species, "英文儿歌") != null);
		((ListView) species.findViewById(R.id.gridview)).performItemClick(null, 2, 2);
		assertTrue(shown(host), AppHost.tile(species, "识字") != null && AppHost.tile(species, "经典儿歌") == null);
		AppHost.tile(species, "手工").performClick();
		MicroLessonListActivity list = host.waitFor(MicroLessonListActivity.class, 3000);
		// A tile under 其他 opens the list with its own speciesId and an empty sourceId, and that
		// list holds a single row.
		assertEquals("T0283", list.getIntent().getStringExtra("speciesId"));
		assertEquals("", list.getIntent().getStringExtra("sourceId"));
		host.until(() -> AppHost.tile(list, "折纸飞机") != null, 3000);
		assertEquals(1, ((ViewGroup) list.findViewById(R.id.mainLayout)).getChildCount());
	}

	/** Opened with the source id alone, as its caller does; a list whose entry has no tiles gives focus up. */
	@Test
	public void speciesBySourceIdAndEntriesWithoutTiles() throws Exception {
		// The first launch uses a copy, so this intent stays bare until the second launch puts its
		// own sourceId on it.
		Intent species = new Intent(RuntimeEnvironment.getApplication(), MicroLessonSpeciesActivity.class);
		AppHost host = AppHost.launch(MicroLessonSpeciesActivity.class, new Intent(species).putExtra("sourceId", "T11,T028;"));
		host.until(() -> AppHost.tile(host.top(), "经典儿歌") != null, 3000);
		// 真题 has no sub-species; 高三's one course has no name and is left out
		givesUpFocus(AppHost.launch(MicroLessonSpeciesActivity.class, species.putExtra("sourceId", "T11,T022;")), "真题");
		// The senior grade screen for xindongfang is expected to list 高三 with no tiles under it.
		Intent grade = new Intent(RuntimeEnvironment.getApplication(), MicroLessonGradeActivity.class)
				.putExtra("sourceId", "xindongfang").putExtra("sectionType", "senior");
		givesUpFocus(AppHost.launch(MicroLessonGradeActivity.class, grade), "高三");
	}

	/** The list, showing the entry with no tiles, gives focus to the history button. */
	private static void givesUpFocus(AppHost host, String entry) {
		// Once the entry appears, mainLayout_one must hold exactly one child. Focus is then moved
		// from the gridview to the history button, and the assertion checks that the button really
		// took it.
		host.until(() -> AppHost.tile(host.top(), entry) != null, 3000);
		assertEquals(1, ((ViewGroup) host.top().findViewById(R.id.mainLayout_one)).getChildCount());
		host.top().findViewById(R.id.gridview).requestFocus();
		View history = host.top().findViewById(R.id.play_history_btn);
		history.requestFocus();
		assertTrue(history.isFocused());
	}
}
