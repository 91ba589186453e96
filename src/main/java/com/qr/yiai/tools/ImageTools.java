/*
 * Checks whether external storage is mounted and saves bitmaps as full-quality JPEG files. Parent
 * directories are created first, and the file is deleted again if writing fails.
 */
package com.qr.yiai.tools;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片存储相关
 */
public class ImageTools {

    /**
     * 存储卡是否可用
     */
    public static boolean checkSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 以JPEG(质量100)保存到 path/photoName，目录不存在时先创建
     */
    public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
        // Joins the parts with the platform separator, so "/sdcard/pic" and "a.jpg" give
        // "/sdcard/pic/a.jpg".
        savePhotoToSDCard(photoBitmap, path + File.separator + photoName);
    }

    /**
     * 以JPEG(质量100)保存到filePath，已有文件会被覆盖
     */
    public static void savePhotoToSDCard(Bitmap photoBitmap, String filePath) {
        // A null bitmap writes nothing and leaves any existing file alone.
        if (photoBitmap == null) {
            return;
        }
        File photoFile = new File(filePath);
        // filePath must contain a directory part, because getParentFile returns null for a bare
        // file name.
        photoFile.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(photoFile);
            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // 写了一半的文件没有用
            photoFile.delete();
        } finally {
            if (out != null) {
                try {
                    // Closing in finally releases the file handle whether the write succeeded or
                    // failed.
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
