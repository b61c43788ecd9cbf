/* Stand-in for the Mimo ad SDK's ad kinds (com.xiaomi.ad.common.pojo). */
package com.xiaomi.ad.common.pojo;

public enum AdType {
	AD_BANNER, AD_FLOAT_AD, AD_INTERSTITIAL
}
