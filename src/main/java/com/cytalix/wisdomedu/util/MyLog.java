/*
 * Sends info and error messages to Android's Log under one fixed tag, and only while
 * AppConfig.IS_SHOW_LOG is true.
 */
package com.cytalix.wisdomedu.util;

import android.util.Log;

import com.cytalix.wisdomedu.constant.AppConfig;

/**
 * 日志，受AppConfig.IS_SHOW_LOG控制
 */
public class MyLog {
	private static final String TAG = "wisdomedu";

	public static void i(String msg) {
		if (AppConfig.IS_SHOW_LOG) {
			Log.i(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (AppConfig.IS_SHOW_LOG) {
			Log.e(TAG, msg);
		}
	}
}
