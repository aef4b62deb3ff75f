/*
 * Carries the details of an offered update as plain fields: release text, download path, an update
 * string, the version name and the package size.
 */
package com.velvavia.app.bean;

/**
 * The newest app version the server offers.
 */
public class VersionInfo {
    private String content;
    private String downloadPath;
    private String update;
    private String version;
    /**
     * apkSize is a primitive long and reads 0 until setApkSize runs; the four string fields read
     * null until set.
     */
    private long apkSize;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getApkSize() {
        return apkSize;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }
}
