/* Stand-in for the Gizwits Wi-Fi SDK's GizWifiErrorCode (not the real library). */
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiErrorCode {
    GIZ_SDK_SUCCESS,
    GIZ_SDK_PARAM_INVALID,
    GIZ_SDK_CONNECTION_ERROR
}
