/*
 * The lifecycle callbacks keep the set of started activities and the last resumed one. Each resume
 * recomputes whether it followed a different activity, and resumeFromInAppActivity reads that
 * flag. Nothing is tracked until register has run.
 */
package com.common.android.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Follows the app's activities, once registered by MkSDK.preProcess, to tell a return from another
 * activity of this app apart from a return from the background or from another app.
 */
public class CustomActivityManager implements Application.ActivityLifecycleCallbacks
{
	private static CustomActivityManager instance;
	private Application registeredWith;
	private final Set<Activity> started = new HashSet<>();
	private Activity lastResumed;
	private boolean resumedFromInApp;

	public static CustomActivityManager getInstance()
	{
		if (instance == null)
			instance = new CustomActivityManager();
		return instance;
	}

	void register(Application application)
	{
		// A repeated call with the same application returns here, so the callbacks are not added
		// twice; a different application starts from empty state.
		if (registeredWith == application)
			return;
		registeredWith = application;
		started.clear();
		lastResumed = null;
		application.registerActivityLifecycleCallbacks(this);
	}

	/**
	 * True when the activity's latest resume followed another activity of this app, with the app in
	 * front all the while.
	 */
	public boolean resumeFromInAppActivity(Activity activity)
	{
		// Checking lastResumed keeps a flag set by one activity's resume from answering for
		// another.
		return resumedFromInApp && lastResumed == activity;
	}

	@Override
	public void onActivityStarted(Activity activity)
	{
		// No activity of the app was started: it comes back from the background.
		if (started.isEmpty())
			lastResumed = null;
		started.add(activity);
	}

	@Override
	public void onActivityResumed(Activity activity)
	{
		// Example: A is resumed, then A opens B, and B's resume sees lastResumed A, so true. After
		// Home and back the start cleared lastResumed, so A's resume gives false; a resume of A
		// after only a pause also gives false.
		resumedFromInApp = lastResumed != null && lastResumed != activity;
		lastResumed = activity;
	}

	@Override
	public void onActivityStopped(Activity activity)
	{
		started.remove(activity);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

	@Override
	public void onActivityPaused(Activity activity) {}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

	@Override
	public void onActivityDestroyed(Activity activity) {}
}
