/* Stand-in for NoHttp's DownloadListener (com.yanzhenjie:nohttp): only what the app uses (not the real library). */
package com.yanzhenjie.nohttp.download;

/**
 * 下载回调，全部在主线程执行
 */
public interface DownloadListener {

    void onDownloadError(int what, Exception exception);

    /**
     * @param progress  进度 0-100（服务器没给文件长度时一直为 0）
     * @param fileCount 文件总长度，未知时为 -1
     */
    void onProgress(int what, int progress, long fileCount);

    void onFinish(int what, String filePath);
}
