/*
 * Bridges the Unity game and the platform SDK through JSON text. The static entry points build
 * {"funcId", "data"} messages and route them through the static instance into unityCallJava, which
 * hands login, pay and ad requests to ZGameDelegate. The delegate answers through the listener
 * callbacks, and callUnity turns those answers into UnitySendMessage calls on named game objects.
 * A successful payment is saved in SharedPreferences under "_orderStates_". While that entry
 * exists, Pay re-reports it instead of starting a new payment, until PayCompleted clears it.
 * Lifecycle, key and result events are forwarded to z3rdPlatform.
 */
package com.evreren.game;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.evreren.Z3rdPlatform;
import com.evreren.ZData;
import com.evreren.ZGameDelegate;
import com.evreren.ad.ZAdService;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends UnityPlayerActivity implements
		ZGameDelegate.IPayListener, ZGameDelegate.IAdListener, ZGameDelegate.ILoginListener {

	
	
	private static final String TAG = "GameActivity";

	/**
	 * 单例，给unity调用使用
	 */
	private static GameActivity instance;
	private static final JSONObject EMPTY_JSON = new JSONObject();

	private ZGameDelegate mGameDelegate;
	private Z3rdPlatform z3rdPlatform;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The delegate must exist before init3rdPlatform, because Z3rdPlatformImpl is built with
		// it. The instance is set last, so the static entry points return "FAILED" until setup is
		// done.
		mGameDelegate = new ZGameDelegate(this);
		mGameDelegate.setContentView(mUnityPlayer);
		init3rdPlatform();
		
		instance = this;
	}

	/**
	 * Creates the platform with the delegate, then registers it back on that delegate, so each
	 * holds the other.
	 */
	private void init3rdPlatform() {
		z3rdPlatform = new Z3rdPlatformImpl(this, mGameDelegate);
		mGameDelegate.setZ3rdPlatform(z3rdPlatform);
	}

	/**
	 * Sends an ad request directly, without the CAN_WATCH check that UnityCallBack applies.
	 */
	@JavascriptInterface
	public static void WacthAD() {
		try {
			JSONObject jsObj = new JSONObject();
			jsObj.put("funcId", FunctionId.SHOW_AD);
			jsObj.put("data", EMPTY_JSON);
			GameActivity.callJava(jsObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For example, Pay(7, 600) sends {"funcId":10,"data":{"amount":600,"attach":"7"}}. attach is
	 * converted to a string.
	 */
	@JavascriptInterface
	public static void Pay(int attach, int amount) {
		if (instance.hasIncompleteOrder()) {
			return;
		}
		try {
			JSONObject jsObj = new JSONObject();
			jsObj.put("funcId", FunctionId.PAY);
			JSONObject jsData = new JSONObject();
			jsData.put("amount", amount);
			jsData.put("attach", String.valueOf(attach));
			jsObj.put("data", jsData);
			GameActivity.callJava(jsObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removing the saved order lets the next Pay start a payment. The orderId is only logged.
	 */
	@JavascriptInterface
	public static void PayCompleted(String orderId) {
		Log.d(TAG, "pay completed:"+orderId);
		instance.getSharedPreferences("__db__", MODE_PRIVATE).edit().remove("_orderStates_").commit();
	}
	/**
	 * When an order is stored, it sends that order to Unity again through callUnity and returns
	 * true. Because the stored errCode is 0, callUnity saves the same text again. An entry that
	 * cannot be parsed is deleted, and the method returns false.
	 */
	private boolean hasIncompleteOrder() {
		SharedPreferences pref = getSharedPreferences("__db__", MODE_PRIVATE);
		String payInfo = pref.getString("_orderStates_", null);
		if (payInfo == null) {
			return false;
		}
		try {
			callUnity(FunctionId.PAY, new JSONObject(payInfo));
			return true;
		} catch (Exception e) {
			pref.edit().remove("_orderStates_").commit();
			return false;
		}
	}

	@JavascriptInterface
	public static String callJava(String jsObjStr) {
		if (instance == null) {
			return "FAILED";
		}
		return instance.unityCallJava(jsObjStr);
	}

	/**
	 * TypeID 1 goes to isshowAd and TypeID 2 goes to isCloseAD. Any other TypeID, or JSON that
	 * cannot be parsed, is ignored.
	 */
	@JavascriptInterface
	public static void UnityCallBack(String data) {
		try {
			JSONObject jsObj = new JSONObject(data);
			final int typeId = jsObj.getInt("TypeID");
			final JSONObject jsonData = jsObj.optJSONObject("Data");
			switch (typeId) {
			case 1: // 是否可激励广告
				Log.i("evreren", jsonData.toString());
				isshowAd(jsonData);
				break;
			case 2:
				isCloseAD(jsonData);
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only FucID 1 (CAN_WATCH) starts an ad. Other values do nothing.
	 */
	private static void isshowAd(JSONObject jsonData) {
		try {
			int fucId = jsonData.getInt("FucID");
			if (fucId == FunctionId.CAN_WATCH) {
				showAdBegin();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void showAdBegin() {
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("funcId",FunctionId.SHOW_AD);
			jsObj.put("data", EMPTY_JSON);
			GameActivity.callJava(jsObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on a new thread. It sends SDKTool(Instance).SDKCallBack a payload with TypeID 1 and
	 * Data {FucID 2, Code "true"}.
	 */
	private static void showAdOver() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject data = new JSONObject();
					JSONObject jsonData = new JSONObject();
					jsonData.put("FucID", FunctionId.WATCH_OVER);
					jsonData.put("Code", "true");
					data.put("TypeID", 1);
					data.put("Data", jsonData);
					UnityPlayer.UnitySendMessage("SDKTool(Instance)","SDKCallBack", data.toString());
					Log.i("evreren",data.toString());
					Log.i("evreren", "用户广告观看结束");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Runs on a new thread and replies only to FucID 6, answering with FucID 10. Code is "true"
	 * when the switch config equals "{}" (ignoring case) and "false" otherwise. When the config is
	 * null, nothing is sent.
	 */
	private static void isCloseAD(final JSONObject jsonData) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.i("evreren", jsonData.toString());
					String switchCfgData = "false";
					String switchCfg = ZData.getInstance().getSwitchCfg();
					if (switchCfg == null) {
						return;
					} else if (switchCfg.equalsIgnoreCase("{}")) {
						switchCfgData = "true";
					}
					int fucId = jsonData.getInt("FucID");
					// The value is discarded, but a missing "Code" key throws here, so no reply is
					// sent.
					jsonData.getString("Code");
					if (fucId == 6) {
						JSONObject jsData = new JSONObject();
						JSONObject jBody = new JSONObject();
						jBody.put("Code", switchCfgData);
						jBody.put("FucID", 10);
						jsData.put("Data", jBody);
						UnityPlayer.UnitySendMessage("SDKTool(Instance)","SDKCallBack", jsData.toString());
						Log.i("evreren",jsData.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Returns "no params." for null input. It returns "OK" for each known id, including LOGOUT,
	 * which does nothing. It returns "unknown function id" for an unknown id, "illegal" for bad
	 * JSON or a missing funcId, and "error" for any other throwable. data may be null.
	 */
	private String unityCallJava(String string) {
		if (string == null) {
			return "no params.";
		}
		try {
			String ret = "OK";
			JSONObject jsObj = new JSONObject(string);
			int funcId = jsObj.getInt("funcId");
			JSONObject jsData = jsObj.optJSONObject("data");
			switch (funcId) {
			case FunctionId.LOGIN:
				this.reqLogin(jsData);
				break;
			case FunctionId.LOGOUT:
				break;
			case FunctionId.PAY:
				this.reqPay(jsData);
				break;
			case FunctionId.SHOW_AD:
				this.reqShowAd(jsData);
				break;
			default:
				Log.e(TAG, "unknown functionId of callJava:" + funcId);
				ret = "unknown function id";
				break;
			}
			return ret;
		} catch (JSONException e) {
			e.printStackTrace();
			return "illegal";
		} catch (Throwable e) {
			e.printStackTrace();
			return "error";
		}
	}
	
	/**
	 * Login and logout produce no message to Unity.
	 */
	private static void callUnity(int funcId, JSONObject info) {
		switch (funcId) {
		case FunctionId.LOGIN:
		case FunctionId.LOGOUT:
			break;
		case FunctionId.PAY:
			// A missing info object or a missing errCode counts as failure (1).
			int errCode = 1;
			String attach = "";
			String orderId = "";
			if (info != null) {
				errCode = info.optInt("errCode", 1); // 返回的是整形
				attach = info.optString("attach", ""); // attach则是字符串
				orderId = info.optString("orderId", ""); // orderId则是字符串
			}
			if (errCode == 0) {
				// The order is saved before Unity is told, so it survives until PayCompleted
				// removes it.
				instance.getSharedPreferences("__db__", MODE_PRIVATE).edit().putString("_orderStates_", info.toString()).commit();
			}
			// For example, errCode 0, attach "7" and orderId "A1" send "true|7|A1".
			UnityPlayer.UnitySendMessage("PayCardTool(Instance)", "IsPayOkCallBack", (errCode==0?"true":"false")+"|"+attach+"|"+orderId);
			break;
		case FunctionId.SHOW_AD:
			// A null info object or a missing code counts as success (0). On success, showAdOver
			// starts a thread, so its message may reach Unity before or after IsWatchOver.
			int code = info==null? 0: info.optInt("code", 0);
			if (code == 0) {
				Log.i("evreren", "广告显示成功");
				showAdOver();
			} else {
				Log.i("evreren", "广告显示失败");
			}
			UnityPlayer.UnitySendMessage("AdvertTool(Instance)",
                    "IsWatchOver", code == 0 ? "true" : "false");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (z3rdPlatform != null) {
			z3rdPlatform.onPause();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (z3rdPlatform != null) {
			z3rdPlatform.onResume();
		}
	}

	/**
	 * The time of the last back press that showed the exit toast.
	 */
	private long lastBackTime = 0;
	/**
	 * The platform gets the first chance at each key. For example, a back press at 5000 ms shows
	 * the toast; a second press at 5600 ms (600 < 1000) finishes the activity; a second press at
	 * 6200 ms shows the toast again. Back is always consumed here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (z3rdPlatform != null) {
			if (z3rdPlatform.onKeyDown(keyCode, event)) {
				return true;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long now = System.currentTimeMillis();
			if (now-lastBackTime < 1000) {
				this.finish();
			} else {
				Toast.makeText(this, "连按两次退出游戏", Toast.LENGTH_SHORT).show();
				lastBackTime = System.currentTimeMillis();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (z3rdPlatform != null) {
			if (z3rdPlatform.onKeyUp(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	/**
	 * The ad service, the delegate and the platform are released first. instance is cleared so the
	 * static entry points return "FAILED". After super.onDestroy, the process is killed.
	 */
	@Override
	protected void onDestroy() {
		stopService(new Intent(this, ZAdService.class));
		if (mGameDelegate != null) {
			mGameDelegate.release();
			mGameDelegate = null;
		}
		if (z3rdPlatform != null) {
			z3rdPlatform.onDestroy();
			z3rdPlatform = null;
		}
		
		instance = null;
		
		super.onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	@Override
	protected void onStart() {
		super.onStart();
		if (z3rdPlatform != null) {
			z3rdPlatform.onStart();
		}
	}
	@Override
	protected void onStop() {
		// The platform is notified before super, the reverse of the order used in onStart.
		if (z3rdPlatform != null) {
			z3rdPlatform.onStop();
		}
		super.onStop();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		if (z3rdPlatform != null) {
			z3rdPlatform.onRestart();
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (z3rdPlatform != null) {
			z3rdPlatform.onNewIntent(intent);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (z3rdPlatform != null) {
			z3rdPlatform.onActivityResult(requestCode, resultCode, data);
		}
	}
	private void reqLogin(JSONObject jsData) {
		if (mGameDelegate != null) {
			mGameDelegate.reqLogin(jsData, this);
		}
	}
	@Override
	public void respLogin(JSONObject jsData) {
		GameActivity.callUnity(FunctionId.LOGIN, jsData);
	}
	/**
	 * A null payload is skipped, yet unityCallJava still returns "OK".
	 */
	private void reqPay(JSONObject jsData) {
		if (jsData == null) {
			return;
		}
		if (mGameDelegate != null) {
			mGameDelegate.reqPay(jsData, this);
		}
	}
	@Override
	public void respPay(JSONObject jsData) {
		GameActivity.callUnity(FunctionId.PAY, jsData);
	}
	/**
	 * jsData is not used. The delegate reports back through onAdResult.
	 */
	public void reqShowAd(JSONObject jsData) {
		if (mGameDelegate!=null) {
			mGameDelegate.reqShowAd(this);
		}
	}
	@Override
	public void onAdResult(int code) {
		// Wraps the result as {"code": code} for callUnity. A JSONException is ignored.
		JSONObject jsData = new JSONObject();
		try {
			jsData.put("code", code);
			GameActivity.callUnity(FunctionId.SHOW_AD, jsData);
		} catch (JSONException e) {}
	}
}
