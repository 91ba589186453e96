/*
 * Drives a 60-second resend countdown on a verification-code TextView, and toggles an ImageView
 * between two images. Timer ticks only post work to the UI thread, where the count is read and
 * decremented and the view is changed. Each countdown task ends itself by cancelling once the
 * count passes zero or the activity is finishing.
 */
package com.qr.yiai.tools;

import android.widget.ImageView;
import android.widget.TextView;

import com.qr.yiai.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Countdown helpers for a verification-code button. Both overloads share one static Timer; each
 * countdown cancels only its own task, so another screen's countdown keeps running.
 */
public class AppFunctioUtil {

    /**
     * Built on the first call and kept: a finished countdown cancels its task, not the timer.
     */
    private static Timer mTimer;

    /**
     * 获取验证码
     *
     * @param textView                 显示验证码文字的
     * @param unenableTextColorRes:不能点击时的颜色
     */
    public static void updateVerificationCode(final BaseActivity activity, final TextView textView, final int unenableTextColorRes) {

        if (mTimer == null) {
            mTimer = new Timer();
        }
        // Read before the first tick greys the text, so the original color can be restored when
        // the countdown ends.
        final int color = textView.getCurrentTextColor();
        // With delay 0 and period 1000 ms, the first tick shows "60 s" at once. The tick about 60
        // s later shows "0 s", drops time to -1 and resets the view in the same run.
        mTimer.schedule(new TimerTask() {

            int time = 60;

            @Override
            public void run() {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // cancel() here is the enclosing TimerTask's, since Runnable has none. It
                        // stops further ticks, but the rest of this run still executes.
                        if (activity.isFinishing()) {
                            //取消任务
                            cancel();
                        }

                        if (time >= 0) {
                            textView.setText((time--) + " s");
                            textView.setEnabled(false);
                            //设置成不可点击状态
                            textView.setTextColor(activity.getResources().getColor(unenableTextColorRes));
                        }
                        // Checked right after the decrement above, so the reset happens on the
                        // tick that displayed 0 rather than one tick later.
                        if (time == -1) {
                            textView.setText("重新获取");
                            textView.setEnabled(true);
                            //还原点击时的颜色
                            textView.setTextColor(color);
                            //取消任务
                            cancel();
                        }


                    }
                });


            }
        }, 0, 1000);


    }


    /**
     * 获取验证码，不改变文字颜色
     *
     * @param activity
     * @param textView
     */
    public static void updateVerificationCode(final BaseActivity activity, final TextView textView) {

        if (mTimer == null) {
            mTimer = new Timer();
        }

        mTimer.schedule(new TimerTask() {

            int time = 60;

            @Override
            public void run() {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (activity.isFinishing()) {
                            //取消任务
                            cancel();
                        }

                        if (time >= 0) {
                            textView.setText((time--) + " s");
                            textView.setEnabled(false);
                        }
                        if (time == -1) {
                            textView.setText("重新获取");
                            textView.setEnabled(true);
                            //取消任务
                            cancel();
                        }


                    }
                });


            }
        }, 0, 1000);

    }

    /**
     * 选中时改变图片
     *
     * @param selectID
     * @param unSelectID
     */
    public static boolean isSelected(ImageView imageView, int selectID, int unSelectID) {
        // Flips the view's selected state: an unselected view gets selectID and becomes selected,
        // and a selected one gets unSelectID. The returned value is the new state.
        boolean isSelected = imageView.isSelected();
        if (isSelected) {
            imageView.setImageResource(unSelectID);
        } else {
            imageView.setImageResource(selectID);
        }
        isSelected = !isSelected;
        imageView.setSelected(isSelected);
        return isSelected;
    }

}
