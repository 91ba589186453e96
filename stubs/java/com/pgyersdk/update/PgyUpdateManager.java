/* Stand-in for the Pgyer SDK's PgyUpdateManager (update check service): the service cannot be had here, so it always reports no update (not the real library). */
package com.pgyersdk.update;

import android.app.Activity;

/**
 * 检查更新：没有可用的更新服务，直接回调没有新版本
 */
public class PgyUpdateManager {

    /**
     * @param activity  当前界面
     * @param authority 安装包共享用的 FileProvider authority
     * @param listener  回调
     */
    public static void register(Activity activity, String authority, UpdateManagerListener listener) {
        listener.onNoUpdateAvailable();
    }
}
