/* Stand-in for the Gizwits Wi-Fi SDK's GizWifiDevice: holds the device MAC address (not the real library). */
package com.gizwits.gizwifisdk.api;

public class GizWifiDevice {
    private final String macAddress;

    public GizWifiDevice(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }
}
