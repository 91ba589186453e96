/* Stand-in for the Gizwits Wi-Fi SDK's GizEventType (not the real library). */
package com.gizwits.gizwifisdk.enumration;

public enum GizEventType {
    GizEventSDK,
    GizEventDevice,
    GizEventM2MService,
    GizEventToken
}
