/*
 * Draws one dot per real picture of a bound ViewFlow, with the dot for the current position in the
 * theme color and the rest in white. The count comes from the ViewFlow's getmSideBuffer, so no
 * dots appear until setViewFlow is called. onSwitched stores the position and redraws, while
 * scroll callbacks are ignored. Measuring and drawing use the same radius and spacing, so the row
 * fits the measured width.
 */
package com.qr.yiai.cusview.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.qr.yiai.R;

/**
 * 轮播图下方的圆点指示器：点数为 ViewFlow 的实际图片张数，当前那张的点用主题色。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 圆点半径、圆点间距 px */
    private final float mRadius, mSpacing;
    private ViewFlow mViewFlow;
    private int mCurrentPosition;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 4 * density;
        mSpacing = 8 * density;
        mPaintInactive.setColor(Color.WHITE);
        mPaintActive.setColor(ContextCompat.getColor(context, R.color.app_theme));
    }

    private int getCount() {
        // With no ViewFlow bound the count is 0, so the view measures to its padding only and
        // draws nothing.
        return mViewFlow == null ? 0 : mViewFlow.getmSideBuffer();
    }

    @Override
    public void setViewFlow(ViewFlow viewFlow) {
        mViewFlow = viewFlow;
        // Layout is requested because the dot count, and so the measured width, can change with
        // the new ViewFlow.
        requestLayout();
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        mCurrentPosition = position;
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldH, int oldV) {
        // 圆点只在切换完成(onSwitched)时移动
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // With 5 dots at density 2 the radius is 8 px and the spacing 16 px, so the row is 5 * 16
        // + 4 * 16 = 144 px plus padding; max keeps the spacing term at 0 when there are no dots.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
                + Math.max(0, count - 1) * mSpacing);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // The position can exceed the dot count: adapter position 7 with 3 pictures lights dot 1.
        int active = mCurrentPosition % count;
        // 一排点在视图里水平、竖直居中
        float rowWidth = count * 2 * mRadius + (count - 1) * mSpacing;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + mRadius + i * (2 * mRadius + mSpacing);
            canvas.drawCircle(cx, cy, mRadius, i == active ? mPaintActive : mPaintInactive);
        }
    }
}
