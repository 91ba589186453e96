/*
 * Pages horizontally through adapter views, loading only the current position and up to one
 * neighbour on each side into mLoadedViews, and laying them side by side one view width apart. A
 * drag past a quarter of the width animates to the neighbour, and a shorter drag animates back.
 * When a snap ends, setSelection reloads views around the new adapter position, resets the scroll
 * and notifies the indicator. mCurrentAdapterIndex and mCurrentBufferIndex together map buffer
 * slots to adapter positions, and scroll changes reach the indicator relative to adapter position
 * 0. After startAutoFlowTimer a Handler runnable advances one page every mTimeSpan, paused while a
 * finger is down and while detached.
 */
package com.qr.yiai.cusview.viewflow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向逐页切换的视图(轮播图)。只取当前位置及左右各一个位置的视图，横向排开，
 * 左右拖动超过宽度的四分之一就切到相邻一页，否则弹回；切换完成后按新位置重新取视图并通知指示器。
 * startAutoFlowTimer 之后每隔 timeSpan 自动翻到下一页，手指按住时暂停。
 */
public class ViewFlow extends AdapterView<Adapter> {
    private static final int SNAP_DURATION = 300;

    private Adapter mAdapter;
    /** 已取出的视图：当前位置及左右各一个 */
    private final List<View> mLoadedViews = new ArrayList<>();
    private int mCurrentAdapterIndex;
    /** 当前视图在 mLoadedViews 中的下标 */
    private int mCurrentBufferIndex;
    /** 实际图片张数 */
    private int mSideBuffer;
    private FlowIndicator mIndicator;
    private ScrollEnableListener mScrollEnableListener;

    private final Handler mHandler = new Handler();
    private long mTimeSpan = 3000;
    private boolean mAutoFlow;

    private final int mTouchSlop;
    private float mDownX, mLastX;
    private boolean mDragging;
    /**
     * Non-null only while a snap animation runs; the auto-flow runnable and onLayout test it so
     * they do not interfere with the animation.
     */
    private ValueAnimator mSnapAnimator;

