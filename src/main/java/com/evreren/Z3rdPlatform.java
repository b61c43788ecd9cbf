package com.evreren;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import org.json.JSONObject;

import java.util.UUID;

/**
 * A third-party platform that the game runs on: login, pay and ads, plus the activity's lifecycle.
 * Its results go back through the delegate to the listener of each request.
 */
public abstract class Z3rdPlatform {

	protected Activity activity;
	private ZGameDelegate delegate;

	public Z3rdPlatform(Activity activity, ZGameDelegate delegate) {
		this.activity = activity;
		this.delegate = delegate;
	}

	/** Run by the delegate once the platform is set. */
	protected abstract void init();

	protected abstract void showAd();

	/** Returns null when the login went on, else why it was refused. */
	public abstract String doLogin(JSONObject cp);

	/** Returns null when the payment went on, else why it was refused. */
	public abstract String doPay(JSONObject payParams);

	public void onPause() {
	}

	public void onResume() {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onRestart() {
	}

	public void onDestroy() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	protected void onLoginResult(int code, String msg, String uid, String token) {
		delegate.onLoginResult(code, msg, uid, token);
	}

	protected void onPayResult(int code, String orderId, String attach) {
		delegate.onPayResult(code, orderId, attach);
	}

	protected void onAdResult(int code) {
		delegate.onAdResult(code);
	}

	/** A guest id made on first use and kept, so the device keeps it. */
	protected String getDeviceUUID() {
		SharedPreferences pref = activity.getSharedPreferences("__device__", Activity.MODE_PRIVATE);
		String uuid = pref.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			pref.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	/** The channel that the build is packaged for, from the manifest's meta-data "channel". */
	protected String getChannelId() {
		try {
			ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString("channel");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
