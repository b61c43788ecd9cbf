/* Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata): it sends nothing, it logs. */
package com.tendcloud.tenddata;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class TalkingDataGA {

	public static void init(Context context, String appId, String channel) {
		Log.i("TalkingData", "init " + appId + " channel " + channel);
	}

	/** The id that the SDK made for this device on first use. */
	public static String getDeviceId(Context context) {
		SharedPreferences pref = context.getSharedPreferences("TalkingData", 0);
		if (!pref.contains("deviceId")) {
			pref.edit().putString("deviceId", UUID.randomUUID().toString()).commit();
		}
		return pref.getString("deviceId", null);
	}
}
