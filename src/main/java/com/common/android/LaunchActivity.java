/*
 * Starts analytics in onCreate from three values each subclass supplies, lets the game end that
 * session, and forwards every activity result to the bridge.
 */
package com.common.android;

import android.content.Intent;
import android.os.Bundle;

import com.common.android.analyticscenter.AnalyticsCenter;
import com.common.android.ext.InternalInterfaceManager;
import com.common.android.utils.BaseActivity;

/**
 * Base of the game's activity: starts the analytics session with the subclass's settings and hands
 * activity results to the bridge.
 */
public abstract class LaunchActivity extends BaseActivity
{
	public abstract int getPlatformCode();

	public abstract boolean getDebugMode();

	public abstract boolean enableEvent();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// These three getters run inside the subclass's call to super.onCreate, so they must not
		// depend on fields the subclass sets later in its own onCreate.
		AnalyticsCenter.setup(getPlatformCode(), getDebugMode(), enableEvent());
	}

	public void endSession()
	{
		AnalyticsCenter.getInstace().endSession();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		InternalInterfaceManager.getInstance(this).handleActivityResult(requestCode, resultCode, data);
	}
}
