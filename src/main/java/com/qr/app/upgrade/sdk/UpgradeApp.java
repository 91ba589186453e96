/*
 * Checks the server for a newer build of this app and leads the user from a non-cancellable prompt
 * to a download and then the system installer. checkUpgrade sends the installed versionCode and
 * the package name. If the server returns a higher versionCode, the update dialog opens.
 * Confirming it calls download, which saves the package behind a progress bar, reports a download
 * event and passes the finished file to install through a FileProvider URI.
 */
package com.qr.app.upgrade.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;

import com.google.gson.reflect.TypeToken;
import com.qr.app.upgrade.appconfig.ActConfig;
import com.qr.yiai.fragment.dialog.UpdateDialogFragment;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.DownFileBean;
import com.qr.yiai.http.NetResult;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.http.nohttp.NoHttpDownLoadListener;
import com.qr.yiai.tools.snackbar.SnackbarUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 应用升级：请求升级接口，有新版本时弹出更新对话框，确认后下载安装包并打开安装
 */
public class UpgradeApp {
    /** 下载的安装包文件名 */
    private static final String APK_NAME = "upgrade.apk";

    /**
     * 检查升级。接口返回的 dataSingle 是最新版本信息，版本号比当前大才提示更新
     *
     * @param activity 当前界面
     * @param showTips true：手动检查，显示加载框、错误和“已是最新版本”；false：静默检查
     */
    public static void checkUpgrade(final FragmentActivity activity, final boolean showTips) {
        // Captured by the callback for the comparison in onSuccess. It is 0 when the package
        // lookup fails, so any positive server version then counts as newer.
        final int versionCode = getVersionCode(activity);
        // The activity reaches ConnectTask only for a manual check; a silent check passes null.
        CallNet.callNetUpgradeNohttp(ParamUtil.create(ActConfig.QRSOFT_APP_EVENT_UPGRADE, versionParams(activity, versionCode)),
                new ConnectTask<UpgradeInfo>(new TypeToken<UpgradeInfo>() {
                }, showTips ? activity : null) {
                    @Override
                    public void onSuccess(UpgradeInfo rsData, int eCode, String eMsg) {
                        closeLoading();
                        // The check is strictly greater. With 12 installed, a server value of 13
                        // opens the dialog, while 12 shows the up-to-date toast only when showTips
                        // is true.
                        if (rsData.versionCode > versionCode) {
                            showUpdateDialog(activity, rsData);
                        } else if (showTips) {
                            SnackbarUtils.showToastTop(activity, "已是最新版本！");
                        }
                    }
                });
    }

    private static void showUpdateDialog(final FragmentActivity activity, final UpgradeInfo info) {
        UpdateDialogFragment updateDialogFragment = UpdateDialogFragment.newInstance(info.downloadUrl, info.releaseNote);
        updateDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth);
        updateDialogFragment.setCancelable(false);
        updateDialogFragment.setUpdateDialogFragmentCallback(new UpdateDialogFragment.updateDialogFragmentCallback() {
            @Override
            public void updateDialogFragmentConfirm(String downloadURL) {
                // Passes the server's new versionCode, so the download event reports the version
                // being fetched rather than the installed one.
                download(activity, downloadURL, info.versionCode);
            }
        });
        updateDialogFragment.show(activity.getSupportFragmentManager(), "updateDialogFragment");
    }

    /**
     * 下载安装包（带进度框），下载完成后打开安装；同时上报一次下载
     */
    private static void download(final Activity activity, String downloadURL, int versionCode) {
        // This folder must be covered by the paths configured for the FileProvider, or
        // getUriForFile in install throws IllegalArgumentException.
        File folder = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        ArrayList<DownFileBean> files = new ArrayList<>();
        files.add(new DownFileBean(downloadURL, folder.getAbsolutePath(), APK_NAME));
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("正在下载新版本");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        // The dialog stays up until onFinish or onDownloadError dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        CallNet.downNetNohttp(files, new NoHttpDownLoadListener() {
            @Override
            public void onProgress(int what, int progress, long fileCount) {
                progressDialog.setProgress(progress);
            }

            @Override
            public void onFinish(int what, String filePath) {
                progressDialog.dismiss();
                install(activity, new File(filePath));
            }

            @Override
            public void onDownloadError(int what, Exception exception) {
                progressDialog.dismiss();
                SnackbarUtils.showToastTop(activity, "下载失败，请稍后重试！");
            }
        });
        // Issued right after downNetNohttp returns, without waiting for onFinish, so the report
        // does not depend on the download succeeding.
        CallNet.callNetUpgradeNohttp(ParamUtil.create(ActConfig.QRSOFT_APP_EVENT_APP_DOWN, versionParams(activity, versionCode)),
                new ConnectTask<NetResult>(new TypeToken<NetResult>() {
                }, null) {
                });
    }

    /**
     * 打开系统安装界面，安装包经 FileProvider（authority：包名.provider）共享
     */
    private static void install(Activity activity, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a FileProvider declared in the manifest. The package-archive
        // MIME type routes the intent to the installer.
        intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", apk),
                "application/vnd.android.package-archive");
        // Read permission lets the installer open the content URI, and NEW_TASK starts it in a
        // task of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private static Map<String, Object> versionParams(Context context, int versionCode) {
        Map<String, Object> map = ParamUtil.init();
        map.put("packageName", context.getPackageName());
        map.put("versionCode", versionCode);
        return map;
    }

    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 升级接口 dataSingle：最新版本信息
     */
    static class UpgradeInfo {
        /**
         * Filled by field name through the Gson TypeToken given to ConnectTask. A missing
         * versionCode stays 0 and never exceeds a positive installed version.
         */
        int versionCode;
        String downloadUrl;
        String releaseNote;
    }
}
