package com.evreren;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Settings that ship with the app. The switch config is the JSON text of assets/switch_cfg.json,
 * or null without it.
 */
public class ZData {

	private static final ZData instance = new ZData();

	private String switchCfg;

	public static ZData getInstance() {
		return instance;
	}

	public String getSwitchCfg() {
		return switchCfg;
	}

	void loadSwitchCfg(Context context) {
		try {
			InputStream in = context.getAssets().open("switch_cfg.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			switchCfg = out.toString("UTF-8").trim();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
