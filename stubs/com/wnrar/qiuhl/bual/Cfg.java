/* Stand-in for the UU ad SDK's settings (com.wnrar.qiuhl.bual). */
package com.wnrar.qiuhl.bual;

public class Cfg {
	public String mChannelID;
}
