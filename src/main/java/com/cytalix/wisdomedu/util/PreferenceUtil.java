/*
 * Reads and writes single entries of a named, app-private SharedPreferences file. Each call looks
 * the file up again by name, and every write uses commit, which saves its one change to storage
 * before the method returns.
 */
package com.cytalix.wisdomedu.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class PreferenceUtil {

	public static SharedPreferences getSharedPreferences(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static void write(Context context, String fileName, String key, String value) {
		getSharedPreferences(context, fileName).edit().putString(key, value).commit();
	}

	public static void write(Context context, String fileName, String key, boolean value) {
		getSharedPreferences(context, fileName).edit().putBoolean(key, value).commit();
	}

	public static String readString(Context context, String fileName, String key) {
		// A missing key reads as "", so callers cannot tell an absent entry from a stored empty
		// one.
		return readString(context, fileName, key, "");
	}

	public static String readString(Context context, String fileName, String key, String defValue) {
		return getSharedPreferences(context, fileName).getString(key, defValue);
	}

	public static int readInt(Context context, String fileName, String key, int defValue) {
		return getSharedPreferences(context, fileName).getInt(key, defValue);
	}

	public static void remove(Context context, String fileName, String key) {
		// Removing a key that is not there leaves the file unchanged.
		getSharedPreferences(context, fileName).edit().remove(key).commit();
	}
}
