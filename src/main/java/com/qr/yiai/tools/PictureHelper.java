/*
 * Turns an image Uri into a file path. A file Uri gives its path directly; any other Uri is
 * queried through the ContentResolver for the media DATA column.
 */
package com.qr.yiai.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片选择结果处理
 */
public class PictureHelper {

    /**
     * 把相册返回的Uri转成文件路径：file://直接取路径，content://从媒体库查询，查不到为null
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        // query may return null, and an empty cursor leaves path as null. The column value itself
        // can also be null.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return path;
    }
}
