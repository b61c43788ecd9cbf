/*
 * Tests the game activity under Robolectric through the same launch and play helpers that the host
 * uses, judging what the game received from the lines logged under the "Unity" tag. Each test
 * starts the activity, either by launch or by building a subclass or controller, and makes bridge
 * calls inside AppHost.play, so that posted callbacks and new threads finish before the log is
 * read by tag. A security manager is installed before each test and removed after it, so tests
 * that end the process can still check the exit status and go on. The game center's behaviour is
 * swapped by replacing its static instance through reflection.
 */
package com.evreren.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.draremex.diudiudiu.R;
import com.evreren.ad.ZAdService;
import com.evreren.host.AppHost;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/** Catches the process's exit, so that the test goes on. */
	private static class ExitTrap extends SecurityManager {
		/**
		 * Null until an exit is attempted, then the status passed to it, so a test can tell "not
		 * exited yet" apart from exit 0.
		 */
		Integer status;

		/**
		 * The empty override grants every other permission, so this manager blocks only exits, and
		 * releaseExit can still remove it.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			this.status = status;
			// Throwing stops System.exit from ending the test JVM, and the exception unwinds
			// through AppHost.play into assertExitsAfter.
			throw new SecurityException("exit " + status);
		}
	}

	private final ExitTrap exit = new ExitTrap();

	@Before
	public void trapExit() {
		System.setSecurityManager(exit);
	}

	@After
	public void releaseExit() {
		System.setSecurityManager(null);
	}

	/** What the game received, one "object method message" line each. */
	private static List<String> unity() {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			// For example, "UnitySendMessage PayCardTool(Instance) IsPayOkCallBack false|7|"
			// becomes "PayCardTool(Instance) IsPayOkCallBack false|7|".
			lines.add(item.msg.replace("UnitySendMessage ", ""));
		}
		return lines;
	}

	private static String log(String tag) {
		StringBuilder text = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			text.append(item.msg).append('\n');
		}
		return text.toString();
	}

	private static void setGameCenter(MiCommplatform gameCenter) throws Exception {
		// The activity's later calls reach the object set here. It can be set before launch, as at
		// 643, so the launch's own login uses it, or after launch, as at 573, so only the later
		// pay does.
		Field instance = MiCommplatform.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, gameCenter);
	}

	/** Billing is never paid outside the tests: this game center pays every order. */
	private static class PayingGameCenter extends MiCommplatform {
		@Override
		public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
			listener.finishPayProcess(0);
		}
	}

	/**
	 * Records each login result before passing it on, because a login reply never reaches the
	 * game's log, and unity() stays empty.
	 */
	public static class LoginSpy extends GameActivity {
		final List<JSONObject> logins = new ArrayList<>();

		@Override
		public void respLogin(JSONObject jsData) {
			logins.add(jsData);
			super.respLogin(jsData);
		}
	}

	@Test
	public void launchRunsThePlatformInit() throws Exception {
		Activity activity = AppHost.launch();

		assertTrue(activity instanceof GameActivity);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		RelativeLayout banner = activity.findViewById(R.id.container);
		assertEquals("the banner ad is in the container", 1, banner.getChildCount());
		assertEquals(Manifest.permission.READ_PHONE_STATE,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		assertTrue(log("MiCommplatform").contains("init YOUR_MI_APP_ID"));
		assertTrue(log("MiCommplatform").contains("login "));
		assertTrue(log("TalkingData").contains("init YOUR_TALKINGDATA_APP_ID channel xiaomi"));
		assertTrue(log("UU").contains("channel xiaomi"));
		assertTrue(log("UU").contains("spot show"));
		assertTrue(log("UU").contains("float banner show"));
		assertTrue(log("MimoSdk").contains("AD_FLOAT_AD present"));
		assertTrue(log("MimoSdk").contains("AD_BANNER present"));
		assertTrue("the game hears nothing at launch", unity().isEmpty());
	}

	@Test
	public void guestLoginGivesTheDeviceIdToRespLogin() throws Exception {
		LoginSpy activity = Robolectric.buildActivity(LoginSpy.class).setup().get();

		AppHost.play(() -> assertEquals("OK", GameActivity.callJava("{\"funcId\":1}")));
		// The second call carries an empty data object. Both forms must answer "OK" and report the
		// same stored guest id.
		AppHost.play(() -> assertEquals("OK", GameActivity.callJava("{\"funcId\":1,\"data\":{}}")));

		assertEquals(2, activity.logins.size());
		String uid = activity.logins.get(0).getString("uid");
		assertFalse(uid.isEmpty());
		assertEquals("the device keeps one guest id", uid, activity.logins.get(1).getString("uid"));
		assertEquals(0, activity.logins.get(0).getInt("errCode"));
		assertTrue(unity().isEmpty());
	}

	@Test
	public void logoutAnswersOkAndDoesNothing() throws Exception {
		AppHost.launch();
		int logs = ShadowLog.getLogs().size();

		AppHost.play(() -> assertEquals("OK", GameActivity.callJava("{\"funcId\":2}")));
		assertEquals(logs, ShadowLog.getLogs().size());
	}

	@Test
	public void bridgeRefusesBadCalls() throws Exception {
		AppHost.launch();

		assertEquals("no params.", GameActivity.callJava(null));
		assertEquals("illegal", GameActivity.callJava("not json"));
		assertEquals("illegal", GameActivity.callJava("{\"data\":{}}"));
		assertEquals("unknown function id", GameActivity.callJava("{\"funcId\":99}"));
	}

	@Test
	public void payIsNotPaidByTheGameCenter() throws Exception {
		Activity activity = AppHost.launch();

		AppHost.play(() -> GameActivity.Pay(7, 600));

		List<String> sent = unity();
		assertEquals(1, sent.size());
		// Expected: false, the game's own id 7, and an order id with "_600_" inside it.
		assertTrue(sent.get(0), sent.get(0).matches("PayCardTool\\(Instance\\) IsPayOkCallBack false\\|7\\|.+_600_.+"));
		// An unpaid order leaves no stored order state behind.
		assertNull(activity.getSharedPreferences("__db__", 0).getString("_orderStates_", null));
	}

	@Test
	public void payOfNothingIsRefusedWithoutPaying() throws Exception {
		AppHost.launch();

		AppHost.play(() -> GameActivity.Pay(7, 0));

		// A price of 0 is answered at once with an empty order id, and the game center is never
		// asked to pay.
		assertEquals("[PayCardTool(Instance) IsPayOkCallBack false|7|]", unity().toString());
		assertFalse(log("MiCommplatform").contains("pay "));
	}

	@Test
	public void paidOrderIsReplayedUntilCompleted() throws Exception {
		AppHost.launch();
		setGameCenter(new PayingGameCenter());

		AppHost.play(() -> GameActivity.Pay(7, 600));
		String paid = unity().get(0);
		assertTrue(paid, paid.startsWith("PayCardTool(Instance) IsPayOkCallBack true|7|"));
		// The order id is the text after the last '|', for example "…|7|abc" gives "abc".
		String orderId = paid.substring(paid.lastIndexOf('|') + 1);

		// While the paid order is not completed, a new request with id 8 gets the stored line for
		// id 7 again.
		AppHost.play(() -> GameActivity.Pay(8, 600));
		assertEquals("the stored order is sent again", paid, unity().get(1));

		// Called outside play: completing an order only clears the stored state and posts nothing
		// that needs to run.
		GameActivity.PayCompleted(orderId);
		AppHost.play(() -> GameActivity.Pay(8, 600));
		assertTrue(unity().get(2).startsWith("PayCardTool(Instance) IsPayOkCallBack true|8|"));
	}

	@Test
	public void rewardedAdEndsWithWatchOver() throws Exception {
		AppHost.launch();

		AppHost.play(() -> GameActivity.WacthAD());
		assertTrue("the interstitial loaded at launch is shown", log("MimoSdk").contains("AD_INTERSTITIAL present"));
		assertTrue(unity().contains("AdvertTool(Instance) IsWatchOver true"));
		assertTrue(unity().contains("SDKTool(Instance) SDKCallBack {\"TypeID\":1,\"Data\":{\"FucID\":2,\"Code\":\"true\"}}"));
		// Exactly two messages: the watch-over reply and the SDK callback.
		assertEquals(2, unity().size());

		AppHost.play(() -> GameActivity.UnityCallBack("{\"TypeID\":1,\"Data\":{\"FucID\":3}}"));
		// FucID 3 is ignored, so the count stays at 2.
		assertEquals("only FucID 1 asks for an ad", 2, unity().size());

		AppHost.play(() -> GameActivity.UnityCallBack("{\"TypeID\":1,\"Data\":{\"FucID\":1}}"));
		// FucID 1 asks for an ad again, which yields the same two messages, for 4 in all.
		assertEquals(4, unity().size());
	}

	@Test
	public void adThatFailsToShowAnswersNotWatched() throws Exception {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		// A paused activity makes the ad's show fail, so the game hears false.
		controller.pause();

		AppHost.play(() -> GameActivity.WacthAD());

		assertEquals("[AdvertTool(Instance) IsWatchOver false]", unity().toString());
	}

	@Test
	public void switchQueryAnswersFromTheConfig() throws Exception {
		AppHost.launch();

		AppHost.play(() -> GameActivity.UnityCallBack("{\"TypeID\":2,\"Data\":{\"FucID\":6,\"Code\":\"x\"}}"));
		// A query with FucID 6 and a Code gets one reply, with FucID 10 and Code "false".
		assertEquals("[SDKTool(Instance) SDKCallBack {\"Data\":{\"Code\":\"false\",\"FucID\":10}}]", unity().toString());

		AppHost.play(() -> {
			GameActivity.UnityCallBack("{\"TypeID\":2,\"Data\":{\"FucID\":6}}");
			GameActivity.UnityCallBack("{\"TypeID\":2,\"Data\":{\"FucID\":5,\"Code\":\"x\"}}");
		});
		assertEquals("no reply without Code or for another FucID", 1, unity().size());
	}

	@Test
	public void backKeyExitsThroughTheGameCenterDialog() throws Exception {
		Activity activity = AppHost.launch();

		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Key down alone does not exit. The exit waits on work that runs only when the main looper
		// is idled.
		assertNull("the exit waits for the dialog", exit.status);
		// The empty call only idles the looper and joins new threads, so the exit comes from the
		// work the key press left pending.
		assertExitsAfter(() -> {});
		assertTrue(log("MiCommplatform").contains("exit confirmed"));
		assertTrue(activity.isFinishing());
		assertRecycled();
	}

	@Test
	public void backKeyBeforeLoginExitsAtOnce() throws Exception {
		setGameCenter(new MiCommplatform() {
			@Override
			public void miLogin(Activity activity, OnLoginProcessListener listener) {
				listener.finishLoginProcess(-12, null);
			}
		});
		Activity activity = AppHost.launch();

		assertExitsAfter(() -> activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(log("MiCommplatform").contains("exit"));
		assertTrue(activity.isFinishing());
		assertRecycled();
	}

	private void assertExitsAfter(Runnable call) throws InterruptedException {
		try {
			AppHost.play(call);
			// Reached only when play returned normally, that is, when no exit was attempted.
			fail("the process goes on");
		} catch (SecurityException e) {
			// A trapped exit must carry status 0.
			assertEquals(Integer.valueOf(0), exit.status);
		}
	}

	/**
	 * Every exit path must recycle all three ad workers: banner, float and interstitial.
	 */
	private static void assertRecycled() {
		assertTrue(log("MimoSdk").contains("AD_BANNER recycled"));
		assertTrue(log("MimoSdk").contains("AD_FLOAT_AD recycled"));
		assertTrue(log("MimoSdk").contains("AD_INTERSTITIAL recycled"));
	}

	@Test
	public void destroyStopsTheAdServiceAndEndsTheProcess() throws Exception {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		// Pause and stop come first, so destroy follows the order Android uses.
		controller.pause().stop();

		assertExitsAfter(controller::destroy);
		Intent stopped = shadowOf(controller.get().getApplication()).getNextStoppedService();
		assertNotNull(stopped);
		assertEquals(ZAdService.class.getName(), stopped.getComponent().getClassName());
		// After destroy, the bridge answers a login call with "FAILED".
		assertEquals("the bridge is closed", "FAILED", GameActivity.callJava("{\"funcId\":1}"));
	}
}
