/*
 * Stand-in for Unity's player (the engine is not part of this project): a view with the player's
 * SurfaceView, logging each call that the activity makes and each message sent to Unity's scripts.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
	private static final String TAG = "UnityPlayer";

	public UnityPlayer(Context context)
	{
		super(context);
		addView(new SurfaceView(context));
	}

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		// Only logs, unlike Unity's player, which calls the named method on the named GameObject
		// in the running scene.
		Log.i(TAG, "UnitySendMessage " + gameObject + " " + method + " " + message);
	}

	public void pause()
	{
		Log.i(TAG, "pause");
	}

	public void resume()
	{
		Log.i(TAG, "resume");
	}

	public void quit()
	{
		Log.i(TAG, "quit");
	}

	public void lowMemory()
	{
		Log.i(TAG, "lowMemory");
	}

	public void configurationChanged(Configuration config)
	{
		Log.i(TAG, "configurationChanged " + config.orientation);
	}

	public void windowFocusChanged(boolean hasFocus)
	{
		Log.i(TAG, "windowFocusChanged " + hasFocus);
	}

	public boolean injectEvent(InputEvent event)
	{
		Log.i(TAG, "injectEvent " + event.getClass().getSimpleName());
		return true;
	}
}
