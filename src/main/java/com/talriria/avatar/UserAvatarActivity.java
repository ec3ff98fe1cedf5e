/*
 * Reads Unity's object, function and target path from the starting intent, then starts the camera
 * or the gallery picker for a result. Every exit goes through finishWith, which sends one result
 * name and closes the activity: a cancelled chooser, a non-OK result, or a finished camera or
 * pick.
 */
package com.talriria.avatar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.common.android.utils.MkFileProvider;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the player take a photo or pick one, writes it to the file that PhotoPicker names and tells
 * Unity's object and function the outcome by an ENUM_RESULT name.
 */
public class UserAvatarActivity extends Activity {

    /**
     * These codes tell the camera result from the gallery result in onActivityResult, where any
     * code other than REQ_CAMERA is treated as a pick.
     */
    private static final int REQ_CAMERA = 1;
    private static final int REQ_PICTURE = 2;

    /**
     * Set once in onCreate from the intent; strFileName is both the camera's output and the target
     * of the copy.
     */
    private String strObjectName, strFuncName, strFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        strObjectName = intent.getStringExtra(CommonUtil.ENUM_PARAM.eParam_ObjectName.toString());
        strFuncName = intent.getStringExtra(CommonUtil.ENUM_PARAM.eParam_FuncName.toString());
        strFileName = intent.getStringExtra(CommonUtil.ENUM_PARAM.eParam_FileName.toString());

        // Item 0 is the camera and any other item is the gallery. Only backing out of the dialog
        // counts as a cancel, because choosing an item closes it without a cancel event.
        new AlertDialog.Builder(this)
                .setItems(new String[] {"Take a photo", "Choose from gallery"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            takePhoto();
                        } else {
                            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_PICTURE);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finishWith(CommonUtil.ENUM_RESULT.eResult_Cancel);
                    }
                })
                .show();
    }

    // The camera app writes the photo straight into the file, through a URI granted for writing.
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The URI carries the absolute path, which MkFileProvider.openFile maps back to the same
        // file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, MkFileProvider.getUriForFile(this, getPackageName() + ".MkFileProvider", new File(strFileName)));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQ_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the camera or the picker gives a result other than RESULT_OK, which ends
        // as eResult_Cancel before the request code is looked at.
        if (resultCode != RESULT_OK) {
            finishWith(CommonUtil.ENUM_RESULT.eResult_Cancel);
        } else if (requestCode == REQ_CAMERA) {
            // Success is judged only by the file holding at least one byte; length() is also 0 for
            // a missing file, which gives eResult_Failed.
            finishWith(new File(strFileName).length() > 0 ? CommonUtil.ENUM_RESULT.eResult_Success : CommonUtil.ENUM_RESULT.eResult_Failed);
        } else {
            finishWith(copyPicture(data) ? CommonUtil.ENUM_RESULT.eResult_Success : CommonUtil.ENUM_RESULT.eResult_Failed);
        }
    }

    private boolean copyPicture(Intent data) {
        // A picker result without a URI counts as a failure, not a cancel.
        if (data == null || data.getData() == null) {
            return false;
        }
        // try-with-resources closes both streams even when the copy fails, and FileOutputStream
        // truncates any older avatar at that path.
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(strFileName)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KiB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            CommonUtil.Log("can't write the picture: " + e.getMessage());
            return false;
        }
    }

    private void finishWith(CommonUtil.ENUM_RESULT result) {
        // The message is the enum constant's toString, such as eResult_Success, which the tests
        // expect verbatim.
        UnityPlayer.UnitySendMessage(strObjectName, strFuncName, result.toString());
        finish();
    }
}
