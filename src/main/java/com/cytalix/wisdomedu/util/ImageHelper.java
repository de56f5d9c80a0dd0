/*
 * Resolves a drawable name to its resource id in this app's package, using
 * Resources.getIdentifier.
 */
package com.cytalix.wisdomedu.util;

import android.content.Context;

/**
 * 按名称查找drawable资源
 */
public class ImageHelper {

	/**
	 * drawable的资源id，没有该名称时为0
	 */
	public static int getDrawable(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
