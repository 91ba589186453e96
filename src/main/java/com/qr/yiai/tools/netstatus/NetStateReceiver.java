/*
 * Receives connectivity-change broadcasts, maps the current network to a NetUtils.NetType, and
 * calls onNetDisConnect or onNetConnected(type) on each registered observer. The receiver and the
 * observer list are static, so registration covers the whole app: registerNetworkStateReceiver
 * starts delivery, observers add and remove themselves, and unRegisterNetworkStateReceiver stops
 * it.
 */
package com.qr.yiai.tools.netstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络变化广播: 网络连接或断开时通知所有注册的NetChangeObserver
 */
public class NetStateReceiver extends BroadcastReceiver {
    /**
     * Duplicates are allowed. An observer registered twice is notified twice, and one remove call
     * drops only one entry.
     */
    private static final List<NetChangeObserver> mObservers = new ArrayList<NetChangeObserver>();
    private static NetStateReceiver mReceiver;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The network type is read once per broadcast, so every observer gets the same value; the
        // intent's extras are not used.
        NetUtils.NetType type = NetUtils.getNetType(context);
        // 回调中可能注销观察者, 遍历副本
        for (NetChangeObserver observer : new ArrayList<NetChangeObserver>(mObservers)) {
            if (type == NetUtils.NetType.NONE) {
                observer.onNetDisConnect();
            } else {
                observer.onNetConnected(type);
            }
        }
    }

    /**
     * 注册网络变化广播, 在Application中调用一次
     */
    public static void registerNetworkStateReceiver(Context context) {
        // Call this only once. A second call registers another receiver and keeps only the newest
        // reference for unregistering.
        mReceiver = new NetStateReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // From API 33, registration passes RECEIVER_NOT_EXPORTED so that other apps cannot send to
        // this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            // 系统广播仍能送达未导出的接收者
            context.getApplicationContext().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(mReceiver, filter);
        }
    }

    public static void unRegisterNetworkStateReceiver(Context context) {
        // Does nothing when nothing is registered. It clears the reference, so a repeated call
        // also does nothing.
        if (mReceiver != null) {
            // Registration used the application context, so unregistering has to use the same
            // context.
            context.getApplicationContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    public static void registerObserver(NetChangeObserver observer) {
        mObservers.add(observer);
    }

    public static void removeRegisterObserver(NetChangeObserver observer) {
        mObservers.remove(observer);
    }
}
