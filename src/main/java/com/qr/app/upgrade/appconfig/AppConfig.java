/*
 * Build-wide flags and the base address used for app event requests.
 */
package com.qr.app.upgrade.appconfig;

public class AppConfig {
    public static final boolean DEBUG_ENABLE = false;
    public static final String DEBUG_TAG = "QRSOFT";
    public static final String NET_HOST_URL ="";
    /**
     * The event base is NET_HOST_URL followed by a fixed host and port, and ActConfig appends its
     * paths to it.
     */
    public static final String QRSOFT_APP_EVENT_URL = NET_HOST_URL + "http://b.appevents.example:8089";
}
