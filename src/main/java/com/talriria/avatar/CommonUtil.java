/*
 * Holds result codes and Intent-extra key names for avatar picking, whose toString() names serve
 * as extra keys, plus an error-level logger with one fixed tag.
 */
package com.talriria.avatar;

import android.util.Log;

public class CommonUtil {

    public enum ENUM_RESULT {
        eResult_Failed,
        eResult_Camera,
        eResult_Picture,
        eResult_Cancel,
        eResult_Success,
        eResult_Finish,
    }

    public enum ENUM_PARAM {
        eParam_ObjectName,
        eParam_FuncName,
        eParam_FileName,
    }

    private static String m_strLogTag = "Rect4Avatar";

    public static void Log(String msg) {

        Log.e(m_strLogTag, msg);

    }

}
