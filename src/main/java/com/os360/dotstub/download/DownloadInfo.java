/*
 * Mutable holder for one download's details. The package name and URL are fixed by the
 * constructor. Every other field is read and written through plain getters and setters, with no
 * checks and no derived values.
 */
package com.os360.dotstub.download;

public class DownloadInfo {
    /**
     * Nothing in this class stores or tests this value, so callers must compare against it
     * themselves.
     */
    public static final long TOTAL_ERROR = -1;// 获取进度失败

    private String url;

    private String showName;

    private String fileName;

    private String sourcePath;

    private String downPath;

    /**
     * Starts at 0 and changes only through setProgress; no bound against total is enforced.
     */
    private long progress = 0;

    private String md5;

    private int source;

    private String versionCode;

    private String versionName;

    /**
     * Stays 0 until setTotal is called, so an unset total and a real zero look the same.
     */
    private long total;

    private String jsonData;

    private String iconUrl;

    private String packageName;

    private String queryfrom;

    private int channel;

    /**
     * This is the only place url and packageName are assigned, and neither has a setter, so
     * changing them needs a new DownloadInfo. Null arguments are stored as given.
     */
    public DownloadInfo(String packageName, String url) {
        super();
        this.url = url;
        this.packageName = packageName;
    }
    public String getPackageName() {
        return packageName;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getQueryfrom() {
        return queryfrom;
    }

    public void setQueryfrom(String queryfrom) {
        this.queryfrom = queryfrom;
    }

    public String getUrl() {
        return url;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDownPath() {
        return downPath;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getTotal() {
        return total;
    }

    /**
     * Stores any value, including TOTAL_ERROR.
     */
    public void setTotal(long total) {
        this.total = total;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

}
