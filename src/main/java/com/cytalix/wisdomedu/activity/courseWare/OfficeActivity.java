/*
 * Downloads the document named by the launching intent's id and suffix into the SD card
 * course-ware folder on a background thread, then asks the system to open it with an app that
 * handles its MIME type. A loading dialog covers the download. The main-thread handler dismisses
 * the dialog and then either shows a failure toast or sends the view intent. Subclasses change
 * only the layout, through getLayoutId.
 */
package com.cytalix.wisdomedu.activity.courseWare;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;

import com.cytalix.wisdomedu.BaseActivity;
import com.cytalix.wisdomedu.EmpApplication;
import com.cytalix.wisdomedu.R;
import com.cytalix.wisdomedu.constant.GlobalVariables;
import com.cytalix.wisdomedu.util.FileDownloader;
import com.cytalix.wisdomedu.util.StringUtils;
import com.cytalix.wisdomedu.view.LoadDialogView;

import java.io.File;

/**
 * 文档浏览（Word/PPT/Excel）：下载到SD卡课件目录，再交给设备上的阅读器打开
 */
public class OfficeActivity extends BaseActivity {
	/**
	 * Target path. It is set in onCreate before the download thread starts and read later by the
	 * handler to build the view intent.
	 */
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		EmpApplication.getInstance().addActivity(this);
		activity = this;
		// Whatever layout getLayoutId returns must contain a view with id title, because the next
		// line casts it to TextView.
		setContentView(getLayoutId());
		Intent it = getIntent();
		((TextView) findViewById(R.id.title)).setText(it.getStringExtra("title"));
		final String url = it.getStringExtra("url");
		// For example, id "42" and suffix "pdf" give 42.pdf under external storage plus
		// SD_ROOT_FOLDER plus COURSE_WARE_FOLDER. An existing file of that name is truncated and
		// rewritten.
		file = new File(Environment.getExternalStorageDirectory() + GlobalVariables.SD_ROOT_FOLDER
				+ GlobalVariables.COURSE_WARE_FOLDER, it.getStringExtra("id") + "." + it.getStringExtra("suffix"));
		LoadDialogView.createLoadingDialog(activity, "正在加载中，请稍等...");
		new Thread() {
			public void run() {
				try {
					new FileDownloader(activity, url, file.getParentFile(), file.getName(), 1).download(null);
					// What 1 and 0 mean: 1 is success, 0 is failure; handleMessage only tests for
					// 0.
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/** 布局，PdfActivity 换成自己的 */
	protected int getLayoutId() {
		return R.layout.lz_activity_office;
	}

	/**
	 * Created on the main thread, so handleMessage runs there and can dismiss the dialog and start
	 * activities.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadDialogView.disLoadingDialog();
			if (msg.what == 0) {
				showToast("文档下载失败", 500);
				return;
			}
			// 交给设备上能打开该类型的应用
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), StringUtils.getMIMEType(file.getName()));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				showToast("没有可以打开该文档的应用", 500);
			}
		}
	};

	@Override
	protected void onDestroy() {
		LoadDialogView.disLoadingDialog();
		EmpApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
