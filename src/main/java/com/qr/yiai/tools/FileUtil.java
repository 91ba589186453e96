/*
 * Returns external storage as the root when it is mounted, otherwise the system data directory,
 * and creates directory paths on demand.
 */
package com.qr.yiai.tools;

import android.os.Environment;

import java.io.File;

/**
 * 文件目录相关
 */
public class FileUtil {

    /**
     * 存储卡已挂载时返回存储卡根目录，否则返回手机data目录
     */
    public static File getRootPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory();
        }
        return Environment.getDataDirectory();
    }

    /**
     * 目录不存在时逐级创建
     */
    public static void initDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdirs also creates every missing parent directory along the path.
            dir.mkdirs();
        }
    }
}
