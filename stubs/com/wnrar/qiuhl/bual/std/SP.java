/*
 * Stand-in for the UU ad SDK's spot ads (com.wnrar.qiuhl.bual.std), answering on the main looper.
 * s loads and shows an ad; l preloads one, so that iR is true and sL shows it. A shown ad reports
 * onShow, then onClose as the player closes it; one asked for while its activity is paused or
 * finishing fails to show.
 */
package com.wnrar.qiuhl.bual.std;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class SP {

	private static final String TAG = "UU";
	private static final int NOT_IN_FOREGROUND = 4001;

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final Map<String, ISpotListener> preloaded = new HashMap<>();
	private static final Set<Activity> paused = Collections.newSetFromMap(new WeakHashMap<>());
	private static Application watched;

	public static boolean iR(Context context, String placement) {
		return preloaded.containsKey(placement);
	}

	public static void sL(Activity activity, String placement) {
		ISpotListener listener = preloaded.remove(placement);
		if (listener != null) {
			show(activity, placement, listener);
		}
	}

	public static void s(Activity activity, String placement, ISpotListener listener) {
		handler.post(() -> {
			listener.onLoadSucc();
			show(activity, placement, listener);
		});
	}

	public static void l(Activity activity, String placement, ISpotListener listener) {
		handler.post(() -> {
			preloaded.put(placement, listener);
			listener.onLoadSucc();
		});
	}

	private static void show(Activity activity, String placement, ISpotListener listener) {
		watch(activity.getApplication());
		handler.post(() -> {
			if (activity.isFinishing() || paused.contains(activity)) {
				Log.i(TAG, "spot show failed " + placement);
				listener.onShowFail(NOT_IN_FOREGROUND);
				return;
			}
			Log.i(TAG, "spot show " + placement);
			listener.onShow();
			handler.post(() -> {
				Log.i(TAG, "spot closed " + placement);
				listener.onClose();
			});
		});
	}

	/** Follows which activities are paused, from the first show on. */
	private static void watch(Application application) {
		if (application == watched) {
			return;
		}
		watched = application;
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPaused(Activity activity) {
				paused.add(activity);
			}

			@Override
			public void onActivityResumed(Activity activity) {
				paused.remove(activity);
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}
}
