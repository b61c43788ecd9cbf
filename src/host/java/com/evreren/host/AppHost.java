/*
 * The start, not a test: runs the app under Robolectric as Android does (MyApplication, then the
 * launcher activity through resume) and prints the log as it happens. Then it plays the Unity
 * game's part: each line of standard input is one call into GameActivity's static bridge, or
 * "back" for the phone's back key. End of input ends the run.
 */
package com.evreren.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.evreren.game.GameActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(AppHost.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		Activity activity = launch();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] call = line.trim().split(" ", 2);
			String arg = call.length > 1 ? call[1] : "";
			play(() -> {
				switch (call[0]) {
				case "callJava":
					System.out.println(GameActivity.callJava(arg));
					break;
				case "Pay":
					String[] pay = arg.split(" ");
					GameActivity.Pay(Integer.parseInt(pay[0]), Integer.parseInt(pay[1]));
					break;
				case "PayCompleted":
					GameActivity.PayCompleted(arg);
					break;
				case "WacthAD":
					GameActivity.WacthAD();
					break;
				case "UnityCallBack":
					GameActivity.UnityCallBack(arg);
					break;
				case "back":
					activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
					break;
				default:
					System.out.println("unknown call: " + call[0]);
				}
			});
		}
	}

	/** Starts the app's launcher activity as the launcher does, through resume. */
	public static Activity launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	/** Makes the call, then lets the main looper and the threads that it started finish their work. */
	public static void play(Runnable call) throws InterruptedException {
		Set<Thread> known = new HashSet<>(Thread.getAllStackTraces().keySet());
		call.run();
		for (boolean more = true; more;) {
			shadowOf(Looper.getMainLooper()).idle();
			more = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (known.add(thread)) {
					thread.join(1000);
					more = true;
				}
			}
		}
	}
}
