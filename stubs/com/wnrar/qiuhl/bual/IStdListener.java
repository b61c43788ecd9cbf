/* Stand-in for the UU ad SDK's init listener (com.wnrar.qiuhl.bual). */
package com.wnrar.qiuhl.bual;

public interface IStdListener {
	void notifyFirstInit();

	void notifyInitDone();

	void notifyInitFail();

	void notifyPreInitDone();
}
