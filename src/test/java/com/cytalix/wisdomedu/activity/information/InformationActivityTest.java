/*
 * Runs the information section screen against the local server as a guest. It covers opening from
 * the home tile, a chosen item's text and picture, the click counts AppRoutes keeps, paging eight
 * items at a time, and a failing server. Tests share host, screen and list, which open and
 * openSection set; press and text read those fields, so one of the openers must run first. One
 * test drives InformationAdapter alone to check row reuse.
 */
package com.cytalix.wisdomedu.activity.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.cytalix.wisdomedu.AppHost;
import com.cytalix.wisdomedu.R;
import com.cytalix.wisdomedu.activity.MainActivity;
import com.cytalix.wisdomedu.adapter.InformationAdapter;
import com.cytalix.wisdomedu.constant.GlobalVariables;

import standin.AppRoutes;

@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {

	/**
	 * Set by each test and read by the helpers.
	 */
	private AppHost host;
	private InformationActivity screen;
	private GridView list;

	@Before
	public void guest() {
		GlobalVariables.IS_LOGIN = false;
	}

	/** The home tile 政策文件 opens the section: its list, the first item with its picture, the clicks recorded. */
	@Test
	public void homeTileShowsSectionAndRecordsClicks() throws Exception {
		// AppRoutes keeps its counts across tests, so they are read first and the checks then look
		// for one more.
		int clicks101 = AppRoutes.clickCount("101"), clicks103 = AppRoutes.clickCount("103");
		host = AppHost.launch(MainActivity.class, null);
		host.until(() -> AppHost.tile(host.top(), "政策文件") != null, 10000);
		AppHost.tile(host.top(), "政策文件").performClick();
		// Page one holds 8 items.
		open(host.waitFor(InformationActivity.class, 5000), 8);
		assertEquals("政策文件", text(R.id.functionname));
		assertEquals("义务教育课程方案解读", text(R.id.contentTitle));
		// Row 1 has a picture and row 2 has none.
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.information_item_img).getVisibility());
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.information_item_img).getVisibility());
		TextView body = screen.findViewById(R.id.contentTextView);
		// The body gains one ImageSpan once the picture has arrived.
		host.until(() -> pictures(body) == 1, 5000);
		// The cache file name is the picture's name with .jpg added.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "wedu/image_cache/p1.png.jpg").isFile());
		// Opening the section shows its first item, which adds one click to item 101.
		host.until(() -> AppRoutes.clickCount("101") == clicks101 + 1, 3000);

		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals("校园安全管理办法", text(R.id.contentTitle));
		// This item has no source, so its source field is hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.contentSource).getVisibility());
		// The selection moves: the clicked row is marked 1 and the first row goes back to 0.
		assertEquals("1", ((Map<?, ?>) list.getItemAtPosition(2)).get("isSelected"));
		assertEquals("0", ((Map<?, ?>) list.getItemAtPosition(0)).get("isSelected"));
		host.until(() -> AppRoutes.clickCount("103") == clicks103 + 1, 3000);
	}

	/** 国际视角's first item names its picture with an entity (&amp;) in the address: fetched as meant, shown. */
	@Test
	public void pictureAddressWithAnEntity() throws Exception {
		// This section has 2 items.
		openSection("国际视角", "96532509734469658", 2);
		TextView body = screen.findViewById(R.id.contentTextView);
		host.until(() -> pictures(body) == 1, 5000);
		// The cached name holds the address with &amp; decoded to &, so the picture was fetched at
		// the decoded address.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "wedu/image_cache/p2.png?w=400&h=300.jpg").isFile());
	}

	/** A row bound again to an item without a time shows no time, not its last item's. */
	@Test
	public void reusedRowDropsTheTime() {
		// Both items have the same fields except that only the first has createTime.
		Map<String, Object> dated = new HashMap<String, Object>(), undated = new HashMap<String, Object>();
		for (Map<String, Object> item : Arrays.asList(dated, undated)) {
			item.put("picUrl", "");
			item.put("title", "t");
			item.put("isSelected", "0");
		}
		dated.put("createTime", "2024-09-01");
		InformationAdapter adapter = new InformationAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(dated, undated));
		// A null convertView inflates a new row, bound to the dated item.
		View row = adapter.getView(0, null, null);
		// The same view is passed back as convertView, the way a list recycles rows.
		adapter.getView(1, row, null);
		assertEquals("", ((TextView) row.findViewById(R.id.information_item_time)).getText().toString());
	}

	/** 11 items, 8 a page: up on page 1 and down at the end toast; down on a full page's last row and up go on and back. */
	@Test
	public void pagesAtBothEnds() throws Exception {
		openSection("政策文件", "96532509734469657", 8);
		// One up press on page one gives the first-page toast.
		press(KeyEvent.KEYCODE_DPAD_UP, 1);
		assertEquals("亲，已经是第一页.", ShadowToast.getTextOfLatestToast());
		// Eight down presses reach the last row and go on to page two, which has 11 − 8 = 3 items.
		press(KeyEvent.KEYCODE_DPAD_DOWN, 8);
		host.until(() -> "学前教育发展意见".equals(text(R.id.contentTitle)), 5000);
		assertEquals(3, list.getCount());
		// Three down presses on the last page give the end toast.
		press(KeyEvent.KEYCODE_DPAD_DOWN, 3);
		assertEquals("亲，已经是最后一页.", ShadowToast.getTextOfLatestToast());
		// Three up presses pass the top of page two and return to page one, with 8 items and its
		// first title.
		press(KeyEvent.KEYCODE_DPAD_UP, 3);
		host.until(() -> list.getCount() == 8 && "义务教育课程方案解读".equals(text(R.id.contentTitle)), 5000);
	}

	/** The server gone while turning the page: the failure toast and an empty list. */
	@Test
	public void failingServerToastsAndEmptiesList() throws Exception {
		openSection("政策文件", "96532509734469657", 8);
		// Saved so it can be put back afterwards.
		String port = System.getProperty("http.proxyPort");
		// The socket is closed at once, so nothing listens on the port and the next page request
		// fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			press(KeyEvent.KEYCODE_DPAD_DOWN, 8);
			host.until(() -> "亲，信息获取失败，请重试！".equals(ShadowToast.getTextOfLatestToast()), 5000);
			assertEquals(0, list.getCount());
		} finally {
			// Put back even when the test fails, so later tests reach the server.
			System.setProperty("http.proxyPort", port);
		}
	}

	private void openSection(String title, String sectionId, int count) throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), InformationActivity.class);
		it.putExtra("title", title);
		it.putExtra("sectionId", sectionId);
		it.putExtra("sectionType", "00B");
		host = AppHost.launch(InformationActivity.class, it);
		open(host.top(InformationActivity.class), count);
	}

	private void open(InformationActivity activity, int count) {
		screen = activity;
		list = screen.findViewById(R.id.gridview);
		// Both checks are needed: the count shows the adapter has the data, and the children show
		// the grid has laid out rows.
		host.until(() -> list.getCount() == count && list.getChildCount() > 0, 5000);
	}

	private static int pictures(TextView body) {
		// Text that is not Spanned can carry no pictures, so it counts 0.
		return body.getText() instanceof Spanned
				? ((Spanned) body.getText()).getSpans(0, body.length(), ImageSpan.class).length : 0;
	}

	/** Presses the key on the list (the user moves there from the text pane first). */
	private void press(int key, int times) {
		for (int i = 0; i < times; i++) {
			list.requestFocus();
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			// 100 ms after each press lets page loads and toasts finish before the next press.
			host.run(100);
		}
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

}
