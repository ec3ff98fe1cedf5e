/*
 * Static getters for device and app facts: the Android release string and the model come straight
 * from Build, and the versionName comes from the package manager.
 */
package com.common.android.ext;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class SystemInfo
{
	public static String getOSVersion()
	{
		return Build.VERSION.RELEASE;
	}

	public static String getModel()
	{
		return Build.MODEL;
	}

	/**
	 * The manifest's versionName, or null when the package can't be read.
	 */
	public static String getAppVersion(Context context)
	{
		try {
			// Flag 0 asks for no optional package data.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
