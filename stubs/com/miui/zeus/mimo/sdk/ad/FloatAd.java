/* Stand-in for the Mimo ad SDK's float ad settings (com.miui.zeus.mimo.sdk.ad). */
package com.miui.zeus.mimo.sdk.ad;

public class FloatAd {

	static int gravity;

	public static void setGravity(int gravity) {
		FloatAd.gravity = gravity;
	}
}
