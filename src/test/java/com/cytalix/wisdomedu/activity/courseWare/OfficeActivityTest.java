/*
 * Opens OfficeActivity and its PdfActivity subclass with the extras the list passes, and checks
 * the download-then-view path. The file lands under wedu/courseware on external storage, the
 * loading dialog closes, and a view Intent goes out with the file Uri and a MIME type taken from
 * the suffix. Failures end in a toast, either when the download fails or when no app can view the
 * document.
 */
package com.cytalix.wisdomedu.activity.courseWare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.cytalix.wisdomedu.AppHost;
import com.cytalix.wisdomedu.R;
import com.cytalix.wisdomedu.view.LoadDialogView;

@RunWith(RobolectricTestRunner.class)
public class OfficeActivityTest {

	/**
	 * Builds the Intent the way the list does: a url from the lower-cased id and suffix, and a
	 * title of 课件 plus the id; R09 with pdf gives .../ecp/r09.pdf.
	 */
	private static AppHost open(Class<? extends OfficeActivity> cls, String id, String suffix) throws Exception {
		return AppHost.launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("id", id)
				.putExtra("url", "http://files.example/ecp/" + id.toLowerCase() + "." + suffix).putExtra("title", "课件" + id)
				.putExtra("suffix", suffix));
	}

	@Test
	public void documentDownloadedAndHandedToTheViewer() throws Exception {
		String[][] cases = { { "R03", "doc", "application/msword" }, { "R09", "pdf", "application/pdf" } };
		for (String[] c : cases) {
			AppHost host = open(c[1].equals("pdf") ? PdfActivity.class : OfficeActivity.class, c[0], c[1]);
			assertEquals("课件" + c[0], ((TextView) host.top().findViewById(R.id.title)).getText().toString());
			host.until(() -> !host.external.isEmpty(), 3000);
			Intent view = host.external.get(0);
			// Saved as id.suffix with the id unchanged, for example R03.doc.
			File file = new File(Environment.getExternalStorageDirectory(), "wedu/courseware/" + c[0] + "." + c[1]);
			assertTrue(file.isFile());
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(Uri.fromFile(file), view.getData());
			assertEquals(c[2], view.getType());
			assertFalse(LoadDialogView.isShowing());
		}
	}

	@Test
	public void toastWhenDownloadFailsOrNoViewer() throws Exception {
		// R99 ends in a failed download: a toast, no view intent, and the dialog closed.
		AppHost host = open(OfficeActivity.class, "R99", "doc");
		host.until(() -> "文档下载失败".equals(ShadowToast.getTextOfLatestToast()), 3000);
		assertTrue(host.external.isEmpty());
		assertFalse(LoadDialogView.isShowing());
		// checkActivities(true) makes Robolectric's startActivity throw when no activity matches,
		// so the view Intent finds no viewer.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		open(PdfActivity.class, "R09", "pdf").until(() -> "没有可以打开该文档的应用".equals(ShadowToast.getTextOfLatestToast()), 3000);
	}
}
