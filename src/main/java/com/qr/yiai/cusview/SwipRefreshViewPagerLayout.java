/*
 * Lets a SwipeRefreshLayout hold a child that is swiped sideways, such as a pager. Once a move
 * goes sideways past the touch slop, the layout stops intercepting for the rest of that gesture;
 * otherwise interception is left to SwipeRefreshLayout. isViewPagerDragged carries that decision
 * from one MOVE to the next and is reset on DOWN, UP and CANCEL.
 */
package com.qr.yiai.cusview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class SwipRefreshViewPagerLayout extends SwipeRefreshLayout {

    private boolean isViewPagerDragged;
    /**
     * Distance in px that a finger may move before it counts as a drag, taken from the device's
     * ViewConfiguration.
     */
    private final int mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private float startX;
    private float startY;

    public SwipRefreshViewPagerLayout(Context context) {
        super(context);
    }

    public SwipRefreshViewPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean handled=false;
        float diffX, diffY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                isViewPagerDragged = false;
                handled= super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isViewPagerDragged)
                    break;
                float endY = ev.getY();
                float endX = ev.getX();
                diffX = Math.abs(endX - startX);
                diffY = endY - startY;
                // diffY keeps its sign, so an upward move counts as horizontal whenever diffX
                // exceeds the touch slop. Once a move is horizontal, this and later MOVEs return false, so
                // the pager keeps the gesture.
                if (diffX > mTouchSlop && diffX > diffY) {
                    isViewPagerDragged = true;
                    handled=false;
                    break;
                }
            // A MOVE that is not horizontal falls through to here; it clears a flag that is
            // already false and lets super decide.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isViewPagerDragged = false;
            default:
             handled= super.onInterceptTouchEvent(ev);
                break;

        }
        return handled;
    }

}