    private final Runnable mAutoFlowRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the turn while a snap is animating or when no view is loaded to the right,
            // such as at the adapter's last position, but still reposts itself so the timer keeps
            // running.
            if (mSnapAnimator == null && mCurrentBufferIndex + 1 < mLoadedViews.size()) {
                snapToBuffer(mCurrentBufferIndex + 1);
            }
            mHandler.postDelayed(this, mTimeSpan);
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * 设置适配器，视图在 setSelection 时才取
     */
    @Override
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        // Resetting both indexes keeps getSelectedView and the scroll math consistent with the now
        // empty buffer until setSelection loads views.
        mCurrentAdapterIndex = 0;
        mCurrentBufferIndex = 0;
        mLoadedViews.clear();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return mLoadedViews.isEmpty() ? null : mLoadedViews.get(mCurrentBufferIndex);
    }

    /**
     * 跳到 position，重新取它和左右相邻位置的视图，并通知指示器
     */
    @Override
    public void setSelection(int position) {
        // Old views are set aside and handed back to the adapter as convertView, one per loaded
        // position, so the adapter can reuse them.
        List<View> recycled = new ArrayList<>(mLoadedViews);
        mLoadedViews.clear();
        removeAllViewsInLayout();
        mCurrentAdapterIndex = position;
        // 没有实际图片时不取视图(无限循环的适配器此时无法按张数取模)
        if (mAdapter == null || mSideBuffer == 0) {
            mCurrentBufferIndex = 0;
            requestLayout();
            return;
        }
        // Loads at most three positions, clamped to the adapter range: position 0 loads 0..1 with
        // buffer index 0, and position 5 of 10 loads 4..6 with buffer index 1.
        int first = Math.max(0, position - 1);
        int last = Math.min(mAdapter.getCount() - 1, position + 1);
        for (int i = first; i <= last; i++) {
            View child = mAdapter.getView(i, recycled.isEmpty() ? null : recycled.remove(0), this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, lp, true);
            mLoadedViews.add(child);
        }
        mCurrentBufferIndex = position - first;
        // Jumping straight to the current slot keeps the new current view on screen after the
        // buffer is rebuilt; at width 1080 with buffer index 1 that is x = 1080.
        scrollTo(mCurrentBufferIndex * getWidth(), 0);
        requestLayout();
        invalidate();
        if (mIndicator != null) {
            mIndicator.onSwitched(getSelectedView(), position);
        }
    }

    /**
     * 设置实际图片张数，指示器按它画点
     */
    public void setmSideBuffer(int sideBuffer) {
        mSideBuffer = sideBuffer;
    }

    public int getmSideBuffer() {
        return mSideBuffer;
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        mIndicator = flowIndicator;
        mIndicator.setViewFlow(this);
    }

    /**
     * 自动翻页的间隔 ms
     */
    public void setTimeSpan(long timeSpan) {
        mTimeSpan = timeSpan;
    }

    /**
     * 开始自动翻页
     */
    public void startAutoFlowTimer() {
        mAutoFlow = true;
        mHandler.removeCallbacks(mAutoFlowRunnable);
        // Removing first keeps a repeated start from queuing two runnables, which would turn pages
        // twice as often.
        mHandler.postDelayed(mAutoFlowRunnable, mTimeSpan);
    }

    public void setScrollEnableListener(ScrollEnableListener listener) {
        mScrollEnableListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children always get exactly the full width; the height follows an exact parent spec and
        // otherwise the tallest child.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, heightMeasureSpec);
            childHeight = Math.max(childHeight, child.getMeasuredHeight());
        }
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : childHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i sits at x = i * width, so buffer index 2 at width 1080 starts at 2160, and
            // scrolling by one width brings the next child into view.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // The scroll is not reset during a drag or a snap, which would make the content jump under
        // the finger or the animation.
        if (!mDragging && mSnapAnimator == null) {
            scrollTo(mCurrentBufferIndex * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    startDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchEnd();
                break;
        }
        // Only once horizontal movement passes the slop is the gesture taken from the children, so
        // a tap still reaches the page view.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    startDrag(ev);
                }
                if (mDragging) {
                    // Clamps the scroll between the first and last loaded view so dragging past
                    // either end does not overscroll; moving the finger left increases scrollX.
                    int maxScroll = Math.max(0, (mLoadedViews.size() - 1) * getWidth());
                    int scrollX = (int) (getScrollX() + mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(maxScroll, scrollX)), 0);
                    mLastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // The total drag since touch-down decides the page: at width 1080, more than
                    // 270 px to the left goes to the next loaded view, more than 270 px to the
                    // right goes to the previous one, and anything less springs back.
                    float dx = ev.getX() - mDownX;
                    int target = mCurrentBufferIndex;
                    if (dx < -getWidth() / 4f && mCurrentBufferIndex + 1 < mLoadedViews.size()) {
                        target++;
                    } else if (dx > getWidth() / 4f && mCurrentBufferIndex > 0) {
                        target--;
                    }
                    snapToBuffer(target);
                }
                touchEnd();
                return true;
        }
        return true;
    }

    private void touchDown(MotionEvent ev) {
        mDownX = ev.getX();
        mLastX = mDownX;
        mDragging = false;
        // 按住时暂停自动翻页
        mHandler.removeCallbacks(mAutoFlowRunnable);
    }

    private void startDrag(MotionEvent ev) {
        mDragging = true;
        mLastX = ev.getX();
        // A running snap is canceled so the finger takes over from the current scroll position;
        // the canceled snap does not change the selection.
        if (mSnapAnimator != null) {
            mSnapAnimator.cancel();
        }
        // 横向拖动时不让外层(ScrollView、下拉刷新)抢走触摸
        getParent().requestDisallowInterceptTouchEvent(true);
        if (mScrollEnableListener != null) {
            mScrollEnableListener.Scroll();
        }
    }

    private void touchEnd() {
        if (mDragging && mScrollEnableListener != null) {
            mScrollEnableListener.unScroll();
        }
        mDragging = false;
        if (mAutoFlow) {
            mHandler.removeCallbacks(mAutoFlowRunnable);
            mHandler.postDelayed(mAutoFlowRunnable, mTimeSpan);
        }
    }

    /**
     * 平滑滚到 mLoadedViews 中下标为 bufferIndex 的视图，结束后把它设为当前位置
     */
    private void snapToBuffer(final int bufferIndex) {
        if (mSnapAnimator != null) {
            mSnapAnimator.cancel();
        }
        // Animates from wherever the scroll is now, for example from 700 px mid-drag to 1 * 1080,
        // so a snap that starts part way keeps a smooth path.
        mSnapAnimator = ValueAnimator.ofInt(getScrollX(), bufferIndex * getWidth());
        mSnapAnimator.setDuration(SNAP_DURATION);
        mSnapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mSnapAnimator.addListener(new AnimatorListenerAdapter() {
            // Set on cancel, because onAnimationEnd also runs after a cancel and must not switch
            // pages then.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before setSelection, so the layout it requests is allowed to reset the
                // scroll.
                mSnapAnimator = null;
                if (!canceled && bufferIndex != mCurrentBufferIndex) {
                    // Converts the buffer step to an adapter position: current adapter index 5 at
                    // buffer index 1, landing on buffer slot 2, selects 5 + 2 - 1 = 6.
                    setSelection(mCurrentAdapterIndex + bufferIndex - mCurrentBufferIndex);
                }
            }
        });
        mSnapAnimator.start();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mIndicator != null) {
            // 换算成相对于第0页的滚动距离
            int base = (mCurrentAdapterIndex - mCurrentBufferIndex) * getWidth();
            mIndicator.onScrolled(base + l, t, base + oldl, oldt);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoFlow) {
            mHandler.removeCallbacks(mAutoFlowRunnable);
            mHandler.postDelayed(mAutoFlowRunnable, mTimeSpan);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the callback on detach stops the Handler from turning pages of a view that is
        // not shown; onAttachedToWindow restarts it while auto flow is on.
        mHandler.removeCallbacks(mAutoFlowRunnable);
    }

    /**
     * 切换到新位置的监听(指示器实现它)
     */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    /**
     * 拖动开始、结束的监听，用来在拖动期间禁用外层的下拉刷新
     */
    public interface ScrollEnableListener {
        /** 拖动结束 */
        void unScroll();

        /** 开始拖动 */
        void Scroll();
    }
}
