/*
 * Initializes the MiCommplatform game-center SDK and the MimoSdk ad SDK once per process, at
 * application start, before any activity is created.
 */
package com.evreren.game;

import android.app.Application;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

public class MyApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId("YOUR_MI_APP_ID");
		appInfo.setAppKey("YOUR_MI_APP_KEY");
		MiCommplatform.Init(this, appInfo);
		
		MimoSdk.init(this,
                "YOUR_MI_APP_ID",
                "fake_app_key",
                "fake_app_token");
	}
}
