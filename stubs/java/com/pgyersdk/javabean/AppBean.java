/* Stand-in for the Pgyer SDK's AppBean (update check result): only what the app uses (not the real library). */
package com.pgyersdk.javabean;

/**
 * 新版本信息
 */
public class AppBean {
    private String downloadURL;
    private String releaseNote;

    public AppBean(String downloadURL, String releaseNote) {
        this.downloadURL = downloadURL;
        this.releaseNote = releaseNote;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public String getReleaseNote() {
        return releaseNote;
    }
}
