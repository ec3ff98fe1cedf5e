/*
 * Gates app start on CAMERA and WRITE_EXTERNAL_STORAGE: when both are granted it opens
 * UnityPlayerActivity and removes itself from the back stack; on denial it closes and ends the
 * whole process.
 */
package com.zenbevio.game;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.common.android.permission.PermissionHelper;
import com.common.android.permission.PermissionListener;
import com.common.android.utils.BaseActivity;

public class PermissionRequestActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String[] permissionShowTip = new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };

		PermissionHelper.getInstance().requestPermission(this, new PermissionListener() {

			@Override
			public void onPermissionGranted(String... permission) {
				// Finishing after startActivity leaves only the player activity, so Back does not
				// return to this empty screen.
				startActivity(new Intent(PermissionRequestActivity.this, UnityPlayerActivity.class));
				PermissionRequestActivity.this.finish();
			}

			@Override
			public void onPermissionDenied() {
				PermissionRequestActivity.this.finish();
				System.exit(0);
			}
		}, permissionShowTip);
	}
}
