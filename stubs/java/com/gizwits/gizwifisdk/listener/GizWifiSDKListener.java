/* Stand-in for the Gizwits Wi-Fi SDK's GizWifiSDKListener: SDK callbacks, all empty by default (not the real library). */
package com.gizwits.gizwifisdk.listener;

import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

public abstract class GizWifiSDKListener {

    public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {
    }

    public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
    }

    public void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
    }

    public void didBindDevice(GizWifiErrorCode result, String did) {
    }
}
