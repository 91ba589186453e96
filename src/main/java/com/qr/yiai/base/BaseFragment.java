/*
 * Base fragment that fixes the order of setup and teardown, so subclasses only fill in hooks.
 * onCreate passes non-null arguments to getBundleExtras and may register with EventBus, and
 * onCreateView inflates the layout ID. onViewCreated records the screen size, builds the loading
 * helper when a target view exists and registers a network observer, then calls initView and
 * initDatas. The observer is removed in onDestroyView and the EventBus registration in onDestroy,
 * each matching where it started. The loading and empty-state helpers forward to
 * VaryViewHelperController and throw when no target view was given.
 */
package com.qr.yiai.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qr.yiai.R;
import com.qr.yiai.cusview.loading.VaryViewHelperController;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetChangeObserver;
import com.qr.yiai.tools.netstatus.NetStateReceiver;
import com.qr.yiai.tools.netstatus.NetUtils;

import de.greenrobot.event.EventBus;

/**
 * 基类Fragment
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * 屏幕宽度 px  高度px
     */
    protected int mScreenWidth = 0, mScreenHeight = 0;
    protected Context mContext = null;
    /**
     * 布局根view
     */
    protected View rootView;
    /**
     * 网络变化监听
     */
    protected NetChangeObserver mNetChangeObserver = null;
    /**
     * Loading视图辅助类
     */
    protected VaryViewHelperController mVaryViewHelperController = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set before onCreate, so it is available to every later hook.
        this.mContext = context;
    }

    /**
     * 1.获取传递过来的参数
     * 2.判断是否注册eventBus
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            getBundleExtras(extras);
        }
        // isRegisterEventBusHere must return the same value here and in onDestroy, or the
        // unregister will not match this register.
        if (isRegisterEventBusHere()) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A layout ID of 0 fails fast with IllegalArgumentException instead of reaching the
        // inflater.
        if (getContentViewLayoutID() == 0) {
            throw new IllegalArgumentException("你的资源文件Id不正确");
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getContentViewLayoutID(), container, false);
        return rootView;
    }

    /**
     * 布局已加入容器: 初始化Loading辅助类, 网络监听, view和数据
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 获取屏幕宽度,高度 像素 px
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        // These are pixel sizes of the whole display, not of this fragment's view.
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        // Without a target view the helper stays null, and restoreLoading, toggleShowLoading and
        // toggleShowEmpty then throw.
        if (getLoadingTargetView() != null) {
            mVaryViewHelperController = new VaryViewHelperController(getLoadingTargetView());
        }
        // 设置网络变化监听
        mNetChangeObserver = new NetChangeObserver() {
            @Override
            public void onNetConnected(NetUtils.NetType type) {
                super.onNetConnected(type);
                onNetworkConnected(type);
            }

            @Override
            public void onNetDisConnect() {
                super.onNetDisConnect();
                onNetworkDisConnected();
            }
        };
        NetStateReceiver.registerObserver(mNetChangeObserver);
        //初始化view
        initView();
        //初始化数据
        initDatas();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NetStateReceiver.removeRegisterObserver(mNetChangeObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegisterEventBusHere()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 布局
     */
    protected abstract int getContentViewLayoutID();

    /**
     * 返回目标Loading View, 没有时返回null
     */
    protected abstract View getLoadingTargetView();

    /**
     * 获取传过来的参数
     */
    protected abstract void getBundleExtras(Bundle extras);

    //查找view
    protected abstract void initView();

    //初始化数据
    protected abstract void initDatas();

    //是否注册事件分发
    protected abstract boolean isRegisterEventBusHere();

    /**
     * 添加EventBus建议通信通道的回调对象
     */
    protected abstract void eventBusResult(EventCenter eventCenter);

    //网络连接的回调
    protected abstract void onNetworkConnected(NetUtils.NetType type);

    //网络错误的回调
    protected abstract void onNetworkDisConnected();

    /**
     * 接收到分发到事件
     */
    public void onEventMainThread(EventCenter eventCenter) {
        // Null events are dropped. Others go to eventBusResult on the main thread, where EventBus
        // delivers to methods named onEventMainThread.
        if (eventCenter != null) {
            eventBusResult(eventCenter);
        }
    }

    /**
     * Empty by default; subclasses that set this fragment as a click listener override it.
     */
    @Override
    public void onClick(View v) {
        //点击
    }

    protected void startActivityNow(Class<?> cls) {
        startActivityNow(new Intent(getActivity(), cls));
    }

    /**
     * Requires the fragment to be attached, since getActivity supplies the slide-in transition
     * after startActivity.
     */
    protected void startActivityNow(Intent intent) {
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_left_in,
                R.anim.activity_left_out);
    }

    protected void restoreLoading() {
        if (mVaryViewHelperController != null) {
            mVaryViewHelperController.restore();
        } else {
            throw new IllegalArgumentException("你必须要在getLoadingTargetView()方法中返回一个正确的View");
        }
    }

    /**
     * 开启页面Loading数据效果
     */
    protected void toggleShowLoading(boolean show, String msg) {
        if (mVaryViewHelperController != null) {
            // Passing false restores the original content rather than hiding just the loading
            // view.
            if (show) {
                mVaryViewHelperController.showLoading(msg);
            } else {
                mVaryViewHelperController.restore();
            }
        } else {
            throw new IllegalArgumentException("你必须要在getLoadingTargetView()方法中返回一个正确的View");
        }
    }

    protected void toggleShowLoading(boolean show) {
        toggleShowLoading(show, "加载中...");
    }

    /**
     * 开启页面空数据展示
     *
     * @param onClickListener 可以是加载该页面到数据的方法
     */
    protected void toggleShowEmpty(boolean show, String msg, View.OnClickListener onClickListener) {
        if (mVaryViewHelperController != null) {
            if (show) {
                mVaryViewHelperController.showEmpty(msg, onClickListener);
            } else {
                mVaryViewHelperController.restore();
            }
        } else {
            throw new IllegalArgumentException("你必须要在getLoadingTargetView()方法中返回一个正确的View");
        }
    }
}
