/*
 * Holds app-wide constants and a lazily created single instance whose construction creates a
 * DemoSoft_Data directory under the root path that FileUtil reports.
 */
package com.qr.yiai.base;

import com.qr.yiai.tools.FileUtil;

import java.io.File;

/**
 * 配置信息以及各种路径的配置信息在这里初始化
 *
 */
public class AppConfigs {
    public static final String TAG = "yiai";
    public static final boolean CHECK_DEBUG_ENABLE = false;


    // 项目根目录的绝对路径
    public String APP_PATH_ROOT = FileUtil.getRootPath().getAbsolutePath() + File.separator + "DemoSoft_Data";


    private static AppConfigs appConfig;

    /**
     * The first call builds the instance and so creates the directory. Later calls return the same
     * object.
     */
    public static AppConfigs getInstance() {
        if (appConfig == null) {
            appConfig = new AppConfigs();
        }
        return appConfig;
    }

    private AppConfigs() {
        FileUtil.initDirectory(APP_PATH_ROOT);
    }}
