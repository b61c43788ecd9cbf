/* Stand-in for the UU ad SDK's spot ad listener (com.wnrar.qiuhl.bual.std). */
package com.wnrar.qiuhl.bual.std;

public interface ISpotListener {
	void onLoadSucc();

	void onLoadFail(int errCode);

	void onShow();

	void onShowFail(int errCode);

	void onClose();

	void onClick();
}
