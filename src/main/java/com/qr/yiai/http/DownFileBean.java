/*
 * Holds a download's source URL, target folder and file name, set once in the constructor and read
 * by NoHttpController when it queues the download.
 */
package com.qr.yiai.http;

/**
 * 下载文件：下载地址、保存目录、保存文件名
 */
public class DownFileBean {
    private String url;
    private String fileFolder;
    private String fileName;

    public DownFileBean(String url, String fileFolder, String fileName) {
        this.url = url;
        this.fileFolder = fileFolder;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getFileFolder() {
        return fileFolder;
    }

    public String getFileName() {
        return fileName;
    }
}
