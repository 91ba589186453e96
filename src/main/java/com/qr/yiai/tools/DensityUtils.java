/*
 * Converts dp to pixels using the display density, rounded to the nearest pixel.
 */
package com.qr.yiai.tools;

import android.content.Context;

/**
 * 单位转换
 */
public class DensityUtils {

    /**
     * dp转px，四舍五入
     */
    public static int dp2px(Context context, float dpVal) {
        // Adding 0.5 before truncation rounds the value. For example, 10dp at density 2.75 is 27.5
        // + 0.5, which truncates to 28px.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
