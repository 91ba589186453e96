/*
 * Extends ViewPager so that each touch event first measures the gesture's direction from its
 * ACTION_DOWN point, then tells a registered ScrollEnableListener and the parent whether the pager
 * should own the gesture. dispatchTouchEvent keeps the down point and the latest point in two
 * shared PointF fields and turns them into a clockwise angle with getRotationBetweenLines. Without
 * a listener the angle is still computed, but nothing is called.
 */
package com.qr.yiai.cusview;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

    private ScrollEnableListener scrollListner;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Down point and latest point of the current gesture. ACTION_DOWN sets both to the same spot,
     * so the angle is 0 until the finger moves.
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
            // Angles 0 to 9 or 351 to 359 (near straight up) and 171 to 189 (near straight down)
            // count as vertical: unScroll is called and the parent may intercept. Other angles
            // call Scroll and keep the parent out; for example, 20 px right and 5 px down gives
            // 104.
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
    public static int getRotationBetweenLines(float centerX, float centerY, float xInView, float yInView) {

        // Returns the angle from the first point to the second, measured clockwise from straight
        // up, with y growing downward: 0 is up, 90 right, 180 down and 270 left. k1 is 0 for any
        // non-zero centerX, so tmpDegree is the move's angle from horizontal. For example, 10
        // right and 10 up gives k2 = -1, tmpDegree 45 and rotation 45. A move with no vertical
        // change, or no move, matches no branch and returns 0.
        double rotation = 0;
        double k1 = (double) (centerY - centerY) / (double) (centerX * 2 - centerX);
        double k2 = (double) (yInView - centerY) / (double) (xInView - centerX);
        double tmpDegree = Math.atan(Math.abs(k1 - k2) / (1 + k1 * k2)) / Math.PI * 180;

        if (xInView > centerX && yInView < centerY) { // 第一象限
            rotation = 90 - tmpDegree;
        } else if (xInView > centerX && yInView > centerY) // 第二象限
            rotation = 90 + tmpDegree;
        else if (xInView < centerX && yInView > centerY) { // 第三象限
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
