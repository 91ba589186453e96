package com.qr.yiai.http.nohttp;

import com.yanzhenjie.nohttp.download.DownloadListener;

/**
 * 文件下载回调（onProgress、onFinish、onDownloadError，均在主线程）
 */
public interface NoHttpDownLoadListener extends DownloadListener {
}
