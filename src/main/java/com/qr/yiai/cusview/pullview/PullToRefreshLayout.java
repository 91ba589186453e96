/*
 * Implements pull-down refresh and pull-up load-more by shifting a header, a content view and a
 * footer together in onLayout by the current pull distance. dispatchTouchEvent tracks the finger
 * and asks the Pullable content whether it is at its top or bottom. It moves the state from INIT
 * to RELEASE_TO_REFRESH or RELEASE_TO_LOAD, then to REFRESHING or LOADING, then to DONE. Releasing
 * past the header or footer height keeps that end open and calls the listener. The caller must
 * then call refreshFinish or loadmoreFinish, which show a result; hideRunnable collapses back to
 * INIT 800 ms later.
 */
package com.qr.yiai.cusview.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qr.yiai.R;

/**
 * 下拉刷新、上拉加载布局。
 * 布局文件里只放一个实现了 Pullable 的视图(如 PullableRecyclerView)，头部(pull_refresh_head)
 * 和尾部(pull_load_more)在加载布局后补到它的上、下方；也可以自己按“头、内容、尾”的顺序放三个子视图。
 * 内容到顶时下拉、到底时上拉，拉过头部/尾部的高度松手即回调 OnRefreshListener，
 * 请求结束后调用 refreshFinish / loadmoreFinish 显示结果并收回。
 */
public class PullToRefreshLayout extends FrameLayout {
    /** 结果：成功 */
    public static final int SUCCEED = 0;
    /** 结果：失败 */
    public static final int FAIL = 1;
    /** 结果：没有数据 */
    public static final int NO_DATA = 2;

    /**
     * Only INIT and the two RELEASE_TO states accept dragging; REFRESHING, LOADING and DONE ignore
     * it.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /** 手指移动距离与布局移动距离之比，拉动时有阻力感 */
    private static final float RATIO = 2f;
    /** 结果文字停留时间 */
    private static final long RESULT_SHOW_TIME = 800;

