/*
 * Draws a solid divider of a fixed pixel size after each RecyclerView child. getItemOffsets
 * reserves the gap below or to the right of every item, and onDraw paints a rectangle in that same
 * gap using the common_color resource. The two methods must agree on side and size.
 */
package com.qr.yiai.cusview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qr.yiai.R;

/**
 * RecyclerView 分割线。
 * HORIZONTAL：每个条目下方画一条横线(竖直列表用)；VERTICAL：每个条目右侧画一条竖线(水平列表用)。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int mOrientation;
    /** 线宽 px */
    private final int mDividerSize;
    private final Paint mPaint = new Paint();

    public DividerItemDecoration(Context context, int orientation, int dividerSize) {
        this.mOrientation = orientation;
        this.mDividerSize = dividerSize;
        mPaint.setColor(ContextCompat.getColor(context, R.color.common_color));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than HORIZONTAL is treated as VERTICAL.
        if (mOrientation == HORIZONTAL) {
            outRect.set(0, 0, 0, mDividerSize);
        } else {
            outRect.set(0, 0, mDividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, and the last one also gets a divider. onDraw paints
        // beneath the items.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == HORIZONTAL) {
                // Example: a child bottom of 100, a bottomMargin of 4 and a size of 2 give a bar
                // from y 104 to 106, spanning the list width inside its padding.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + mDividerSize, mPaint);
            } else {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + mDividerSize,
                        parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
