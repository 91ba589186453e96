/*
 * Hides the navigation bar only where the Build class exposes a hasSmartBar method, which is
 * looked up by reflection. It also reads the status bar height from the platform's dimension
 * resource.
 */
package com.qr.yiai.tools;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Method;

/**
 * 魅族SmartBar(虚拟导航栏)与状态栏工具
 */
public class SmartBarUtils {

    /**
     * 设备有SmartBar时隐藏它
     */
    public static void hide(View decorView) {
        if (hasSmartBar()) {
            // Replaces every other system UI flag on decorView with this single flag.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * 魅族系统的Build类带有hasSmartBar()方法, 其他系统没有
     */
    private static boolean hasSmartBar() {
        try {
            // Reflection is used because the method is not part of the standard SDK. A missing
            // method, a failed invoke or a null result that fails to unbox all land in the catch
            // and give false.
            Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
            return (Boolean) method.invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 状态栏高度 px, 取不到时为0
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimen by name. An id of 0 means it was not
        // found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
