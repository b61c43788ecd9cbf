/*
 * Stand-in for the Mimo ad SDK (com.miui.zeus.mimo.sdk): it reaches no ad network; it is ready
 * once initialised.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.util.Log;

public class MimoSdk {

	private static boolean ready;

	public static void init(Context context, String appId, String appKey, String appToken) {
		ready = true;
		Log.i("MimoSdk", "init " + appId);
	}

	public static boolean isSdkReady() {
		return ready;
	}
}
