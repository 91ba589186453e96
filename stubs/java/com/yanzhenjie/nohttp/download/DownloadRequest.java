/* Stand-in for NoHttp's DownloadRequest (com.yanzhenjie:nohttp): only what the app uses (not the real library). */
package com.yanzhenjie.nohttp.download;

/**
 * 下载请求：把 url 的内容保存为 fileFolder/fileName，已有同名文件时覆盖
 */
public class DownloadRequest {
    final String url;
    final String fileFolder;
    final String fileName;

    public DownloadRequest(String url, String fileFolder, String fileName) {
        this.url = url;
        this.fileFolder = fileFolder;
        this.fileName = fileName;
    }
}
