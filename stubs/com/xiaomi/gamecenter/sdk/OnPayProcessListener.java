/* Stand-in for the game center SDK's listener (com.xiaomi.gamecenter.sdk). */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
	void finishPayProcess(int code);
}
