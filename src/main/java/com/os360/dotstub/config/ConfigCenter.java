/*
 * Maps each business's from code to its AppConfig. The constructor fills a HashMap with six
 * entries: two use plain defaults and four are built with AppConfigBuilder. getConfig looks a code
 * up in that map. Every ConfigCenter instance builds its own map and its own AppConfig objects.
 */
package com.os360.dotstub.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Dotstub各业务配置中心
 */


public class ConfigCenter {
    public static final int APP_FORM_INSTALLER_NEW = 200014;
    public static final int APP_FROM_XIAOYUAN_SMS = 200013;
    private Map<Integer,AppConfig> appConfigMap;

    private static final int APP_FORM_INSTALLER = 4;
    private static final int APP_FORM_KUAIHUANJI = 30001;
    //电子银行
    private static final int APP_FORM_TRANSFER = 0;
    //电子银行快速转账
    private static final int APP_FORM_TRANSFER_TEMP = 200012;
    //风控
    private static final int APP_FORM_RISK = 200001;


    public ConfigCenter() {
        if (this.appConfigMap == null){
            appConfigMap = new HashMap<Integer,AppConfig>();
            appConfigMap.put(APP_FORM_INSTALLER,new AppConfig());
            appConfigMap.put(APP_FORM_INSTALLER_NEW, new AppConfig());

            // The APP_FORM_KUAIHUANJI, APP_FORM_TRANSFER and APP_FORM_TRANSFER_TEMP configs all
            // set notifyInvisible, wifiAutoDownload and autoInstall false and downloadUIStyle 0.
            // They differ only in log file name, and the two transfer entries share "transfer".
            AppConfig kuaiHuanJiConfig = new AppConfig.AppConfigBuilder().buildNotifyInvisible(false)
                    .buildWifiAutoDownload(false)
                    .buildAutoInstall(false)
                    .buildLogFileName("kuaihj")
                    .buildDownloadUIStyle(0)
                    .buildConfig();
            appConfigMap.put(APP_FORM_KUAIHUANJI,kuaiHuanJiConfig);


            AppConfig transferConfig = new AppConfig.AppConfigBuilder().buildNotifyInvisible(false)
                    .buildWifiAutoDownload(false)
                    .buildAutoInstall(false)
                    .buildLogFileName("transfer")
                    .buildDownloadUIStyle(0)
                    .buildConfig();
            appConfigMap.put(APP_FORM_TRANSFER,transferConfig);
            AppConfig transferTempConfig = new AppConfig.AppConfigBuilder().buildNotifyInvisible(false)
                    .buildWifiAutoDownload(false)
                    .buildAutoInstall(false)
                    .buildLogFileName("transfer")
                    .buildDownloadUIStyle(0)
                    .buildConfig();
            appConfigMap.put(APP_FORM_TRANSFER_TEMP,transferTempConfig);


            // Beyond the settings shared with the configs above, this one also sets
            // downFileVersioncodeSuffix false and querrySync true.
            AppConfig riskConfig = new AppConfig.AppConfigBuilder().buildNotifyInvisible(false)
                    .buildWifiAutoDownload(false)
                    .buildDownFileVersioncodeSuffix(false)
                    .buildQuerrySync(true)
                    .buildWifiAutoDownload(false)
                    .buildAutoInstall(false)
                    .buildLogFileName("risk")
                    .buildDownloadUIStyle(0)
                    .buildConfig();
            appConfigMap.put(APP_FORM_RISK,riskConfig);
        }
    }

    /**
     * 获得各个业务的配置
     * @param appFrom 不同业务下面从申请Dotstub的from
     * @return 业务方从from申请的配置中心的类，没有则为null
     */
    public AppConfig getConfig(int appFrom) {
        // Returns the stored object itself, so changes a caller makes to its public fields show up
        // in later lookups on this instance. For example, getConfig(30001) gives the config
        // logging to "kuaihj", getConfig(4) a default config, and an unknown code null.
        if (appConfigMap.containsKey(appFrom)){
            return appConfigMap.get(appFrom);
        }
        return null;
    }
}
