/* Stand-in for the UU ad SDK's float banner listener (com.wnrar.qiuhl.bual.std): a spot ad's callbacks. */
package com.wnrar.qiuhl.bual.std;

public interface IFloatBannerListener extends ISpotListener {
}
