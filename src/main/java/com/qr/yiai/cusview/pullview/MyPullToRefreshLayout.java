/*
 * Works like the base pull-to-refresh layout, but reports refresh and load-more to a listener
 * typed with this subclass. Both dispatch hooks are overridden, so only the listener set through
 * this class's setter is called. A listener set through the base class's overload is never
 * notified.
 */
package com.qr.yiai.cusview.pullview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 PullToRefreshLayout 相同的下拉刷新、上拉加载布局，只是监听回调的参数是 MyPullToRefreshLayout。
 */
public class MyPullToRefreshLayout extends PullToRefreshLayout {

    private OnRefreshListener mMyListener;

    public MyPullToRefreshLayout(Context context) {
        super(context);
    }

    public MyPullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overloads the base setter rather than overriding it, because the parameter type differs.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mMyListener = listener;
    }

    @Override
    protected void dispatchRefresh() {
        if (mMyListener != null) {
            mMyListener.onRefresh(this);
        }
    }

    @Override
    protected void dispatchLoadMore() {
        if (mMyListener != null) {
            mMyListener.onLoadMore(this);
        }
    }

    /**
     * 刷新、加载更多的监听
     */
    public interface OnRefreshListener {
        void onRefresh(MyPullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(MyPullToRefreshLayout pullToRefreshLayout);
    }
}
