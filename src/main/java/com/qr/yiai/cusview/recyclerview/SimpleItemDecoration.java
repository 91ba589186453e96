/*
 * Gives every RecyclerView item a top offset of a dp value converted once to pixels, so the list
 * background shows between items; after setTopIndex(false) the item at adapter position 0 gets no
 * offset.
 */
package com.qr.yiai.cusview.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 条目间距：每个条目上方留出 space(dp) 的空白，露出列表背景。
 * setTopIndex(false) 时第一个条目上方不留。
 */
public class SimpleItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;
    private boolean mTopIndex = true;

    public SimpleItemDecoration(Context context, int space) {
        // Rounds dp to px by adding 0.5 before truncating: 10 dp at density 2.75 gives 27.5 + 0.5
        // = 28 px.
        this.mSpace = (int) (space * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 第一个条目上方是否留空白
     */
    public void setTopIndex(boolean topIndex) {
        this.mTopIndex = topIndex;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!mTopIndex && parent.getChildAdapterPosition(view) == 0) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, mSpace, 0, 0);
        }
    }
}
