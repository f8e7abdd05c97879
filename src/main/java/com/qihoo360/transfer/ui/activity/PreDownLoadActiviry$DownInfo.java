package com.qihoo360.transfer.ui.activity;

//下载的实体类
public class PreDownLoadActiviry$DownInfo {
    String fileId;
    String fileName;//下载文件名字
    String iconUrl; //下载文件icon图片url地址
    String downUrl;//下载文件url地址
    String businessCP;
    long fileSize;//文件的大小
    String pkgName;//下载文件报名
    String note;//下载文件简介

    long currentSize;//已下载的大小 初始值为0
    int status;//下载的状态 初始值为0;
    String speed;// 速度

    String filePath;// 保存路径
    String showName;// 展示名称

    int versionCode;
    String versionName;

    final PreDownLoadActiviry activity;

    public PreDownLoadActiviry$DownInfo(PreDownLoadActiviry activiry) {
        activity = activiry;
        status = 0;
    }
}
