/*
 * A lazily made singleton through which the game wires the SDK: activity tracking on the
 * application, and the Unity listener on the bridge.
 */
package com.common.android.utils;

import android.app.Activity;

import com.common.android.analyticscenter.listener.UnityMessageListener;
import com.common.android.ext.InternalInterfaceManager;

/**
 * Entry of the SDK for the game's activity.
 */
public class MkSDK
{
	private static MkSDK instance;

	public static MkSDK getInstance()
	{
		if (instance == null)
			instance = new MkSDK();
		return instance;
	}

	public void preProcess(Activity activity)
	{
		// Calling it again from another activity of the same app changes nothing, because register
		// ignores a repeated application.
		CustomActivityManager.getInstance().register(activity.getApplication());
	}

	/**
	 * The bridge sends its messages to Unity through this listener.
	 */
	public void setUnityMessageListener(UnityMessageListener listener)
	{
		InternalInterfaceManager.instance.setUnityMessageListener(listener);
	}
}
