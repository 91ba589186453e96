/*
 * Shows a list of strings one at a time, moving to the next every three seconds with a downward
 * slide, and reports the shown position on click. setTextArr builds one TextView per string, with
 * only the first visible, and creates a Handler. startEffect runs a java.util.Timer whose task, on
 * the timer thread, posts a hide message for the current child and a show message for the next
 * one; the Handler animates both on its own thread. runFlag guards start and stop.
 */
package com.qr.yiai.cusview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qr.yiai.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class VerticalScrollTextView extends LinearLayout {

    private Context context;
    //待轮询的String数组
    private ArrayList<String> list = new ArrayList<String>();
    //为方便轮询所定义的Handler及Timer
    private Handler        mHandler;
    private Timer          mTimer;
    private TimerTask      mTimerTask;
    private Animation      anim_in;
    private Animation      anim_out;
    private boolean        runFlag    = false;
    /**
     * Position of the child shown or about to be shown. It is written on the timer thread and read
     * by the click listener.
     */
    private volatile int   index      = 0;

    public VerticalScrollTextView(Context context) {
        this(context,null);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myInterface!=null){
                    // Reports index. The timer advances index as soon as it queues the show
                    // message, so a click during a switch reports the incoming position.
                    myInterface.onClick(index);
                }
            }
        });
    }

    /**
     * A null list is ignored. An empty list is stored, but initview then returns without touching
     * the existing children.
     */
    public void setTextArr(ArrayList<String> list){
        if(list!=null){
            this.list=list;
            initview();
        }
    }
    /**
     * 初始化控件特效等
     */
    private void init() {
        // anim_in slides a view from one height above down into place; anim_out slides it from its
        // place down by one height. Neither keeps its end transform.
        anim_in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        anim_in.setDuration(300);
        anim_in.setInterpolator(new AccelerateInterpolator());
        anim_in.setFillAfter(false);
        anim_in.setFillEnabled(false);
        anim_in.setRepeatCount(0);

        anim_out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        anim_out.setDuration(300);
        anim_out.setInterpolator(new AccelerateInterpolator());
        anim_out.setFillAfter(false);
        anim_out.setFillEnabled(false);
        anim_out.setRepeatCount(0);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

    }

    private void initview() {
        if(list==null||list.size()==0){
            return;
        }
        // Rebuilding resets index to 0 and replaces the Handler; a running timer keeps going and
        // cycles over the new children.
        removeAllViews();
        index = 0;
        TextView tvTemp;
        int i = 0;
        while (i < list.size()) {
            tvTemp = new TextView(context);
            // Each child fills this view, whether or not it has been measured yet.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            tvTemp.setLayoutParams(lp);
            tvTemp.setGravity(Gravity.CENTER_VERTICAL);
            tvTemp.setText(list.get(i));
            tvTemp.setSingleLine();
            tvTemp.setEllipsize(TextUtils.TruncateAt.END);
            // Ids start at 10000 and follow list positions.
            tvTemp.setId(i + 10000);
            tvTemp.setTextColor(getResources().getColor(R.color.common_color));

            if (i == 0)
            {
                tvTemp.setVisibility(View.VISIBLE);
            } else
            {
                tvTemp.setVisibility(View.GONE);
            }
            addView(tvTemp);
            i++;
        }

        // The no-argument Handler binds to the Looper of the calling thread, so setTextArr must
        // run on a Looper thread, normally the UI thread. Message 0 starts the slide-out and hides
        // its TextView; message 1 starts the slide-in and shows it.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    case 0:
                        TextView tvTemp = (TextView) msg.obj;
                        tvTemp.startAnimation(anim_out);
                        tvTemp.setVisibility(View.GONE);
                        break;
                    case 1:
                        TextView tvTemp2 = (TextView) msg.obj;
                        tvTemp2.startAnimation(anim_in);
                        tvTemp2.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        };
    }
    /**
     * 停止轮询特效及取消定时器
     */
    public void stopEffect() {
        // Does nothing when the effect is not running or the list is empty. The try blocks swallow
        // any exception from cancelling.
        if (list == null || list.size() == 0 || runFlag == false)
        {
            return;
        }
        runFlag = false;
        try
        {
            mTimer.cancel();
            mTimer = null;
        } catch (Exception e) {

        }
        try
        {
            mTimerTask.cancel();
            mTimerTask = null;
        } catch (Exception e) {

        }

    }

    /**
     * 开始轮询特效及使用Handler完成动画效果
     */
    public void startEffect() {
        if (list == null || list.size() == 0 || runFlag == true) {
            return;
        }
        runFlag = true;
        // Cancels any leftover timer and task first; when they are null, the exception is
        // swallowed.
        try {
            mTimer.cancel();
            mTimer = null;
        } catch (Exception e) {

        }
        try {
            mTimerTask.cancel();
            mTimerTask = null;
        } catch (Exception e) {

        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {

                // A run already under way when stopEffect clears runFlag returns here.
                if (!runFlag) {
                    return;
                }
                // For example, with 3 children and index 2, this hides child 2, wraps index from 3
                // to 0 and shows child 0.
                TextView tvTemp = (TextView) getChildAt(index);
                if (mHandler != null) {
                    mHandler.obtainMessage(0, tvTemp).sendToTarget();
                    if (index < getChildCount()) {
                        index++;
                        if (index == getChildCount()) {
                            index = 0;
                        }
                        TextView tvTemp2 = (TextView) getChildAt(index);
                        mHandler.obtainMessage(1, tvTemp2).sendToTarget();
                    }
                }
            }
        };
        // The task advances one item at once and then every 3 s until stopEffect. runFlag stays
        // true meanwhile, so another startEffect does nothing until stopEffect is called.
        mTimer.schedule(mTimerTask, 0, 3000);
    }

    MyOnClickListener myInterface;

    public interface MyOnClickListener{
        void onClick(int position);
    }

    /**
     * Sets the listener that clicks report to; null turns reporting off.
     */
    public void seOnclick(MyOnClickListener myInterface){
        this.myInterface=myInterface;

    }
}
