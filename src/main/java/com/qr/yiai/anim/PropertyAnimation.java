package com.qr.yiai.anim;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

/**
 * 属性动画: 返回的动画需调用start()
 */
public class PropertyAnimation {
    private Context context;

    public PropertyAnimation(Context context) {
        this.context = context;
    }

    /**
     * 水平移动view, 从坐标from到to(view的x, px)
     *
     * @param delay    延迟 ms
     * @param duration 时长 ms
     */
    public ObjectAnimator xMoveAnimate(View view, long delay, long duration, float from, float to) {
        return moveAnimate(view, "x", delay, duration, from, to);
    }

    /**
     * 垂直移动view, 从坐标from到to(view的y, px)
     *
     * @param delay    延迟 ms
     * @param duration 时长 ms
     */
    public ObjectAnimator yMoveAnimate(View view, long delay, long duration, float from, float to) {
        return moveAnimate(view, "y", delay, duration, from, to);
    }

    private ObjectAnimator moveAnimate(View view, String property, long delay, long duration, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, from, to);
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        return animator;
    }
}
