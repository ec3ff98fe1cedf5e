/*
 * Stand-in for the analytics SDK, which is not part of this project: it logs the session and, when
 * events are enabled, each event it is given, in place of sending them.
 */
package com.common.android.analyticscenter;

import android.util.Log;

public class AnalyticsCenter
{
	private static final String TAG = "AnalyticsCenter";
	private static AnalyticsCenter instance;
	private final boolean enableEvent;

	private AnalyticsCenter(boolean enableEvent)
	{
		this.enableEvent = enableEvent;
	}

	public static void setup(int platformCode, boolean debugMode, boolean enableEvent)
	{
		instance = new AnalyticsCenter(enableEvent);
		Log.i(TAG, "session started, platform " + platformCode + ", debug " + debugMode + ", events " + enableEvent);
	}

	public static AnalyticsCenter getInstace()
	{
		return instance;
	}

	public void endSession()
	{
		Log.i(TAG, "session ended");
	}

	public void sendEvent(String category, String action, String label, long value)
	{
		if (enableEvent)
			Log.i(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
	}
}
