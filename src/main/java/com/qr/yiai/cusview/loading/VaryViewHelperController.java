/*
 * Swaps a content view in its parent for a loading, tip or error layout, at the same child index
 * and with the same layout params; restore puts the content view back. The parent, index and
 * params are captured on the first swap, so the content view must already have a parent by then.
 * Every later swap reuses that slot.
 */
package com.qr.yiai.cusview.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qr.yiai.R;
import com.qr.yiai.tools.StringUtil;

/**
 * Loading视图辅助类: 在目标view的位置换上加载中/空数据/错误视图, restore()换回目标view
 */
public class VaryViewHelperController implements IVaryViewHelper {
    /**
     * 目标view, 即页面的主要内容
     */
    private View view;
    /**
     * Captured once, on the first showLayout call.
     */
    private ViewGroup parentView;
    private int viewIndex;
    private ViewGroup.LayoutParams params;
    /**
     * The view now in the slot. It starts as the content view, so restoring before any swap
     * changes nothing.
     */
    private View currentView;

    public VaryViewHelperController(View view) {
        this.view = view;
        this.currentView = view;
    }

    /**
     * 显示加载中视图
     */
    public void showLoading(String msg) {
        View layout = inflate(R.layout.vary_loading);
        ((TextView) layout.findViewById(R.id.vary_loading_msg)).setText(msg);
        showLayout(layout);
    }

    /**
     * 显示空数据视图, 点击时回调onClickListener
     */
    public void showEmpty(String msg, View.OnClickListener onClickListener) {
        // An empty message falls back to a default text, as in showError; StringUtil.isEmpty
        // decides what counts as empty.
        showTips(StringUtil.isEmpty(msg) ? "暂无数据" : msg, onClickListener);
    }

    /**
     * 显示错误视图, 点击时回调onClickListener
     */
    public void showError(String msg, View.OnClickListener onClickListener) {
        showTips(StringUtil.isEmpty(msg) ? "加载失败" : msg, onClickListener);
    }

    /**
     * 显示网络异常视图, 点击时回调onClickListener
     */
    public void showNetworkError(View.OnClickListener onClickListener) {
        showTips("网络不给力，请检查网络设置", onClickListener);
    }

    private void showTips(String msg, View.OnClickListener onClickListener) {
        View layout = inflate(R.layout.vary_tips);
        ((TextView) layout.findViewById(R.id.vary_tips_msg)).setText(msg);
        // 有点击回调时提示点击重试
        layout.findViewById(R.id.vary_tips_retry).setVisibility(onClickListener != null ? View.VISIBLE : View.GONE);
        // A null listener clears any click handler, in step with the hidden retry hint.
        layout.setOnClickListener(onClickListener);
        showLayout(layout);
    }

    /**
     * 换回目标view
     */
    public void restore() {
        restoreView();
    }

    @Override
    public void restoreView() {
        showLayout(view);
    }

    @Override
    public View getCurrentLayout() {
        return currentView;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public View inflate(int layoutId) {
        // Inflated without a parent, so the root's own layout params are not applied; showLayout
        // supplies the content view's params instead.
        return LayoutInflater.from(view.getContext()).inflate(layoutId, null);
    }

    @Override
    public Context getContext() {
        return view.getContext();
    }

    @Override
    public void showLayout(View layout) {
        // 第一次切换时记下目标view在父布局中的位置和参数
        if (parentView == null) {
            parentView = (ViewGroup) view.getParent();
            viewIndex = parentView.indexOfChild(view);
            params = view.getLayoutParams();
        }
        // Re-showing the current view does nothing. showLoading and showTips inflate a new view
        // each time, so they always swap.
        if (currentView == layout) {
            return;
        }
        // Replaces whatever sits at the stored index, so that index must still point at the
        // current view. Adding or removing siblings before it would shift it.
        parentView.removeViewAt(viewIndex);
        parentView.addView(layout, viewIndex, params);
        currentView = layout;
    }
}
