/*
 * One lazily made instance gives each request that needs the system dialog its own code and parks
 * the listener under it. The result callback looks that code up, drops it and calls the listener
 * once. Requests that are answered at once never touch the map.
 */
package com.common.android.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.SparseArray;

/**
 * Asks Android for permissions and answers the listener: at once when all are held, else from the
 * user's answer, which BaseActivity hands to onRequestPermissionsResult.
 */
public class PermissionHelper
{
	private static PermissionHelper instance;
	private final SparseArray<PermissionListener> pending = new SparseArray<>();
	/**
	 * Starts at 1 and only grows, so two requests in flight never share a code.
	 */
	private int nextRequestCode = 1;

	public static PermissionHelper getInstance()
	{
		if (instance == null)
			instance = new PermissionHelper();
		return instance;
	}

	public void requestPermission(Activity activity, PermissionListener listener, String... permissions)
	{
		for (String permission : permissions)
		{
			// checkPermission, unlike checkSelfPermission, exists below API 23, where all are granted at install.
			if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED)
			{
				int requestCode = nextRequestCode++;
				pending.put(requestCode, listener);
				// Asks for the whole array, not only the missing ones: {CAMERA, STORAGE} with
				// CAMERA already held still requests both, under code 1 if this is the first
				// request.
				activity.requestPermissions(permissions, requestCode);
				return;
			}
		}
		listener.onPermissionGranted(permissions);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		PermissionListener listener = pending.get(requestCode);
		// Codes not handed out here, or already answered, are ignored.
		if (listener == null)
			return;
		pending.remove(requestCode);
		// An empty result means the request was interrupted, which counts as a denial.
		boolean granted = grantResults.length > 0;
		// Every entry must be granted: results {GRANTED, DENIED} leave granted false, so the
		// listener hears onPermissionDenied.
		for (int result : grantResults)
			granted &= result == PackageManager.PERMISSION_GRANTED;
		if (granted)
			listener.onPermissionGranted(permissions);
		else
			listener.onPermissionDenied();
	}
}
