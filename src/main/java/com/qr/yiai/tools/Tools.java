/*
 * Small helpers: the version name read from the package manager through the app-wide context, an
 * Intent carrying one boolean extra, and hiding the keyboard for an Activity's focused view.
 */
package com.qr.yiai.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.qr.yiai.base.ApplicationContext;

/**
 * 通用小工具
 */
public class Tools {

    /**
     * 当前应用的版本名（如 1.0.2），取不到时返回 ""
     */
    public static String getCurrentVersionName() {
        // Uses the context from ApplicationContext.getInstance(), so no caller context is needed.
        Context context = ApplicationContext.getInstance();
        try {
            // Flag 0 asks for no extra package data. versionName can be null if the manifest sets
            // none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 携带一个boolean值的Intent，用于setResult回传
     */
    public static Intent getBooleanIntent(String key, boolean value) {
        Intent intent = new Intent();
        // For example, setResult(RESULT_OK, getBooleanIntent("refresh", true)); the receiver reads
        // it back with getBooleanExtra.
        intent.putExtra(key, value);
        return intent;
    }

    /**
     * 结束编辑：收起当前焦点控件弹出的软键盘
     */
    public static void finishEdit(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to use, so the keyboard is left as it is.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
