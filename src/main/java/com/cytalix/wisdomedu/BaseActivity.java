/*
 * Base for the app's activities. It holds a self-reference and paging fields that subclasses fill
 * in, and posts toasts through the UI thread so worker threads and network callbacks can call
 * showToast directly. It also copies the client version, device model and OS release into
 * GlobalVariables.
 */
package com.cytalix.wisdomedu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.widget.Toast;

import com.cytalix.wisdomedu.constant.GlobalVariables;
import com.cytalix.wisdomedu.util.BasicUtils;

/**
 * 所有页面的基类
 */
public class BaseActivity extends Activity {
	protected Activity activity;
	protected int pageNum = 1; // 当前页
	protected int pageSize = 10; // 每页条数

	/**
	 * 显示提示，可在任意线程调用
	 */
	public void showToast(final String msg, final int duration) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, msg, duration).show();
			}
		});
	}

	/**
	 * 记录客户端版本、机型和系统版本
	 */
	protected void initClientInfo() {
		try {
			// If the package lookup fails, CLIENT_VER keeps whatever value it had before, while
			// model and system are still set.
			GlobalVariables.CLIENT_VER = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		GlobalVariables.CLIENT_MODEL = Build.MODEL;
		GlobalVariables.CLIENT_SYS = Build.VERSION.RELEASE;
	}

	public boolean isNetworkConnected(Context context) {
		return BasicUtils.isNetworkConnected(context);
	}
}