    private int state = INIT;
    private OnRefreshListener mListener;
    private View refreshView;
    private View pullableView;
    private View loadmoreView;
    private TextView refreshStateTv;
    private TextView loadmoreStateTv;
    /** 下拉距离(>=0)和上拉距离(<=0) */
    private float pullDownY, pullUpY;
    /**
     * Last pointer y, so each move applies only the delta.
     */
    private float lastY;
    /** 本次触摸是否在拉动布局 */
    private boolean pulling;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Collapses both ends and resets the labels after the result has been shown.
            pullDownY = 0;
            pullUpY = 0;
            changeState(INIT);
            requestLayout();
        }
    };

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With a single child, the default header and footer are inserted around it. Children are
        // then read as header, content and footer by index 0, 1, 2, and index 1 is cast to
        // Pullable during drags.
        if (getChildCount() == 1) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            addView(inflater.inflate(R.layout.pull_refresh_head, this, false), 0);
            addView(inflater.inflate(R.layout.pull_load_more, this, false));
        }
        refreshView = getChildAt(0);
        pullableView = getChildAt(1);
        loadmoreView = getChildAt(2);
        refreshStateTv = (TextView) refreshView.findViewById(R.id.pull_refresh_state_tv);
        loadmoreStateTv = (TextView) loadmoreView.findViewById(R.id.pull_load_more_state_tv);
        changeState(INIT);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mListener = listener;
    }

    /**
     * 结束刷新；不在刷新中时什么都不做。
     *
     * @param refreshResult SUCCEED、FAIL 或 NO_DATA
     */
    public void refreshFinish(int refreshResult) {
        // Ignored unless refreshing, so a late or repeated call after the layout has collapsed
        // does nothing.
        if (state == REFRESHING) {
            finish(refreshResult);
        }
    }

    /**
     * 结束加载更多；不在加载中时什么都不做。
     *
     * @param loadmoreResult SUCCEED、FAIL 或 NO_DATA
     */
    public void loadmoreFinish(int loadmoreResult) {
        if (state == LOADING) {
            finish(loadmoreResult);
        }
    }

    /**
     * 正在刷新或加载时显示结果文字，稍后收回头尾
     */
    private void finish(int result) {
        if (state == REFRESHING) {
            refreshStateTv.setText(result == SUCCEED ? "刷新成功" : result == FAIL ? "刷新失败" : "暂无数据");
        } else if (state == LOADING) {
            loadmoreStateTv.setText(result == SUCCEED ? "加载成功" : result == FAIL ? "加载失败" : "没有更多数据了");
        } else {
            return;
        }
        // DONE blocks dragging until hideRunnable runs. Removing the callback first keeps only one
        // collapse pending.
        state = DONE;
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, RESULT_SHOW_TIME);
    }

    /** 开始刷新，通知监听者 */
    protected void dispatchRefresh() {
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    /** 开始加载更多，通知监听者 */
    protected void dispatchLoadMore() {
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    /**
     * Only the label of the end that changed is updated; INIT resets both.
     */
    private void changeState(int to) {
        state = to;
        switch (to) {
            case INIT:
                refreshStateTv.setText("下拉刷新");
                loadmoreStateTv.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                refreshStateTv.setText("释放立即刷新");
                break;
            case REFRESHING:
                refreshStateTv.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                loadmoreStateTv.setText("释放立即加载");
                break;
            case LOADING:
                loadmoreStateTv.setText("正在加载...");
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Divided by RATIO, so a 100 px finger move shifts the layout 50 px, and the
                // thresholds apply to this halved distance.
                float dy = (ev.getY() - lastY) / RATIO;
                lastY = ev.getY();
                // 刷新、加载或显示结果期间不响应拉动
                if (state == REFRESHING || state == LOADING || state == DONE) {
                    break;
                }
                Pullable pullable = (Pullable) pullableView;
                // An ongoing pull keeps adjusting its distance in either direction, clamped at 0.
                // A new pull-down needs a downward move, no open pull-up and content at its top;
                // pull-up mirrors this.
                if (pullDownY > 0 || (dy > 0 && pullUpY == 0 && pullable.canPullDown())) {
                    pullDownY = Math.max(0, pullDownY + dy);
                    // Past the header height the label switches to release-to-refresh; a 60 px
                    // header needs 120 px of finger travel.
                    changeState(pullDownY >= refreshView.getMeasuredHeight() ? RELEASE_TO_REFRESH : INIT);
                } else if (pullUpY < 0 || (dy < 0 && pullDownY == 0 && pullable.canPullUp())) {
                    pullUpY = Math.min(0, pullUpY + dy);
                    changeState(-pullUpY >= loadmoreView.getMeasuredHeight() ? RELEASE_TO_LOAD : INIT);
                } else if (!pulling) {
                    break;
                }
                requestLayout();
                // Runs only once per gesture, on the first pulling move; later moves are consumed
                // here and not passed on.
                if (!pulling) {
                    pulling = true;
                    // 内容视图放弃这次触摸，拉动时不会再滚动或点中条目
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A gesture that never pulled reaches the content as a normal tap or scroll end.
                if (!pulling) {
                    break;
                }
                pulling = false;
                if (state == RELEASE_TO_REFRESH) {
                    // 头部停在完全露出的位置，直到 refreshFinish
                    pullDownY = refreshView.getMeasuredHeight();
                    changeState(REFRESHING);
                    requestLayout();
                    dispatchRefresh();
                } else if (state == RELEASE_TO_LOAD) {
                    // The footer stays fully exposed until loadmoreFinish.
                    pullUpY = -loadmoreView.getMeasuredHeight();
                    changeState(LOADING);
                    requestLayout();
                    dispatchLoadMore();
                } else {
                    // Released short of the threshold: snaps back without a callback.
                    pullDownY = 0;
                    pullUpY = 0;
                    requestLayout();
                }
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 头在内容上方、尾在内容下方，三者一起随拉动距离平移
        int offset = (int) (pullDownY + pullUpY);
        // offset is positive when pulled down and negative when pulled up. For example, offset 60
        // with a 60 px header puts the header at 0..60 and the content from 60.
        int contentBottom = offset + pullableView.getMeasuredHeight();
        refreshView.layout(0, offset - refreshView.getMeasuredHeight(), refreshView.getMeasuredWidth(), offset);
        pullableView.layout(0, offset, pullableView.getMeasuredWidth(), contentBottom);
        loadmoreView.layout(0, contentBottom, loadmoreView.getMeasuredWidth(),
                contentBottom + loadmoreView.getMeasuredHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending collapse so it cannot run after the view leaves the window.
        removeCallbacks(hideRunnable);
    }

    /**
     * 刷新、加载更多的监听
     */
    public interface OnRefreshListener {
        /** 下拉刷新 */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /** 上拉加载更多 */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * 放在布局里的内容视图实现它，告诉布局当前能否下拉、上拉
     */
    public interface Pullable {
        /** 内容已滚到顶，可以下拉 */
        boolean canPullDown();

        /** 内容已滚到底，可以上拉 */
        boolean canPullUp();
    }
}
