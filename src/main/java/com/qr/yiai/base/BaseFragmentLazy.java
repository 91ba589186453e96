/*
 * Turns ViewPager visibility hints and resume/pause into four hooks, so a page loads its data the
 * first time it is shown. isPrepared gates visible hints that arrive before the view exists, and
 * onActivityCreated replays them. For example, an off-screen page first gets
 * setUserVisibleHint(false), which fires onFirstUserInvisible. When it is swiped in it gets true
 * and, being prepared, fires onFirstUserVisible.
 */
package com.qr.yiai.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 懒加载Fragment: 用于ViewPager中, 页面第一次对用户可见时才加载数据
 */
public abstract class BaseFragmentLazy extends BaseFragment {
    /**
     * 视图已创建
     */
    private boolean isPrepared;
    private boolean isFirstVisible = true;
    private boolean isFirstInvisible = true;
    private boolean isFirstResume = true;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 新建的视图需要重新加载数据
        isPrepared = true;
        isFirstVisible = true;
        isFirstResume = true;
        if (getUserVisibleHint()) {
            dispatchUserVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // 视图未创建时, 等onActivityCreated再处理
            if (isPrepared) {
                dispatchUserVisible();
            }
        } else if (isFirstInvisible) {
            isFirstInvisible = false;
            onFirstUserInvisible();
        } else {
            onUserInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 第一次onResume紧跟在onFirstUserVisible之后, 不再回调
        if (isFirstResume) {
            isFirstResume = false;
            return;
        }
        // Only the visible page reports onUserVisible on later resumes, and onPause mirrors this
        // with onUserInvisible.
        if (getUserVisibleHint()) {
            onUserVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onUserInvisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Visible hints that arrive while the view is gone are ignored until onActivityCreated
        // runs again.
        isPrepared = false;
    }

    private void dispatchUserVisible() {
        if (isFirstVisible) {
            isFirstVisible = false;
            onFirstUserVisible();
        } else {
            onUserVisible();
        }
    }

    /**
     * 数据在onFirstUserVisible中加载
     */
    @Override
    protected void initDatas() {
    }

    //第一次对用户可见, 在这里加载数据
    protected abstract void onFirstUserVisible();

    //再次对用户可见
    protected abstract void onUserVisible();

    //第一次对用户不可见
    protected abstract void onFirstUserInvisible();

    //对用户不可见
    protected abstract void onUserInvisible();
}
