/*
 * Static device checks: whether external storage is mounted and has enough free space, the app's
 * version code, and whether an active network is connected.
 */
package com.cytalix.wisdomedu.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

/**
 * 设备相关工具
 */
public class BasicUtils {

	public static boolean existSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * NameNotFoundException is passed on to the caller instead of being handled here.
	 */
	public static int getAppVersionCode(Context context) throws NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	/**
	 * SD卡可用且剩余空间不少于20M时为""，否则为提示语
	 */
	public static String judgeSDMsg() {
		if (!existSDCard()) {
			return "亲，未检测到SD卡，部分功能将无法使用！";
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Bytes become whole megabytes, rounded down. For example, 20,971,519 bytes give 19 and
		// fail, while 20,971,520 give 20 and pass.
		if (stat.getAvailableBytes() / 1024 / 1024 < 20) {
			return "亲，您的SD卡存储空间不足，请清理后使用！";
		}
		return "";
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected.
		return info != null && info.isConnected();
	}
}
