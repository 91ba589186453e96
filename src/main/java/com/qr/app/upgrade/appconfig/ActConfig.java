/*
 * Endpoint URLs built by appending fixed paths to the event service base from AppConfig.
 */
package com.qr.app.upgrade.appconfig;

public class ActConfig {
    /**
     * Both values are compile-time constants, so they are built from AppConfig's base when
     * compiled.
     */
    public static final String QRSOFT_APP_EVENT_APP_DOWN = AppConfig.QRSOFT_APP_EVENT_URL + "/app/num";
    public static final String QRSOFT_APP_EVENT_UPGRADE = AppConfig.QRSOFT_APP_EVENT_URL +"/app/upgrade";
}
