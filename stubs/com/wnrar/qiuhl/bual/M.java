/*
 * Stand-in for the UU ad SDK's entry (com.wnrar.qiuhl.bual): it reaches no ad network; the
 * standard init reports that it is done on the main looper, as the SDK's callbacks would.
 */
package com.wnrar.qiuhl.bual;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class M {

	private static final String TAG = "UU";

	public static void c(Context context, Cfg cfg) {
		Log.i(TAG, "channel " + cfg.mChannelID);
	}

	public static void ism(Context context, String appId, String token) {
		Log.i(TAG, "intelligence init " + appId);
	}

	public static void itd(Context context, String appId, String token, IStdListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			Log.i(TAG, "standard init done " + appId);
			listener.notifyInitDone();
		});
	}
}
