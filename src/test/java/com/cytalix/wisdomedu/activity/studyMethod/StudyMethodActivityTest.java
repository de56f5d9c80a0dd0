/*
 * Robolectric tests of StudyMethodActivity, which fills an article view and a grid of six items a
 * page from the server at CommonURL.javaInterfaceUrl. open launches the screen, waits for the
 * loading dialog to close and focuses the grid. press sends D-pad keys with a short run after each
 * one. The tests page through both tabs, check that switching tabs during a load leaves one page,
 * and check the toast when the server fails.
 */
package com.cytalix.wisdomedu.activity.studyMethod;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.cytalix.wisdomedu.AppHost;
import com.cytalix.wisdomedu.R;
import com.cytalix.wisdomedu.constant.CommonURL;
import com.cytalix.wisdomedu.view.LoadDialogView;

@RunWith(RobolectricTestRunner.class)
public class StudyMethodActivityTest {

	private AppHost host;
	private StudyMethodActivity screen;
	private GridView grid;

	/**
	 * Runs both before and after each test, so the failing URL set by one test never carries into
	 * the next.
	 */
	@Before
	@After
	public void server() {
		CommonURL.javaInterfaceUrl = "http://api.example:8080/";
	}

	/** 6 a page: right on the last item turns on, left on the first back, toasts at both ends; down scrolls; a tab starts at its page 1. */
	@Test
	public void pagesAndTabs() throws Exception {
		open();
		assertEquals("2024-08-30", text(R.id.contextTime));
		assertEquals("秋季开学安排公布", text(R.id.contextTitle));
		assertEquals("各年级九月一日报到，请提前准备学习用品。", text(R.id.contextContext));
		// Child 1 is the grid's second item; its label is read straight from the view.
		assertEquals("全市中小学读书月启动", ((TextView) grid.getChildAt(1).findViewById(R.id.tv)).getText().toString());
		ImageView picture = screen.findViewById(R.id.imgContext), item = grid.getChildAt(1).findViewById(R.id.img);
		// Images arrive later than the text, so the test waits up to 5000 for both the article
		// picture and the second item's image.
		host.until(() -> picture.getDrawable() != null && item.getDrawable() != null, 5000);

		// One down press scrolls the article to 30.
		press(KeyEvent.KEYCODE_DPAD_DOWN, 1);
		assertEquals(30, ((ScrollView) screen.findViewById(R.id.scrollview)).getScrollY());
		press(KeyEvent.KEYCODE_DPAD_LEFT, 1);
		assertEquals("亲，已经是第一页了", ShadowToast.getTextOfLatestToast());
		// Five presses move from item 1 to item 6 of page 1, and the article follows the
		// selection. The sixth press loads page 2 with its 2 items. Two more presses reach its end
		// and toast.
		press(KeyEvent.KEYCODE_DPAD_RIGHT, 5);
		assertEquals("新建图书馆开放", text(R.id.contextTitle));
		press(KeyEvent.KEYCODE_DPAD_RIGHT, 1);
		host.until(() -> grid.getCount() == 2, 5000);
		assertEquals("暑期研学活动总结", text(R.id.contextTitle));
		press(KeyEvent.KEYCODE_DPAD_RIGHT, 2);
		assertEquals("亲，已经是最后一页了", ShadowToast.getTextOfLatestToast());

		// The other tab starts at its page 1. Six presses to the right turn its page, and one
		// press to the left returns to it.
		screen.findViewById(R.id.study_method).performClick();
		host.until(() -> "错题本的用法".equals(text(R.id.contextTitle)), 5000);
		assertEquals(6, grid.getCount());
		press(KeyEvent.KEYCODE_DPAD_RIGHT, 6);
		host.until(() -> "阅读理解答题法".equals(text(R.id.contextTitle)), 5000);
		press(KeyEvent.KEYCODE_DPAD_LEFT, 1);
		host.until(() -> "错题本的用法".equals(text(R.id.contextTitle)), 5000);
	}

	/** A tab chosen while the other tab's page is loading: one page of items, not both mixed. */
	@Test
	public void overlappingTabsShowOnePage() throws Exception {
		open();
		screen.findViewById(R.id.study_method).performClick();
		screen.findViewById(R.id.study_education).performClick();
		// After six items arrive, running 500 more lets a late answer from the first tab land. The
		// count must still be 6, not more.
		host.until(() -> grid.getCount() >= 6, 5000);
		host.run(500);
		assertEquals(6, grid.getCount());
	}

	/** A server that fails: the network toast, the loading dialog closed. */
	@Test
	public void failingServerToasts() throws Exception {
		// The down/ path is expected to fail, so loading ends in the network toast.
		CommonURL.javaInterfaceUrl = "http://api.example:8080/down/";
		open();
		assertEquals("亲，网络异常，记得检查网络环境哦~", ShadowToast.getTextOfLatestToast());
	}

	private void open() throws Exception {
		host = AppHost.launch(StudyMethodActivity.class, null);
		screen = host.top(StudyMethodActivity.class);
		grid = screen.findViewById(R.id.contextPager);
		// LoadDialogView.isShowing is checked statically, with no reference to the screen.
		host.until(() -> !LoadDialogView.isShowing(), 5000);
		host.run(100);
		grid.requestFocus();
	}

	private void press(int key, int times) {
		for (int i = 0; i < times; i++) {
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			host.run(50);
		}
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
