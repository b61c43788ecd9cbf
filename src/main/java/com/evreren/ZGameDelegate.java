package com.evreren;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands between the game's activity and the platform: it hands each request on and the
 * platform's result back to the listener of that request.
 */
public class ZGameDelegate {

	private static final String TAG = "ZGameDelegate";

	public interface ILoginListener {
		void respLogin(JSONObject jsData);
	}

	public interface IPayListener {
		void respPay(JSONObject jsData);
	}

	public interface IAdListener {
		void onAdResult(int code);
	}

	private Activity activity;
	private Z3rdPlatform z3rdPlatform;
	private ILoginListener loginListener;
	private IPayListener payListener;
	private IAdListener adListener;

	public ZGameDelegate(Activity activity) {
		this.activity = activity;
		// Loaded here, so the switch config is in place when the platform's init reads it.
		ZData.getInstance().loadSwitchCfg(activity);
	}

	public void setContentView(View view) {
		activity.setContentView(view);
	}

	/** The platform is initialised here, after its own fields are set. */
	public void setZ3rdPlatform(Z3rdPlatform platform) {
		z3rdPlatform = platform;
		platform.init();
	}

	public void reqLogin(JSONObject jsData, ILoginListener listener) {
		loginListener = listener;
		z3rdPlatform.doLogin(jsData);
	}

	/** A refused payment is reported as failed at once, with the request's attach. */
	public void reqPay(JSONObject jsData, IPayListener listener) {
		payListener = listener;
		String refusal = z3rdPlatform.doPay(jsData);
		if (refusal != null) {
			Log.w(TAG, "pay refused: " + refusal);
			onPayResult(1, null, jsData.optString("attach", ""));
		}
	}

	public void reqShowAd(IAdListener listener) {
		adListener = listener;
		z3rdPlatform.showAd();
	}

	void onLoginResult(int code, String msg, String uid, String token) {
		try {
			if (loginListener != null) {
				loginListener.respLogin(new JSONObject().put("errCode", code).put("msg", msg).put("uid", uid)
						.put("token", token));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	void onPayResult(int code, String orderId, String attach) {
		try {
			if (payListener != null) {
				payListener.respPay(new JSONObject().put("errCode", code).put("orderId", orderId).put("attach", attach));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	void onAdResult(int code) {
		if (adListener != null) {
			adListener.onAdResult(code);
		}
	}

	public void release() {
		z3rdPlatform = null;
		loginListener = null;
		payListener = null;
		adListener = null;
	}
}
