/*
 * Tells PullToRefreshLayout whether the list is at its top, which allows pulling down, or at its
 * bottom with items, which allows pulling up.
 */
package com.qr.yiai.cusview.pullview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 放在 PullToRefreshLayout 里的 RecyclerView：滚到顶时可下拉，有条目且滚到底时可上拉。
 */
public class PullableRecyclerView extends RecyclerView implements PullToRefreshLayout.Pullable {

    public PullableRecyclerView(Context context) {
        super(context);
    }

    public PullableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        // false from canScrollVertically(-1) means no upward scroll is left; an empty list also
        // counts as at the top.
        return !canScrollVertically(-1);
    }

    @Override
    public boolean canPullUp() {
        // A list with no adapter or no items never offers load-more.
        return getAdapter() != null && getAdapter().getItemCount() > 0 && !canScrollVertically(1);
    }
}
