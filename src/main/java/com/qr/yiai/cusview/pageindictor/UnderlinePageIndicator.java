/*
 * Draws one bar under a ViewPager's tabs. The width inside padding is split into one cell per
 * page, and the bar fills the cell at the current page plus the scroll offset, so it slides with
 * the pager. The view registers itself as the pager's page-change listener and forwards every
 * callback to an optional outer listener. With fading on, each scroll event restores full opacity;
 * once the offset reaches zero, a runnable lowers alpha step by step until the bar is gone.
 */
package com.qr.yiai.cusview.pageindictor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.qr.yiai.R;

/**
 * 标签下方的下划线指示器：整个宽度按页数等分，当前页那一格画一条线，随 ViewPager 滑动平移。
 * 线的粗细就是本视图的高度。setFades(true) 时停止滑动一会儿后线会淡出。
 */
public class UnderlinePageIndicator extends View implements PageIndicator {
    /**
     * Timing in ms: wait 300 after scrolling settles, then lower alpha by 0x11 every 30 ms. 255
     * reaches 0 in 15 steps, about 450 ms.
     */
    private static final int FADE_DELAY = 300;
    private static final int FADE_FRAME = 30;
    private static final int FADE_STEP = 0x11;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mScrollState;
    private int mCurrentPage;
    private float mPositionOffset;
    private boolean mFades = true;
    /** 线两端各缩进的长度 px */
    private int mLineInset;

    private final Runnable mFadeRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops if fading was turned off while a frame was pending.
            if (!mFades) {
                return;
            }
            int alpha = Math.max(mPaint.getAlpha() - FADE_STEP, 0);
            mPaint.setAlpha(alpha);
            invalidate();
            if (alpha > 0) {
                postDelayed(this, FADE_FRAME);
            }
        }
    };

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(ContextCompat.getColor(context, R.color.app_theme));
    }

    /**
     * 是否在停止滑动后淡出
     */
    public void setFades(boolean fades) {
        mFades = fades;
        removeCallbacks(mFadeRunnable);
        // Cancels any pending fade and shows the bar fully opaque before the fade is optionally
        // restarted.
        mPaint.setAlpha(0xFF);
        if (fades) {
            postDelayed(mFadeRunnable, FADE_DELAY);
        }
        invalidate();
    }

    /**
     * 把线两端各缩短 dp，线比标签窄
     */
    public void setlinearShort(Context context, int dp) {
        // Converts dp to px with rounding; for example, 3dp at density 1.5 gives (int)(4.5 + 0.5)
        // = 5.
        mLineInset = (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // For example, width 300, no padding and 3 pages give 100 px cells. Page 1 at offset 0.5
        // places the cell at 150..250, and the inset then trims both ends.
        float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float left = getPaddingLeft() + pageWidth * (mCurrentPage + mPositionOffset);
        canvas.drawRect(left + mLineInset, getPaddingTop(), left + pageWidth - mLineInset,
                getHeight() - getPaddingBottom(), mPaint);
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (mViewPager != null) {
            // Detaches from the previous pager, so only one pager drives the bar.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = view.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // setViewPager must have been called first.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the leftmost visible page and positionOffset the fraction scrolled toward
        // the next one, so together they place the bar smoothly.
        mCurrentPage = position;
        mPositionOffset = positionOffset;
        if (mFades) {
            removeCallbacks(mFadeRunnable);
            mPaint.setAlpha(0xFF);
            // The fade is scheduled only when the scroll settles exactly on a page.
            if (positionOffset == 0) {
                postDelayed(mFadeRunnable, FADE_DELAY);
            }
        }
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // 没在滑动(如直接 setCurrentItem)时不会有 onPageScrolled，这里直接移过去
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mPositionOffset = 0;
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
