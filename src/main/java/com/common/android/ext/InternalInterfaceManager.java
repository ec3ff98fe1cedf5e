/*
 * Connects Unity calls to Android features through one process-wide instance built lazily from the
 * first Context passed to getInstance. Most public methods forward to the SystemFunction singleton
 * and do nothing, or return a fixed default, when it is absent. Camera torch control and FFmpeg
 * video conversion are handled here instead. FFmpeg completion is reported to the Unity object set
 * through setGameObjectNameForVideo, and share success to the object set through setGameObjectName
 * via the UnityMessageListener, so those names and the listener must be set before the matching
 * operation starts.
 */
package com.common.android.ext;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.common.android.analyticscenter.listener.UnityMessageListener;
import com.common.android.listener.InternalUnityMsgListener;
import com.common.android.moregame.MoreGames;
import com.common.android.moregame.moregameanimation.MoreGameAnimation;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class InternalInterfaceManager {

    private static final String SDK_VERSION = "internal_sdk-android-lib-v1.0.3";
    private static final String Tag = "UnityInternalManager";

    /**
     * Set only by getInstance; a context passed on any later getInstance call is ignored.
     */
    public static InternalInterfaceManager instance;
    private Context context;
    private String gameObjectName, gameObjectNameForVideo;
    private InternalUnityMsgListener internalUnityMsgListener;
    private UnityMessageListener unityMessageListener;
    /**
     * Used only below API 23: it holds the camera open while the torch is lit and is null
     * otherwise.
     */
    private Camera flashCamera;

    /**
     * A public constructor, so instances built here are separate from the one getInstance keeps.
     */
    public InternalInterfaceManager(Context context) {
        this.context = context;
    }

    /**
     * Not synchronized; the first caller's Context is kept for the life of the instance and backs
     * the torch, FFmpeg and more-games calls.
     */
    public static InternalInterfaceManager getInstance(Context context) {
        if (instance == null) {
            instance = new InternalInterfaceManager(context);
        }
        return instance;
    }

    /**
     * Read only by handleActivityResult; while it is null, share results are dropped.
     */
    public UnityMessageListener getUnityMessageListener() {
        return unityMessageListener;
    }

    public void setUnityMessageListener(UnityMessageListener messageListener) {
        this.unityMessageListener = messageListener;
    }

    /**
     * Target object for the OnShareSuccessed message sent from handleActivityResult.
     */
    public void setGameObjectName(String objectName) {
        this.gameObjectName = objectName;
    }

    /**
     * Must be set before avi2Mp4 runs, since onFinish reads this field when the command ends, not
     * when it starts.
     */
    public void setGameObjectNameForVideo(String objectName) {
        Log.i("InternalInterface", "setGameObjectNameForVideo" + objectName);
        this.gameObjectNameForVideo = objectName;
    }

    public String getGameObjectName() {
        return gameObjectName;
    }

    public void doNewsBlast() {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().newsBlast();
        }
    }

    public void rateUs() {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().rateUs();
        }
    }

    public void dissmissRateUs() {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().dismissRateUs();
        }
    }

    /**
     * Returns false when SystemFunction is absent, so a caller cannot tell "not rated" from
     * "unavailable".
     */
    public boolean isRated() {
        if (SystemFunction.getInstance() != null) {
            return SystemFunction.getInstance().isRate();
        }
        return false;
    }

    public void openUrl(String strUrl) {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().openUrl(strUrl);
        }
    }

    public void sendMailByIntent(String strRecipients, String strBody) {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().sendMailByIntent(strRecipients, strBody);
        }
    }

    public void popAlertDialog(String strText) {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().popAlertDialog(strText);
        }
    }

    public void makeToast(String strText) {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().makeToast(strText);
        }
    }

    /**
     * Returns null when SystemFunction is absent, so callers must null-check the path.
     */
    public String getSdCardPath() {
        if (SystemFunction.getInstance() != null) {
            return SystemFunction.getInstance().getSdCardPath();
        }
        return null;
    }

    public void go2MarketDetail(String detailurl) {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().go2MarketDetail(detailurl);
        }
    }

    public void sendEmailAndAssetPic(String strRecipients, String strBody, String picFileName) {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().sendEmailAndAssetPic(strRecipients, strBody, picFileName);
        }
    }

    public void sendEmailAndFilePic(String strRecipients, String strBody, String picFilePath) {
        Log.e("InternalInterface", "sendEmailAndFilePic with fileName");
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().sendEmailAndFilePic(strRecipients, strBody, picFilePath);
        }
    }

    /**
     * Forwards the raw bytes to the byte[] overload of sendEmailAndFilePic rather than to a
     * separately named method.
     */
    public void sendEmailAndPicData(String strRecipients, String strBody, byte[] picData) {
        Log.e("InternalInterface", "sendEmailAndFilePic with imgData" + picData.length);
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().sendEmailAndFilePic(strRecipients, strBody, picData);
        }
    }

    public void sendImageToInstagram(String desc, byte[] data) {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().sendImageToInstagram(desc, data);
        }
    }

    /**
     * From API 23 on, this switches the torch on camera id "0" on or off through CameraManager.
     * Below that, it opens the default camera and sets its flash to torch or off; the camera stays
     * open while the torch is on and is released when flag is false.
     */
    public void openCameraFlash(boolean flag) {

        Log.e("InternalInterface", "openCameraFlash " + flag);

        // CameraManager.setTorchMode needs API 23, so older devices take the legacy Camera branch.
        if (isMarshmallowOrAbove()) {

            CameraManager camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            try {
                // The loop only logs the available ids; a failure to list them is logged and the
                // torch call is still attempted.
                for (String id : camManager.getCameraIdList()) {
                    Log.d("List", id);
                }
            } catch (CameraAccessException e) {
                Log.e("error", e.getMessage());
            }
            try {
                camManager.setTorchMode("0", flag);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }

        } else {
            Camera.Parameters p;
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

            Camera.getCameraInfo(0, cameraInfo);
            if (flashCamera == null) {
                // Reuses the camera opened by an earlier "on" call, so repeated "on" calls do not
                // open a second instance.
                flashCamera = Camera.open();
            }
            p = flashCamera.getParameters();
            p.setFlashMode(flag ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            flashCamera.setParameters(p);
            // Releasing the camera only on "off" keeps the torch lit between calls; releasing it
            // right after "on" would turn the light off.
            if (!flag) {
                flashCamera.release();
                flashCamera = null;
            }


        }

    }

    public void avi2Mp4(String aviInputPath, String mp4Output) {
        Log.e("InternalInterface", "avi2Mp4 " + aviInputPath + "=>" + mp4Output);
        // The command is built by splitting on single spaces, so the paths must not contain
        // spaces. For example, "a.avi" and "b.mp4" give ["-y", "-i", "a.avi", "b.mp4"], where -y
        // lets ffmpeg overwrite an existing output file.
        String[] cmd = ("-y -i " + aviInputPath + " " + mp4Output).split(" ");
        if (cmd.length != 0) {
            execFFmpegBinary(cmd);
        }

    }

    private void execFFmpegBinary(final String[] command) {
        // The joined text is used in the logs and is passed to Unity as the argument of the finish
        // message.
        final String commandText = TextUtils.join(" ", command);
        try {
            // execute returns at once and the handler callbacks fire later, so avi2Mp4 returns
            // before the conversion is done.
            FFmpeg.getInstance(context).execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e("InternalInterface", "FAILED with output : " + s);
                }

                @Override
                public void onSuccess(String s) {
                    Log.d("InternalInterface", "SUCCESS with output : " + s);
                }

                @Override
                public void onProgress(String s) {
                    Log.d("InternalInterface", "Started command : ffmpeg " + commandText);
                    Log.d("InternalInterface", "progress : " + s);
                    Log.d("InternalInterface", "Processing\n" + s);
                }

                @Override
                public void onStart() {
                    Log.d("InternalInterface", "Started command : ffmpeg " + commandText);
                    Log.d("InternalInterface", "Processing...");
                }

                @Override
                public void onFinish() {
                    Log.d("InternalInterface", "Finished command : ffmpeg " + commandText);
                    Log.d("InternalInterface", gameObjectNameForVideo);
                    // Only onFinish notifies Unity; onSuccess and onFailure just log, so Unity
                    // learns that the command ended but not whether it succeeded.
                    UnityPlayer.UnitySendMessage(gameObjectNameForVideo, "execFFmpegBinaryFinish", commandText);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // ignored while another command is still running
        }
    }

    private boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public void sendImageToFacebook(String desc, byte[] data) {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().sendImageToFacebook(desc, data);
        }
    }

    public void sendVideoToFacebook(String desc, String path) {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().sendVideoToFacebook(desc, path);
        }
    }

    public void sendImageToMessage(String desc, byte[] data) {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().sendImageToMessage(desc, data);
        }
    }

    public void sendVideoToMessage(String desc, String path) {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().sendVideoToMessage(desc, path);
        }
    }

    public void sendImageToTwitter(String desc, byte[] data) {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().sendImageToTwitter(desc, data);
        }
    }

    public boolean checkNetworkAvailable() {
        if (SystemFunction.getInstance() != null) {
            return SystemFunction.getInstance().checkNetworkAvailable();
        }
        return false;
    }

    public boolean isTablet() {
        if (SystemFunction.getInstance() != null) {
            return SystemFunction.getInstance().isTablet();
        }
        return false;
    }

    /**
     * Returns 0.0f when SystemFunction is absent, so any size scaled by it becomes zero.
     */
    public float densityScale() {
        if (SystemFunction.getInstance() != null) {
            return SystemFunction.getInstance().densityScale();
        }
        return 0.0f;
    }

    public void endSession() {
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().endSession();
        }
    }

    public void refreshDCIM(String path){
         if (SystemFunction.getInstance() != null) {
             SystemFunction.getInstance().refreshDCIM(path);
         }
    }

    /**
     * Returns -1 when SystemFunction is absent.
     */
    public int listAssetFiles(String path){
         if (SystemFunction.getInstance() != null) {
             return SystemFunction.getInstance().listAssetFiles(path);
         }
         return -1;
    }

    public void showMoreGame() {
        // The context comes from the first getInstance call; MoreGames is looked up again on each
        // call.
        if (context != null) {
            if (MoreGames.getInstance(context) != null) {
                // Passes the ordinal of MGAT_BOUNCE rather than the enum itself, with null as the
                // second argument.
                MoreGames.getInstance(context).show(MoreGameAnimation.MGAT_BOUNCE.ordinal(), null);
            }
        }
    }

    /**
     * Only SystemFunction.REQ_CODE_SEND is handled. Success is reported only when both the listener
     * and gameObjectName are set. Any other result is ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code and the returned Intent are not checked, so any return from the send
        // request is reported as a success.
        if (requestCode == SystemFunction.REQ_CODE_SEND) {
            if (unityMessageListener != null && gameObjectName != null) {
                JSONObject unityMsg = new JSONObject();
                try {
                    // share_type is stored as the string "0", not as a JSON number.
                    unityMsg.put("share_type", String.valueOf(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String msg = unityMsg.toString();
                unityMessageListener.sendMessage(gameObjectName, "OnShareSuccessed", msg);
            }
        }

    }

    public void setNeedRateUsDlg(boolean flag){
        if (SystemFunction.getInstance() != null) {
            SystemFunction.getInstance().setNeedRateUsDlg(flag);
        }
    }

    public static String getVersion(){
        // Yields "InternalSDK:internal_sdk-android-lib-v1.0.3", a static value that needs no
        // instance.
        return "InternalSDK:"+SDK_VERSION;
    }

}
