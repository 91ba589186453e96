/* Stand-in for the Gizwits Wi-Fi SDK's GizWifiSDK: no cloud and no network, so it invents no login
 * or device; userLogin answers the listener on the main thread that the cloud cannot be reached
 * (not the real library). */
package com.gizwits.gizwifisdk.api;

import android.os.Handler;
import android.os.Looper;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

public class GizWifiSDK {
    private static GizWifiSDK instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GizWifiSDKListener listener;

    public static synchronized GizWifiSDK sharedInstance() {
        if (instance == null) {
            instance = new GizWifiSDK();
        }
        return instance;
    }

    public void setListener(GizWifiSDKListener listener) {
        this.listener = listener;
    }

    public void userLogin(final String username, final String password) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (username == null || username.length() == 0 || password == null || password.length() == 0) {
                    listener.didUserLogin(GizWifiErrorCode.GIZ_SDK_PARAM_INVALID, null, null);
                    return;
                }
                listener.didUserLogin(GizWifiErrorCode.GIZ_SDK_CONNECTION_ERROR, null, null);
            }
        });
    }
}
