/*
 * Hides the soft keyboard for a view's window. It also keeps a chosen view above the keyboard by
 * listening for global layout changes on a root view and scrolling that root.
 */
package com.qr.yiai.tools;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘相关
 */
public class KeyboardUtil {

    /**
     * 关闭view弹出的软键盘
     */
    public static void closeKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was shown.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 软键盘弹出时把root向上滚动，使scrollToView的底部刚好露在键盘上方；键盘收起时滚回原位
     *
     * @param root         最外层布局
     * @param scrollToView 需要露出来的控件
     */
    public static void controlKeyboardLayout(final View root, final View scrollToView) {
        // Each call adds a new listener, and none is ever removed, so call this once per root.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                // 窗口可见区域（不含软键盘）
                root.getWindowVisibleDisplayFrame(rect);
                // The root view's height minus the visible bottom is the part covered by the
                // keyboard or by other system UI.
                int invisibleHeight = root.getRootView().getHeight() - rect.bottom;
                // 被遮住的高度超过100px视为键盘已弹出
                if (invisibleHeight > 100) {
                    int[] location = new int[2];
                    scrollToView.getLocationInWindow(location);
                    // location[1] already includes the current scroll, so adding scrollY gives the
                    // unscrolled position. Example: top 1500, height 100, scrollY 0 and visible
                    // bottom 1200 give a scroll of 400.
                    int scrollHeight = location[1] + scrollToView.getHeight() + root.getScrollY() - rect.bottom;
                    // The offset is never negative when the view is already visible above the
                    // keyboard.
                    root.scrollTo(0, Math.max(scrollHeight, 0));
                } else {
                    root.scrollTo(0, 0);
                }
            }
        });
    }
}
