package com.evreren.ad;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The ad service that the game's activity stops when it is destroyed. It binds to nothing.
 */
public class ZAdService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
