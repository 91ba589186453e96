/*
 * Forwards debug and error messages to android.util.Log. AppConfigs.TAG is used when no tag is
 * given, and a null message is logged as "null".
 */
package com.qr.yiai.tools;

import android.util.Log;

import com.qr.yiai.base.AppConfigs;

/**
 * 日志工具, 不传tag时使用AppConfigs.TAG
 */
public class LogUtil {

    public static void d(String msg) {
        d(AppConfigs.TAG, msg);
    }

    public static void d(String tag, String msg) {
        // 异常的getMessage()可能为null, Log不接受null
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(AppConfigs.TAG, msg);
    }

    public static void e(String tag, String msg) {
        // Uses the same null-to-"null" conversion as d.
        Log.e(tag, String.valueOf(msg));
    }
}
