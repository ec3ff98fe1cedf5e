/*
 * PermissionHelper calls one of these, passing back the whole requested list.
 */
package com.common.android.permission;

public interface PermissionListener
{
	void onPermissionGranted(String... permission);

	void onPermissionDenied();
}
