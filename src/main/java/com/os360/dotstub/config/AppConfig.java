/*
 * Holds one business's download options as public mutable fields. The no-argument constructor
 * keeps the field initializers as defaults. AppConfigBuilder starts from the same values, lets
 * callers chain setters for just the options that differ, and buildConfig passes all seven values
 * to the full constructor.
 */
package com.os360.dotstub.config;

/**
 * Dotstub各业务本地配置
 */

public class AppConfig {
    /**
     *下载通知的可见性
     * notifyInvisible
     * false 可见，
     * true 不可见
     */
    public boolean notifyInvisible = true;
    /**
     * 下载完成之后是否自动安装
     * false 不自动安装
     * true 自动安装
     */
    public boolean autoInstall = true;
    /**
     * 是否多包名查询
     */
    public boolean querrySync = false;
    /**
     * wifi网络下是否支持下载，false 不支持下载，true支持下载
     */
    public boolean wifiAutoDownload = true;
    /**
     * 本地文件名称是否加入版本号
     * true 加版本号
     * false 不加版本号
     */
    public boolean downFileVersioncodeSuffix = true;
    /**
     * 下载日志名称
     */
    public String logFileName = "downLog";

    /**
     * 通知样式
     */
    public  int downloadUIStyle = 1;

    /**
     * Copies every option as given with no checks, so a null logFileName is stored as null.
     */
    public AppConfig(boolean notifyInvisible, boolean autoInstall, boolean querrySync, boolean wifiAutoDownload, boolean downFileVersioncodeSuffix, String logFileName, int downloadUIStyle) {
        this.notifyInvisible = notifyInvisible;
        this.autoInstall = autoInstall;
        this.querrySync = querrySync;
        this.wifiAutoDownload = wifiAutoDownload;
        this.downFileVersioncodeSuffix = downFileVersioncodeSuffix;
        this.logFileName = logFileName;
        this.downloadUIStyle = downloadUIStyle;
    }

    /**
     * Leaves the defaults: notifyInvisible true, autoInstall true, querrySync false,
     * wifiAutoDownload true, downFileVersioncodeSuffix true, logFileName "downLog",
     * downloadUIStyle 1.
     */
    public AppConfig() {}

    /**
     * Its defaults mirror AppConfig's field initializers, so a builder with no setter calls yields
     * the same options as new AppConfig().
     */
    public static class AppConfigBuilder{
        private boolean notifyInvisible = true;
        private boolean autoInstall = true;
        private boolean querrySync = false;
        private boolean wifiAutoDownload = true;
        private boolean downFileVersioncodeSuffix = true;
        private String logFileName = "downLog";
        public  int downloadUIStyle = 1;



        /**
         * Each buildX setter overwrites one option and returns this for chaining; a later call for
         * the same option wins.
         */
        public AppConfigBuilder buildNotifyInvisible(boolean notifyInvisible){
            this.notifyInvisible = notifyInvisible;
            return this;
        }
        public AppConfigBuilder buildAutoInstall(boolean autoInstall){
            this.autoInstall = autoInstall;
            return this;
        }
        public AppConfigBuilder buildQuerrySync(boolean querrySync){
            this.querrySync = querrySync;
            return this;
        }
        public AppConfigBuilder buildWifiAutoDownload(boolean wifiAutoDownload){
            this.wifiAutoDownload = wifiAutoDownload;
            return this;
        }
        public AppConfigBuilder buildDownFileVersioncodeSuffix(boolean downFileVersioncodeSuffix){
            this.downFileVersioncodeSuffix = downFileVersioncodeSuffix;
            return this;
        }
        public AppConfigBuilder buildLogFileName(String logFileName){
            this.logFileName = logFileName;
            return this;
        }
        public AppConfigBuilder buildDownloadUIStyle(int downloadUIStyle){
            this.downloadUIStyle = downloadUIStyle;
            return this;
        }

        /**
         * Returns a new AppConfig on each call, so later builder changes leave configs already
         * built untouched. For example, buildAutoInstall(false).buildConfig() gives autoInstall
         * false with the other six defaults.
         */
        public AppConfig buildConfig(){
            return new AppConfig(notifyInvisible,autoInstall,querrySync,wifiAutoDownload,downFileVersioncodeSuffix,logFileName,downloadUIStyle);
        }

    }
}
