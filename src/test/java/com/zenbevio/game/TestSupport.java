/*
 * Helpers shared by the game tests. reset clears static state left by an earlier test, and
 * startGame brings the game up as the launcher would, with permissions granted. logs and
 * unityMessages read ShadowLog entries in logging order, and exitStatusOf runs code with
 * System.exit trapped.
 */
package com.zenbevio.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.common.android.ext.InternalInterfaceManager;
import com.common.android.ext.SystemFunction;
import com.talriria.avatar.PhotoPicker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

public final class TestSupport
{
	/**
	 * Order matters, because the tests compare this array with assertArrayEquals against what the
	 * gate requested.
	 */
	static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/**
	 * Clears the singletons that keep an earlier test's activity.
	 */
	public static void reset() throws ReflectiveOperationException
	{
		// SystemFunction is torn down through its own destroy before the static fields are
		// cleared.
		if (SystemFunction.getInstance() != null)
			SystemFunction.getInstance().destroy();
		InternalInterfaceManager.instance = null;
		// The picker's field is reached by reflection; getDeclaredField throws
		// NoSuchFieldException if it is missing, hence the throws clause, and set with a null
		// target works only because the field is static.
		java.lang.reflect.Field picker = PhotoPicker.class.getDeclaredField("instance");
		picker.setAccessible(true);
		picker.set(null, null);
	}

	/**
	 * UnityPlayerActivity started with the permissions granted, as the launcher starts it.
	 */
	public static ActivityController<UnityPlayerActivity> startGame() throws ReflectiveOperationException
	{
		reset();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		// setup drives create, start, resume and visible, so the activity is already resumed when
		// this returns.
		return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
	}

	public static List<String> logs(String tag)
	{
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	/**
	 * What Unity's scripts were sent, as the player logs it.
	 */
	public static List<String> unityMessages()
	{
		List<String> messages = new ArrayList<>();
		// For example, UnitySendMessage Hud OnScore 12 becomes Hud OnScore 12; entries without the
		// prefix are skipped.
		for (String message : logs("UnityPlayer"))
			if (message.startsWith("UnitySendMessage "))
				messages.add(message.substring("UnitySendMessage ".length()));
		return messages;
	}

	/**
	 * Runs the action with System.exit stopped; answers the status it was called with, or null.
	 */
	public static Integer exitStatusOf(Runnable action)
	{
		// Subclasses SecurityException because checkExit vetoes an exit by throwing one; the
		// status travels with it so the catch below can return it.
		class Exit extends SecurityException
		{
			final int status;

			Exit(int status)
			{
				this.status = status;
			}
		}
		// The permission checks are left empty so that nothing else is refused while this manager
		// is installed, including the setSecurityManager(null) in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {}

			@Override
			public void checkPermission(Permission permission, Object context) {}

			@Override
			public void checkExit(int status)
			{
				throw new Exit(status);
			}
		});
		try {
			action.run();
			// Also null if the action catches the Exit itself; any other exception propagates
			// after the manager is removed.
			return null;
		} catch (Exit exit) {
			return exit.status;
		} finally {
			System.setSecurityManager(null);
		}
	}
}
