/*
 * Stand-in for the game center SDK (com.xiaomi.gamecenter.sdk): no account or pay service is
 * reached. Login signs the player in, the exit dialog is confirmed, and a payment is never made:
 * it always answers unpaid. Answers come on the main looper, as the SDK's would.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {

	private static final String TAG = "MiCommplatform";
	private static final int LOGIN_OK = 0;
	private static final int PAY_CANCELLED = -18004;
	private static final int EXIT_CONFIRMED = 10001;

	private static MiCommplatform instance;

	private final Handler handler = new Handler(Looper.getMainLooper());

	protected MiCommplatform() {
	}

	public static void Init(Context context, MiAppInfo appInfo) {
		instance = new MiCommplatform();
		Log.i(TAG, "init " + appInfo.getAppId());
	}

	public static MiCommplatform getInstance() {
		return instance;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		MiAccountInfo account = new MiAccountInfo(UUID.randomUUID().toString());
		handler.post(() -> {
			Log.i(TAG, "login " + account.getUid());
			listener.finishLoginProcess(LOGIN_OK, account);
		});
	}

	public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
		handler.post(() -> {
			Log.i(TAG, "pay " + buyInfo.getCpOrderId() + " amount " + buyInfo.getAmount() + ": not paid");
			listener.finishPayProcess(PAY_CANCELLED);
		});
	}

	public void miAppExit(Activity activity, OnExitListner listener) {
		handler.post(() -> {
			Log.i(TAG, "exit confirmed");
			listener.onExit(EXIT_CONFIRMED);
		});
	}
}
