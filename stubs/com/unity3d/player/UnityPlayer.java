/*
 * Stand-in for the Unity engine's player view (com.unity3d.player). It draws no game: it only
 * lets the wrapper run and logs each message that the wrapper sends to the game.
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {

	public UnityPlayer(Context context) {
		super(context);
	}

	/** The game receives this message: one log line with all three parts. */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", "UnitySendMessage " + gameObject + " " + method + " " + message);
	}
}
