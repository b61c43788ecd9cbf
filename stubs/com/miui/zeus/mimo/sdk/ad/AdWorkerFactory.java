/*
 * Stand-in for the Mimo ad SDK's worker factory (com.miui.zeus.mimo.sdk.ad). Its workers report
 * as an ad network would, on the main looper, with a blank view in place of the ad: a load gives
 * onAdLoaded, a show onAdPresent, an interstitial is dismissed after it shows, a banner or float
 * ad stays on screen (and ignores loadAndShow) until recycled, and a recycled worker shows nothing.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {

	public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type)
			throws Exception {
		return new Worker(context, container, listener, type);
	}

	private static class Worker implements IAdWorker {
		private static final String TAG = "MimoSdk";

		private final Handler handler = new Handler(Looper.getMainLooper());
		private final ViewGroup container;
		private final MimoAdListener listener;
		private final AdType type;
		private final View adView;
		private boolean loaded;
		private boolean onScreen;
		private boolean recycled;

		Worker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
			this.container = container;
			this.listener = listener;
			this.type = type;
			adView = new View(context);
		}

		@Override
		public void load(String adId) {
			handler.post(() -> {
				if (!recycled) {
					loaded = true;
					Log.i(TAG, type + " loaded " + adId);
					listener.onAdLoaded(1);
				}
			});
		}

		@Override
		public boolean isReady() {
			return loaded && !recycled;
		}

		@Override
		public void show() {
			if (isReady() && !onScreen) {
				loaded = false;
				onScreen = true;
				handler.post(this::present);
			}
		}

		@Override
		public void loadAndShow(String adId) {
			if (recycled || onScreen) {
				return;
			}
			onScreen = true;
			handler.post(() -> {
				if (!recycled) {
					Log.i(TAG, type + " loaded " + adId);
					listener.onAdLoaded(1);
					present();
				}
			});
		}

		private void present() {
			if (recycled) {
				return;
			}
			int gravity = type == AdType.AD_FLOAT_AD ? FloatAd.gravity : Gravity.NO_GRAVITY;
			container.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
			Log.i(TAG, type + " present");
			listener.onAdPresent();
			if (type == AdType.AD_INTERSTITIAL) {
				handler.post(() -> {
					container.removeView(adView);
					onScreen = false;
					Log.i(TAG, type + " dismissed");
					listener.onAdDismissed();
				});
			}
		}

		@Override
		public void recycle() {
			recycled = true;
			container.removeView(adView);
			Log.i(TAG, type + " recycled");
		}
	}
}
