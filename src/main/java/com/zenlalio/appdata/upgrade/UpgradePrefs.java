package com.zenlalio.appdata.upgrade;

import android.content.Context;

import com.zenlalio.appdata.util.PreferencesHelper;

/**
 * Upgrade settings kept in the SDK's preferences.
 */
public class UpgradePrefs {
    /** "true" when a found upgrade may be downloaded at once (the default), else "false". */
    public static String getDownloadSwitch(Context context) {
        return PreferencesHelper.getPreferences(context).getString("upgrade_download_switch", "true");
    }
}
