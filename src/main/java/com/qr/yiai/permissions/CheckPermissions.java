/*
 * Checks camera and storage permissions for an Activity and asks for the missing ones in a single
 * system request, returning true only when nothing was missing. Each public method uses its own
 * request code so the Activity's result callback can tell the requests apart. Every getInstance
 * call makes a new instance holding the Activity passed in.
 */
package com.qr.yiai.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限检查: 缺少的权限会向用户申请, 结果回到Activity的onRequestPermissionsResult
 * (可用AfterPermissionGranted注解标注对应请求码的方法)
 */
public class CheckPermissions {
    public static final int RC_ALL = 100;
    public static final int RC_CAMERA = 101;
    public static final int RC_STORAGE = 102;

    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    /**
     * Android 13起读写外部存储权限不再授予, 相册和拍照不需要它们
     */
    private static final String[] STORAGE = Build.VERSION.SDK_INT >= 33 ? new String[0]
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Activity activity;

    private CheckPermissions(Activity activity) {
        this.activity = activity;
    }

    public static CheckPermissions getInstance(Activity activity) {
        return new CheckPermissions(activity);
    }

    /**
     * 申请所有未授予的权限(相机、存储)
     */
    public boolean getAllPermissions() {
        List<String> all = new ArrayList<String>();
        for (String permission : CAMERA) {
            all.add(permission);
        }
        for (String permission : STORAGE) {
            all.add(permission);
        }
        // On API 33 and later STORAGE is empty, so only the camera permission is checked.
        return check(all.toArray(new String[all.size()]), RC_ALL);
    }

    /**
     * 相机权限, 未授予时申请并返回false
     */
    public boolean camera() {
        return check(CAMERA, RC_CAMERA);
    }

    /**
     * 存储权限, 未授予时申请并返回false
     */
    public boolean storage() {
        // On API 33 and later the empty STORAGE array makes this return true without any request.
        return check(STORAGE, RC_STORAGE);
    }

    private boolean check(String[] permissions, int requestCode) {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // Only the denied permissions are requested; for example, with camera granted and storage
        // missing, RC_ALL asks just for the two storage permissions.
        if (denied.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
        return false;
    }
}
