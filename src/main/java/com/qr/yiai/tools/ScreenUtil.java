/*
 * Reads the screen width and height in pixels from the display metrics, and measures a view's
 * natural size before layout.
 */
package com.qr.yiai.tools;

import android.content.Context;
import android.view.View;

/**
 * 屏幕尺寸相关（单位px）
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 测量尚未布局的view
     *
     * @return {宽, 高}
     */
    public static int[] measureView(View view) {
        // An UNSPECIFIED spec puts no bound on either axis, so the view reports the size it asks
        // for. The size value 0 is ignored in this mode.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }
}
