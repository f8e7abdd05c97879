/*
 * A mutable holder for fields kept from a pre-download response: the display name, old and
 * pre-download file paths, push title, icon URL, display type, package name and the linked
 * DataInfo record. Every accessor is a plain getter or setter with no checks, so unset fields stay
 * null.
 */
package com.os360.dotstub.infos;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;

/**
 * 无感化推送相关信息，主要用于缓存根据预下载返回的信息中需要保留的一些字段
 */
public class RemindShownInfo {

    /** 应用名 */
    private String showName;
    /** 旧路径 */
    private String oldPath;
    /** 预下载文件路径 */
    private String predownPath;
    /** 推送标题 */
    private String appContent;
    /** Icon的url */
    private String iconUrl;
    /** 展示类型 */
    private String shownType;
    /** 应用包名 */
    private String pkgName;
    /**
     * The download record that these display fields belong to. It is set and read only through the
     * accessors below.
     */
    private DataInfo dataInfo;



    public String getAppContent() {
        return appContent;
    }

    public DataInfo getDataInfo() {
        return dataInfo;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getOldPath() {
        return oldPath;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getPredownPath() {
        return predownPath;
    }

    public String getShowName() {
        return showName;
    }

    public String getShownType() {
        return shownType;
    }

    public void setAppContent(String appContent) {
        this.appContent = appContent;
    }

    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setOldPath(String oldPath) {
        this.oldPath = oldPath;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPredownPath(String predownPath) {
        this.predownPath = predownPath;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setShownType(String shownType) {
        this.shownType = shownType;
    }

}
