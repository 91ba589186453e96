/*
 * A ViewPager whose paging can be switched off. Like MyViewPager, it measures each gesture's
 * direction from its down point to tell a ScrollEnableListener and the parent whether the pager
 * should own the gesture. With setEnableScroll(false), the pager neither intercepts nor handles
 * touches, yet dispatchTouchEvent still runs the angle check and still calls the listener and
 * requestDisallowInterceptTouchEvent.
 */
package com.qr.yiai.cusview;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class XViewPager extends ViewPager {

    private boolean isEnableScroll  = true;
    private ScrollEnableListener scrollListner;

    public XViewPager(Context context) {
        super(context);
    }

    public XViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置viewpager是否可以左右滑动
     *
     * @param enabledHorizontally true是可以滑动，反之则不能
     */
    public void setEnableScroll(boolean enabledHorizontally) {
        this.isEnableScroll = enabledHorizontally;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When paging is off, the && skips super, so the pager never intercepts and children
        // receive the events.
        return isEnableScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while paging is off leaves unconsumed any touches that reach the pager.
        return isEnableScroll && super.onTouchEvent(ev);
    }

    /**
     * Down point and latest point of the gesture. They are equal after ACTION_DOWN, so the angle
     * starts at 0, which counts as vertical.
     */
    PointF downP = new PointF();
    PointF curP  = new PointF();

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downP.x= event.getX();
                downP.y = event.getY();
                curP.x= event.getX();
                curP.y = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                curP.x= event.getX();
                curP.y = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                curP.x= event.getX();
                curP.y = event.getY();
                break;
        }
        int rota =  getRotationBetweenLines(downP.x,downP.y,curP.x,curP.y);
        if(null !=scrollListner){
            // Angles 0 to 9, 351 to 359 and 171 to 189 count as vertical: unScroll is called and
            // the parent may intercept. Other angles call Scroll and block the parent; for
            // example, 20 px left and 5 px up gives tmpDegree about 14 and rota 284.
            if(rota >= 10 && rota <=350){
                if((rota >170 && rota <190)){
                    scrollListner.unScroll();
                    getParent().requestDisallowInterceptTouchEvent(false);//禁止滑动冲突
                }else{
                    scrollListner.Scroll();
                    getParent().requestDisallowInterceptTouchEvent(true);//禁止滑动冲突
                }

            }else{
                scrollListner.unScroll();
                getParent().requestDisallowInterceptTouchEvent(false );//禁止滑动冲突
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void setScrollEnableListener(ScrollEnableListener  ScrollEnableListener){
        this.scrollListner = ScrollEnableListener;
    }

    /**
     * 根据坐标得到角度
     *
     */
    private static int getRotationBetweenLines(float centerX, float centerY, float xInView, float yInView) {

        // Clockwise angle from straight up, with y growing downward: 0 is up, 90 right, 180 down
        // and 270 left. With k1 equal to 0 for any non-zero centerX, tmpDegree is the move's angle
        // from horizontal. A move with no vertical change matches no branch and returns 0, and the
        // cast truncates the fraction.
        double rotation = 0;
        double k1 = (double) (centerY - centerY) / (double) (centerX * 2 - centerX);
        double k2 = (double) (yInView - centerY) / (double) (xInView - centerX);
        double tmpDegree = Math.atan(Math.abs(k1 - k2) / (1 + k1 * k2)) / Math.PI * 180;

        if (xInView > centerX && yInView < centerY) { // 第一象限
            rotation = 90 - tmpDegree;
        } else if (xInView > centerX && yInView > centerY) // 第二象限
        {
            rotation = 90 + tmpDegree;
        }else if (xInView < centerX && yInView > centerY) { // 第三象限
            rotation = 270 - tmpDegree;
        } else if (xInView < centerX && yInView < centerY) { // 第四象限
            rotation = 270 + tmpDegree;
        } else if (xInView == centerX && yInView < centerY) {
            rotation = 0;
        } else if (xInView == centerX && yInView > centerY) {
            rotation = 180;
        }

        return (int) rotation;
    }

    public interface ScrollEnableListener{
        void  unScroll();
        void  Scroll();
    }
}
