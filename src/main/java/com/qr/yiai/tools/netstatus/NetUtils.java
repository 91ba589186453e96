/*
 * Classifies the active network through ConnectivityManager as WIFI, MOBILE, OTHER or NONE.
 */
package com.qr.yiai.tools.netstatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型
 */
public class NetUtils {

    public enum NetType {
        WIFI, MOBILE, OTHER, NONE
    }

    /**
     * 当前连接的网络类型, 没有连接时为NONE
     */
    public static NetType getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A missing network and one that is not yet connected both count as NONE.
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetType.MOBILE;
            // Every other connected type, such as Ethernet, is reported as OTHER.
            default:
                return NetType.OTHER;
        }
    }
}
