/*
 * Base adapter that binds a list with one item layout and appends a footer row, or shows one empty
 * row when the list is empty. getItemCount and getItemViewType agree on the row layout: positions
 * 0 to size-1 are data, the next position is the footer when one is set, and an empty list has
 * only the empty row if an empty view was set. Subclasses fill rows in convert. Callers report
 * each page's size through notifyDataChanged to switch the footer text.
 */
package com.qr.yiai.cusview.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qr.yiai.base.BaseActivity;

import java.util.List;

/**
 * 列表适配器基类：每条数据用同一个条目布局，子类在 convert 里赋值。
 * 有数据时列表末尾带一个“加载更多”尾部(可用 setLoadMoreView(null) 去掉)，
 * 没有数据时显示 setEmptyView 设置的空视图(没设置则什么都不显示)。
 * 条目位置与数据下标一致，点击回调给出的就是 mData 的下标。
 */
public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOAD_MORE = 1;
    private static final int TYPE_EMPTY = 2;

    /** 传入的上下文必须是 BaseActivity(子类要用它弹对话框、跳转页面和发请求) */
    protected BaseActivity mContext;
    /**
     * Stored by reference and must be non-null. Changes the caller makes show up after a notify
     * call.
     */
    protected List<T> mData;
    private int mLayoutId;
    /**
     * Defaults to the TextView built in the constructor; null removes the footer row.
     */
    private TextView mLoadMoreView;
    private View mEmptyView;
    private OnRecyclerViewItemClickListener mItemClickListener;

    public LoadMoreAdapter(Context context, int layoutId, List<T> data) {
        this.mContext = (BaseActivity) context;
        this.mLayoutId = layoutId;
        this.mData = data;
        // 默认尾部：一行居中的提示文字
        TextView loadMore = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        loadMore.setPadding(0, padding, 0, padding);
        loadMore.setGravity(Gravity.CENTER);
        loadMore.setTextColor(Color.GRAY);
        loadMore.setTextSize(13);
        loadMore.setText("上拉加载更多");
        loadMore.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mLoadMoreView = loadMore;
    }

    /**
     * 给条目赋值
     *
     * @param indexOfData 数据在 mData 中的下标
     */
    protected abstract void convert(BaseViewHolder holder, T item, int indexOfData);

    @Override
    public int getItemCount() {
        if (mData.isEmpty()) {
            // Empty list: one row for the empty view, or none.
            return mEmptyView == null ? 0 : 1;
        }
        // For example, 3 items with a footer give 4 rows, and position 3 is TYPE_LOAD_MORE.
        return mData.size() + (mLoadMoreView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (mData.isEmpty()) {
            return TYPE_EMPTY;
        }
        return position < mData.size() ? TYPE_ITEM : TYPE_LOAD_MORE;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            // The same empty and footer view instances are wrapped each time, not inflated again.
            return new BaseViewHolder(mEmptyView);
        }
        if (viewType == TYPE_LOAD_MORE) {
            return new BaseViewHolder(mLoadMoreView);
        }
        final BaseViewHolder holder = new BaseViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The layout position equals the data index because data rows come first, with
                    // no header row.
                    mItemClickListener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Footer and empty rows have fixed content and are not bound.
        if (getItemViewType(position) == TYPE_ITEM) {
            convert(holder, mData.get(position), position);
        }
    }

    /**
     * 数据加载完后调用：count 是这次新加的条数，为0说明没有更多了，尾部文字随之改变
     */
    public void notifyDataChanged(int count) {
        if (mLoadMoreView != null) {
            // For example, a page that returned 0 new items switches the footer to the no-more
            // text, while the row stays visible.
            mLoadMoreView.setText(count > 0 ? "上拉加载更多" : "没有更多数据了");
        }
        notifyDataSetChanged();
    }

    /**
     * 设置列表尾部，传 null 则不显示尾部
     */
    public void setLoadMoreView(TextView loadMoreView) {
        this.mLoadMoreView = loadMoreView;
        notifyDataSetChanged();
    }

    /**
     * 设置没有数据时显示的视图
     */
    public void setEmptyView(View emptyView) {
        this.mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * 条目点击监听
     */
    public interface OnRecyclerViewItemClickListener {
        /**
         * @param indexOfData 被点条目的数据下标
         */
        void onItemClick(View view, int indexOfData);
    }
}
