/*
 * Robolectric tests of the bridge's device queries, torch control, asset listing and session end,
 * run on the game that BridgeTest starts. Each test changes the emulated environment (storage
 * state, active network, screen qualifiers, SDK level) and checks the answer that follows. The
 * last test destroys SystemFunction to check the fallback values.
 */
package com.common.android.ext;

import static com.zenbevio.game.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.view.Surface;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BridgeDeviceTest extends BridgeTest
{
	@Test
	public void deviceFacts()
	{
		// With external storage not mounted, the path falls back to the app's files directory;
		// once it is mounted, the path becomes the external storage root.
		assertEquals(game.getFilesDir().getAbsolutePath(), bridge.getSdCardPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), bridge.getSdCardPath());
		assertTrue(bridge.checkNetworkAvailable());
		assertFalse(bridge.isTablet());
		assertEquals(1.0f, bridge.densityScale(), 0f);
		assertEquals(Surface.ROTATION_0, SystemFunction.getInstance().getScreenRotation());
		assertEquals("InternalSDK:internal_sdk-android-lib-v1.0.3", InternalInterfaceManager.getVersion());

		// With no active network, checkNetworkAvailable turns false.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(bridge.checkNetworkAvailable());
	}

	@Test
	@Config(qualifiers = "xlarge-xhdpi")
	public void largeDenseScreen()
	{
		// The xlarge qualifier makes the screen count as a tablet, and xhdpi gives a density scale
		// of 2.0.
		assertTrue(bridge.isTablet());
		assertEquals(2.0f, bridge.densityScale(), 0f);
	}

	@Test
	public void torchAssetsAndSession()
	{
		CameraManager cameras = (CameraManager) game.getSystemService(Context.CAMERA_SERVICE);
		shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
		bridge.openCameraFlash(true);
		assertTrue(shadowOf(cameras).getTorchMode("0"));
		bridge.openCameraFlash(false);
		assertFalse(shadowOf(cameras).getTorchMode("0"));

		// The share folder holds one asset, the pic.png the mail tests send; a folder that does
		// not exist counts 0 rather than failing.
		assertEquals(1, bridge.listAssetFiles("share"));
		assertEquals(0, bridge.listAssetFiles("none"));

		bridge.endSession();
		// The session end is seen only through AnalyticsCenter's log.
		assertTrue(logs("AnalyticsCenter").contains("session ended"));
	}

	@Test
	public void torchBelowApi23HoldsTheCameraUntilSwitchedOff()
	{
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		int sdk = Build.VERSION.SDK_INT;
		// Setting SDK_INT to 22 sends openCameraFlash down the old Camera API path, and the
		// finally block restores the level for the other tests.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
		try {
			bridge.openCameraFlash(true);
			// On this path the bridge keeps the opened Camera in its flashCamera field, so the off
			// call can release it.
			Camera camera = ReflectionHelpers.getField(bridge, "flashCamera");
			assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
			bridge.openCameraFlash(false);
			assertTrue(shadowOf(camera).isReleased());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void fallbacksWithoutSystemFunction()
	{
		// Without SystemFunction each query returns its fallback: null, 0, -1 or false.
		SystemFunction.getInstance().destroy();
		assertNull(bridge.getSdCardPath());
		assertEquals(0.0f, bridge.densityScale(), 0f);
		assertEquals(-1, bridge.listAssetFiles("share"));
		assertFalse(bridge.isRated());
		assertFalse(bridge.checkNetworkAvailable());
	}
}
