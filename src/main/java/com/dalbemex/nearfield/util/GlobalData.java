/*
 * Holds process-wide settings: the default listen port 1117 and a shared AppInfo. The AppInfo
 * stays null until initAppInfo builds one from a key, name and version, with phoneType set to 1.
 */
package com.dalbemex.nearfield.util;

import com.dalbemex.nearfield.dao.AppInfo;

public final class GlobalData {

    public static final int DEFAULT_SERVER_LISTEN_PORT = 1117;

    public static AppInfo appInfo = null;

    public static void initAppInfo(String key, String name, String version) {
        AppInfo info = new AppInfo();
        info.appKey = key;
        info.phoneType = 1;
        info.name = name;
        info.version = version;
        appInfo = info;
    }
}
