/*
 * Shows a short toast centred horizontally at the top of the screen, moved 80 dp down after
 * DensityUtils converts that offset to pixels.
 */
package com.qr.yiai.tools.snackbar;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.qr.yiai.tools.DensityUtils;

/**
 * 提示消息
 */
public class SnackbarUtils {

    /**
     * 在屏幕上方显示一条短提示
     */
    public static void showToastTop(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dp2px(context, 80));
        toast.show();
    }
}
