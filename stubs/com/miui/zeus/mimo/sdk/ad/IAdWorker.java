/* Stand-in for the Mimo ad SDK's ad worker (com.miui.zeus.mimo.sdk.ad). */
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
	void load(String adId) throws Exception;

	boolean isReady() throws Exception;

	void show() throws Exception;

	void loadAndShow(String adId) throws Exception;

	void recycle() throws Exception;
}
