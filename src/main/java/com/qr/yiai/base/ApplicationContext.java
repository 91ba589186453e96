/*
 * Application subclass that exposes itself as a static instance and creates one
 * SharedPreferencesTools for the whole process. It registers the network-state receiver on start
 * and tears everything down in exitApp.
 */
package com.qr.yiai.base;

import android.app.Application;

import com.qr.yiai.tools.SharedPreferencesTools;
import com.qr.yiai.tools.netstatus.NetStateReceiver;

/**
 * 全局Application: 持有用户偏好设置工具, 注册网络变化广播, 负责退出程序
 */
public class ApplicationContext extends Application {
    private static ApplicationContext instance;
    /**
     * 用户信息存储工具, 整个程序共用一个
     */
    private SharedPreferencesTools spTools;

    /**
     * Null until onCreate has run.
     */
    public static ApplicationContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        spTools = new SharedPreferencesTools(this);
        // 网络变化时通知各页面注册的NetChangeObserver
        NetStateReceiver.registerNetworkStateReceiver(this);
    }

    public SharedPreferencesTools getSpTools() {
        return spTools;
    }

    /**
     * 退出程序: 关闭所有Activity并结束进程
     */
    public void exitApp() {
        // Activities are finished and the receiver unregistered before the process is killed,
        // because nothing after killProcess runs.
        BaseAppManager.getInstance().clear();
        NetStateReceiver.unRegisterNetworkStateReceiver(this);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
