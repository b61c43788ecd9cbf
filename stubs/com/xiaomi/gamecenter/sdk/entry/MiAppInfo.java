/* Stand-in for the game center SDK's app settings (com.xiaomi.gamecenter.sdk.entry). */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {

	private String appId;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	/** The stand-in checks no key. */
	public void setAppKey(String appKey) {
	}

	public String getAppId() {
		return appId;
	}
}
