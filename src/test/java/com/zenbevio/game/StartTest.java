/*
 * Robolectric tests that drive the permission gate and the game activity through their lifecycles.
 * They judge the activities by the log lines that the stub player, ads and analytics classes write
 * under their tags. Each test first calls TestSupport.reset or startGame, because the static
 * singletons would otherwise keep an earlier test's activity. Most assertions compare whole log
 * lists, so both the order and the number of entries matter.
 */
package com.zenbevio.game;

import static com.zenbevio.game.TestSupport.PERMISSIONS;
import static com.zenbevio.game.TestSupport.logs;
import static com.zenbevio.game.TestSupport.unityMessages;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.common.android.analyticscenter.listener.UnityMessageListener;
import com.common.android.ext.InternalInterfaceManager;
import com.common.android.ext.SystemFunction;
import com.talriria.avatar.UserAvatarActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	/**
	 * Compared whole, trailing space included, because the player stub joins object, method and
	 * message with single spaces.
	 */
	private static final String FOREGROUND = "[GlobalManager] OnApplicationWillEnterForeground ";

	@Test
	public void launcherWithPermissionsStartsTheResumedPlayer() throws Exception
	{
		TestSupport.reset();
		// With both permissions granted up front, the gate must start the game at once instead of
		// asking, and finish itself.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		PermissionRequestActivity gate = Robolectric.buildActivity(PermissionRequestActivity.class).setup().get();
		// getNextStartedActivity pops the intent the shadow recorded, so it is read once here and
		// reused to build the game.
		Intent next = shadowOf(gate).getNextStartedActivity();
		assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(gate.isFinishing());

		UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup().get();
		assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
		// The exact list pins the counts: resume twice, then one foreground message; an extra or
		// missing entry fails the test.
		assertEquals(Arrays.asList("resume", "resume", "UnitySendMessage " + FOREGROUND), logs("UnityPlayer"));
		assertEquals(Collections.singletonList("ads events disabled"), logs("AdsMsg"));
		// Both singletons are set while the game starts; sdkMessagesReachUnity later depends on
		// this listener.
		assertTrue(SystemFunction.getInstance() != null && InternalInterfaceManager.instance.getUnityMessageListener() != null);
	}

	@Test
	public void permissionsAskedThenAnswered() throws Exception
	{
		TestSupport.reset();
		// Nothing is granted after reset, so the gate must request both permissions in the order
		// of PERMISSIONS, since assertArrayEquals compares order.
		PermissionRequestActivity granted = Robolectric.buildActivity(PermissionRequestActivity.class).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(granted).getLastRequestedPermission();
		assertArrayEquals(PERMISSIONS, request.requestedPermissions);
		granted.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		assertEquals(UnityPlayerActivity.class.getName(), shadowOf(granted).getNextStartedActivity().getComponent().getClassName());

		final PermissionRequestActivity denied = Robolectric.buildActivity(PermissionRequestActivity.class).setup().get();
		final ShadowActivity.PermissionsRequest second = shadowOf(denied).getLastRequestedPermission();
		// A denial leads to System.exit, which would end the test JVM; exitStatusOf traps it and
		// returns null if exit was never called, so the assertion below also proves that exit
		// happened with 0.
		Integer status = TestSupport.exitStatusOf(new Runnable() {
			public void run() {
				denied.onRequestPermissionsResult(second.requestCode, PERMISSIONS, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
			}
		});
		assertEquals(Integer.valueOf(0), status);
		assertTrue(denied.isFinishing());
		// Drains the recorded intents; every one left must be the permission request itself, so
		// the denied gate must never start the game, while no intents at all also passes.
		for (Intent started; (started = shadowOf(denied).getNextStartedActivity()) != null; )
			assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.getAction());
	}

	@Test
	public void playerFollowsTheActivity() throws Exception
	{
		ActivityController<UnityPlayerActivity> controller = TestSupport.startGame();
		UnityPlayerActivity game = controller.get();
		// Drops the setup's entries, so the final list holds only the calls below.
		ShadowLog.clear();
		controller.pause().resume();
		// These three memory calls yield only two lowMemory entries below, so one of them must not
		// reach the player.
		game.onLowMemory();
		game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
		Configuration landscape = new Configuration(game.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// ORIENTATION_LANDSCAPE is 2, and the stub logs the orientation as an int, hence
		// configurationChanged 2 below.
		game.onConfigurationChanged(landscape);
		game.onWindowFocusChanged(false);
		// This constructor makes an ACTION_MULTIPLE event carrying characters; all three key calls
		// must reach injectEvent, whose stub answers true.
		assertTrue(game.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0)));
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(game.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		assertTrue(game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
		assertTrue(game.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0)));
		controller.pause().stop().destroy();
		assertEquals(Arrays.asList("pause", "resume", "UnitySendMessage " + FOREGROUND, "lowMemory", "lowMemory",
				"configurationChanged 2", "windowFocusChanged false", "injectEvent KeyEvent", "injectEvent KeyEvent",
				"injectEvent KeyEvent", "injectEvent MotionEvent", "injectEvent MotionEvent", "pause", "quit"), logs("UnityPlayer"));
	}

	@Test
	public void androidDefaultsBeforeThePlayerExists() throws Exception
	{
		TestSupport.reset();
		// Built directly, with no permission granted after reset; the empty log at the end shows
		// the player got no call, so the input methods fall back to Activity's answer of false.
		ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		UnityPlayerActivity game = controller.get();
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertFalse(game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
		game.onLowMemory();
		controller.pause().stop().destroy();
		assertEquals(Collections.emptyList(), logs("UnityPlayer"));
	}

	@Test
	public void foregroundMessageExceptAfterAnInAppActivity() throws Exception
	{
		ActivityController<UnityPlayerActivity> controller = TestSupport.startGame();
		ShadowLog.clear();
		// Replays leaving for an in-app activity and coming back: the game pauses, the avatar
		// screen comes up, the game stops, then it restarts and resumes before the avatar is
		// destroyed.
		controller.pause();
		ActivityController<UserAvatarActivity> avatar = Robolectric.buildActivity(UserAvatarActivity.class).setup();
		controller.stop();
		avatar.pause();
		controller.restart().resume();
		avatar.stop().destroy();
		// unityMessages keeps only sent messages, so resume entries logged meanwhile don't count
		// here.
		assertEquals(Collections.emptyList(), unityMessages());

		// The same return with no in-app activity in between must send the foreground message
		// exactly once.
		controller.pause().stop().restart().resume();
		assertEquals(Collections.singletonList(FOREGROUND), unityMessages());
	}

	@Test
	public void settingsFromTheManifest() throws Exception
	{
		UnityPlayerActivity game = TestSupport.startGame().get();
		assertEquals(32, game.getPlatformCode());
		assertFalse(game.getDebugMode());
		assertTrue(game.enableEvent());
		// The analytics stub logs the arguments setup received, so this checks that the getters'
		// values were the ones passed to it.
		assertTrue(logs("AnalyticsCenter").contains("session started, platform 32, debug false, events true"));

		// Edits the installed package's meta-data in place; the getters below read it again, and
		// with DebugMode true events must be reported off.
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData.putBoolean("DebugMode", true);
		assertTrue(game.getDebugMode());
		assertFalse(game.enableEvent());
	}

	@Test
	public void quitGameEndsTheSessionAndFinishes() throws Exception
	{
		UnityPlayerActivity game = TestSupport.startGame().get();
		game.quitGame();
		assertTrue(logs("AnalyticsCenter").contains("session ended"));
		assertTrue(game.isFinishing());
	}

	@Test
	public void sdkMessagesReachUnity() throws Exception
	{
		TestSupport.startGame();
		ShadowLog.clear();
		UnityMessageListener listener = InternalInterfaceManager.instance.getUnityMessageListener();
		listener.sendMessage("Hud", "OnScore", "12");
		// A null object or method drops the message, but a null message is still sent, and the
		// stub's concatenation logs it as null.
		listener.sendMessage(null, "OnScore", "13");
		listener.sendMessage("Hud", null, "14");
		listener.sendMessage("Hud", "OnReset", null);
		assertEquals(Arrays.asList("Hud OnScore 12", "Hud OnReset null"), unityMessages());
	}
}
