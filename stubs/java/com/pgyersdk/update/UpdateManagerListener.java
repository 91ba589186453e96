/* Stand-in for the Pgyer SDK's UpdateManagerListener (update check callback): only what the app uses (not the real library). */
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新的回调
 */
public abstract class UpdateManagerListener {

    /**
     * @param result 更新信息 JSON，新版本信息在 data 里（downloadURL、releaseNote）
     */
    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    public static AppBean getAppBeanFromString(String result) {
        try {
            JSONObject data = new JSONObject(result).getJSONObject("data");
            return new AppBean(data.optString("downloadURL"), data.optString("releaseNote"));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 下载服务不可用，交给系统按下载地址打开
     */
    public static void startDownloadTask(Activity activity, String downloadURL) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadURL)));
    }
}
