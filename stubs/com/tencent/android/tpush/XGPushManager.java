/* Stand-in for XG push's XGPushManager: registering with the push server is its work, so these do nothing here;
 * a push message reaches the app as the broadcast com.cytalix.wisdomedu.xg.message. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

	public static void registerPush(Context context, String account) {
	}

	public static void unregisterPush(Context context) {
	}
}
