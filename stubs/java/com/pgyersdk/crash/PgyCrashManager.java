/* Stand-in for the Pgyer SDK's PgyCrashManager (crash reporting service): the service cannot be had here, so nothing is reported (not the real library). */
package com.pgyersdk.crash;

import android.content.Context;

/**
 * 崩溃上报：没有可用的上报服务，注册不做任何事
 */
public class PgyCrashManager {

    public static void register(Context context) {
    }
}
