/* Stand-in for the app store's AppOperateMod: binding to the store's service is its work, so this does nothing. */
package com.ihome.android.market2.aidl;

import android.content.Context;

public class AppOperateMod {

	public static void setBindService(Context context) {
	}
}
