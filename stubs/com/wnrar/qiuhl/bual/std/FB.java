/* Stand-in for the UU ad SDK's float banner (com.wnrar.qiuhl.bual.std): it loads and shows at once. */
package com.wnrar.qiuhl.bual.std;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class FB {

	public static void s(Activity activity, String placement, int position, IFloatBannerListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onLoadSucc();
			Log.i("UU", "float banner show " + placement);
			listener.onShow();
		});
	}
}
