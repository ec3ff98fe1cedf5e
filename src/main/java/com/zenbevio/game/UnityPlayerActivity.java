/*
 * Hosts the Unity player only after CAMERA and WRITE_EXTERNAL_STORAGE are granted. onCreate asks
 * PermissionHelper, and only the granted callback builds the SDK helpers, the UnityPlayer view,
 * the message listener and the FFmpeg loader. Until then mUnityPlayer is null, so each override
 * that touches the player checks it first and otherwise falls back to the base class. Manifest
 * meta-data supplies the platform code and debug flag used by getPlatformCode, getDebugMode and
 * enableEvent. Messages from MkSDK reach Unity through a listener that dispatches them while
 * holding the player object's lock.
 */
package com.zenbevio.game;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.common.android.LaunchActivity;
import com.common.android.ads.platform.AdsMsg;
import com.common.android.analyticscenter.listener.UnityMessageListener;
import com.common.android.ext.InternalInterfaceManager;
import com.common.android.ext.SystemFunction;
import com.common.android.permission.PermissionHelper;
import com.common.android.permission.PermissionListener;
import com.common.android.utils.CustomActivityManager;
import com.common.android.utils.MkSDK;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.talriria.avatar.PhotoPicker;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends LaunchActivity
{
	/**
	 * Stays null until permissions are granted and the setup runnable has run.
	 */
	protected UnityPlayer mUnityPlayer;
    /**
     * Set during the granted setup; loadFFMpegBinary and execFFmpegBinary rely on it being
     * non-null.
     */
    FFmpeg ffmpeg;
	
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String[] permissionShowTip = new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };

		PermissionHelper.getInstance().requestPermission(this, new PermissionListener() {

			@Override
			public void onPermissionGranted(String... permission)
			{
				// Posts the setup to the UI thread, because it creates views and calls
				// setContentView.
				runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						InternalInterfaceManager.getInstance(UnityPlayerActivity.this);
                		SystemFunction.getInstance(UnityPlayerActivity.this);
						SystemFunction.setup(UnityPlayerActivity.this, getPlatformCode());
						PhotoPicker.Instance(UnityPlayerActivity.this);
						getWindow().setFormat(PixelFormat.RGBX_8888);
		                AdsMsg.disableAdsEvent();
						// The player must exist before initMessageListener, which locks on it, and
						// before changeSurfaceViewZOrder, which walks its children.
						mUnityPlayer = new UnityPlayer(UnityPlayerActivity.this);
						setContentView(mUnityPlayer);
						mUnityPlayer.requestFocus();
						initMessageListener();
						changeSurfaceViewZOrder();
						MkSDK.getInstance().preProcess(UnityPlayerActivity.this);
                        ffmpeg = FFmpeg.getInstance(UnityPlayerActivity.this);
                        loadFFMpegBinary();
						// Resumes last, once the view, listener and surface order are in place.
						mUnityPlayer.resume();
					}
				});
			}

			@Override
			public void onPermissionDenied() {
				// finish alone would leave the process alive; System.exit(0) then terminates it,
				// so the app never runs without both permissions.
				UnityPlayerActivity.this.finish();
				System.exit(0);
			}

		}, permissionShowTip);
	}

    /**
     * Load failures are only logged, so later FFmpeg commands may still be attempted after a
     * failed load.
     */
    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    Log.e("LaunchActivity", "LoadFFMpeg lib failed");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            Log.e("LaunchActivity", "LoadFFMpeg lib failed with exception: " + e.getMessage());
        }
    }

    /**
     * Runs one command on the shared FFmpeg instance; every callback only writes to the log, so
     * callers get no result back.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e("LaunchActivity", "FAILED with output : " + s);
                }

                @Override
                public void onSuccess(String s) {
                    Log.d("LaunchActivity", "SUCCESS with output : " + s);
                }

                @Override
                public void onProgress(String s) {
                    Log.d("LaunchActivity", "Started command : ffmpeg " + command);
                    Log.d("LaunchActivity", "progress : " + s);
                    Log.d("LaunchActivity", "Processing\n" + s);
                }

                @Override
                public void onStart() {
                    Log.d("LaunchActivity", "Started command : ffmpeg " + command);
                    Log.d("LaunchActivity", "Processing...");
                }

                @Override
                public void onFinish() {
                    Log.d("LaunchActivity", "Finished command : ffmpeg " + command);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // ignored
        }
    }

    /**
     * Ends the session through the base class before finishing, so it is closed while the activity
     * still exists.
     */
    public void quitGame(){
        endSession();
        finish();
    }


	@Override protected void onNewIntent(Intent intent)
	{
		// Keep the latest intent available to clients that read the launch intent.
		setIntent(intent);
	}

	// Quit Unity
	@Override protected void onDestroy ()
	{
		Log.e("LaunchActivity","onDestory!!!");
		// The player is absent when the activity is destroyed before permissions were granted.
		if(mUnityPlayer != null){
			mUnityPlayer.quit();
		}
		super.onDestroy();
	}

	// Pause Unity
	@Override protected void onPause()
	{
		// The base class is paused first; the player is paused only once it exists.
		super.onPause();
		if(mUnityPlayer != null){
			mUnityPlayer.pause();
		}
	}

	/**
	 * Returns null when the package lookup fails or when the GpIapKey entry is absent, since
	 * Bundle.getString yields null for a missing key.
	 */
	private String getIAPKey() {
		String value = null;
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			value = appInfo.metaData.getString("GpIapKey");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 0x20 is kept only when the package lookup throws; if the lookup succeeds but PlatformCode is
	 * missing, Bundle.getInt returns 0.
	 */
	@Override public int getPlatformCode() {
		int platformCode = 0x20;
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			platformCode = appInfo.metaData.getInt("PlatformCode");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return platformCode;
	}

	/**
	 * Starts as true but is replaced by the meta-data value once the lookup succeeds; a missing
	 * DebugMode entry reads as false.
	 */
	@Override public boolean getDebugMode() {
		boolean debugMode = true;
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			debugMode = appInfo.metaData.getBoolean("DebugMode");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return debugMode;
	}

	/**
	 * Events are enabled only outside debug mode: DebugMode=true gives false, and DebugMode absent
	 * or false gives true.
	 */
	@Override public boolean enableEvent() {
		return !getDebugMode();
	}

	@Override protected void onResume(){
		super.onResume();
		// onResume can run before the permission callback, so it returns early until the player is
		// built.
		if(mUnityPlayer == null){
			return;
		}
		mUnityPlayer.resume();

		// The foreground message is sent to Unity only when CustomActivityManager reports false
		// for this resume.
		if(!CustomActivityManager.getInstance().resumeFromInAppActivity(this)){
			UnityPlayer.UnitySendMessage("[GlobalManager]", "OnApplicationWillEnterForeground", "");
		}

    }

	// Keep the Unity surface view from drawing on top of other views.
	private void changeSurfaceViewZOrder(){
		// Stops at the first SurfaceView child; when none is found, nothing changes.
		int count = mUnityPlayer.getChildCount();
		for (int i = 0; i<count; i++){
			View childView = mUnityPlayer.getChildAt(i);
			if(childView instanceof  SurfaceView){
				((SurfaceView) childView).setZOrderOnTop(false);
				break;
			}
		}
	}

	/**
	 * Registers with MkSDK so messages from that SDK go to UnitySendMessage.
	 */
	private void initMessageListener() {
		UnityMessageListener messageListener = new UnityMessageListener() {
			@Override
			public void sendMessage(String gameObjectName, String methodName, String message) {
				// Holding the player's lock means only one message at a time is dispatched through
				// this listener.
				synchronized (mUnityPlayer) {
					// Null object or method names are only logged, while a null message is still
					// sent.
					if (gameObjectName != null && methodName != null) {
						UnityPlayer.UnitySendMessage(gameObjectName, methodName, message);
						Log.e("LaunchActivity", "method name = " + methodName + ",message = " + message);
					} else {
						Log.e("LaunchActivity", "Unity message was sended with errors");
					}
				}
			}
		};
		MkSDK.getInstance().setUnityMessageListener(messageListener);
	}

	// Low Memory Unity
	@Override public void onLowMemory()
	{
		super.onLowMemory();
		if(mUnityPlayer != null){
			mUnityPlayer.lowMemory();
		}
	}

	// Trim Memory Unity
	@Override public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		// Only the critical running level is passed on; lower trim levels leave Unity untouched.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL)
		{
			if(mUnityPlayer != null){
				mUnityPlayer.lowMemory();
			}
		}
	}

	// Notify Unity of configuration changes.
	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if(mUnityPlayer != null){
			mUnityPlayer.configurationChanged(newConfig);
		}
	}

	// Notify Unity of the focus change.
	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if(mUnityPlayer != null){
			mUnityPlayer.windowFocusChanged(hasFocus);
		}
	}

	// Force injection of multiple key events by overriding dispatchKeyEvent().
	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		if(mUnityPlayer == null){
			return super.dispatchKeyEvent(event);
		}
		// ACTION_MULTIPLE events go straight to the player, and other actions follow the normal
		// dispatch path.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE){
			return mUnityPlayer.injectEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)     {
		// Once the player exists, its injectEvent result decides whether the event counts as
		// handled.
		if(mUnityPlayer != null){
			return mUnityPlayer.injectEvent(event);
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)   {
		if(mUnityPlayer != null){
			return mUnityPlayer.injectEvent(event);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override public boolean onTouchEvent(MotionEvent event)          {
		if(mUnityPlayer != null){
			return mUnityPlayer.injectEvent(event);
		}
		return super.onTouchEvent(event);
	}
	@Override public boolean onGenericMotionEvent(MotionEvent event)  {
		if(mUnityPlayer != null){
			return mUnityPlayer.injectEvent(event);
		}
		return super.onGenericMotionEvent(event);
	}
}
