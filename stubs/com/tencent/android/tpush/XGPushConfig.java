/* Stand-in for XG push's XGPushConfig: the push service runs on its server, so there is nothing to configure. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	public static void enableDebug(Context context, boolean debug) {
	}
}
