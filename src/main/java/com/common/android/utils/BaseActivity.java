/*
 * Overrides the permission-result callback and passes every answer, whatever its code, to the
 * shared PermissionHelper.
 */
package com.common.android.utils;

import android.app.Activity;

import com.common.android.permission.PermissionHelper;

/**
 * Base of the app's activities: the user's answer to a permission request goes to PermissionHelper.
 */
public class BaseActivity extends Activity
{
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// super runs first so Activity's own handling is done before a listener reacts.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
