package com.talriria.avatar;

import android.app.Activity;
import android.content.Intent;

public class PhotoPicker {

    private Activity _context = null;
    private static PhotoPicker instance;

    /**
     * One picker for the process; each call points it at the Activity passed, so a recreated
     * host replaces the destroyed one.
     */
    public static PhotoPicker Instance(Activity context) {
        if (instance == null) {
            instance = new PhotoPicker(context);
        }
        instance._context = context;
        return instance;
    }

    private PhotoPicker(Activity context) {
        _context = context;
    }

    /**
     * 设置一个 Activity 用来获取 Picture 和 Camera for Unity
     */
    public void SettingAvaterFormMobile(String strObjectName, String strFuncName, String strFileName) {
        // If any argument is null, the values are logged and no activity is started.
        if (strFileName == null || strObjectName == null || strFuncName == null) {
            CommonUtil.Log("at func [SettingAvaterFormMobile],some string is null!");
            CommonUtil.Log("strObjectName = " + strObjectName);
            CommonUtil.Log("strFuncName = " + strFuncName);
            CommonUtil.Log("strFileName = " + strFileName);
            return;
        }

        Intent intent = new Intent(_context, UserAvatarActivity.class);
        intent.putExtra(CommonUtil.ENUM_PARAM.eParam_ObjectName.toString(), strObjectName);
        intent.putExtra(CommonUtil.ENUM_PARAM.eParam_FuncName.toString(), strFuncName);
        intent.putExtra(CommonUtil.ENUM_PARAM.eParam_FileName.toString(), strFileName);
        _context.startActivity(intent);
    }
}
