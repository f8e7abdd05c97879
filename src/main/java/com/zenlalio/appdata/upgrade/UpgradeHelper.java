package com.zenlalio.appdata.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.zenlalio.appdata.upgrade.model.AppUpdateItem;
import com.zenlalio.appdata.upgrade.model.FileStore;
import com.zenlalio.appdata.upgrade.net.UpdateApiClient;
import com.zenlalio.appdata.util.AppInfoHelper;
import com.zenlalio.appdata.util.Logger;
import com.zenlalio.appdata.util.PreferencesHelper;

import org.json.JSONObject;

import java.io.File;

/**
 * Asks the upgrade server for a newer version of this app and keeps what it answered.
 */
public class UpgradeHelper {
    static final String STATE_FILE = "appdata_upgrade.json";
    static final String LIMIT_FILE = "appdata_upgrade_limit";

    /** The newer version the server offers, or null (none, or no server). */
    public static AppUpdateItem fetchLatestUpgrade(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            JSONObject req = new JSONObject();
            req.put("appkey", AppInfoHelper.getAppKey(context));
            req.put("pkgName", context.getPackageName());
            req.put("versionCode", pi.versionCode);
            req.put("version", pi.versionName);
            String result = UpdateApiClient.postJson("update", req.toString());
            if (result == null) {
                return null;
            }
            AppUpdateItem item = AppUpdateItem.fromJson(result);
            if (item == null || item.versionCode <= pi.versionCode) {
                return null;
            }
            return item;
        } catch (Exception e) {
            Logger.e("h_update", "fetchLatestUpgrade " + e);
            return null;
        }
    }

    public static void saveUpgradeState(AppUpdateItem item, Context context) {
        try {
            JSONObject json = new JSONObject();
            json.put("apkUrl", item.apkUrl);
            json.put("version", item.version);
            json.put("versionCode", item.versionCode);
            json.put("size", item.size);
            json.put("fileMd5", item.fileMd5);
            json.put("title", item.title);
            json.put("rcmdReason", item.rcmdReason);
            FileStore.writeFile(context, STATE_FILE, json.toString());
        } catch (Exception e) {
            Logger.e("h_update", "saveUpgradeState " + e);
        }
    }

    /** Drops the mark that limits how often the upgrade is offered. */
    public static void removeLimitFile(Context context) {
        new File(context.getFilesDir(), LIMIT_FILE).delete();
    }

    /** Hands the new version's APK address to the system, which downloads it. */
    public static void startUpgradeActivity(Context context, AppUpdateItem item) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.apkUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("h_update", "startUpgradeActivity " + e);
        }
    }

    public static void reportDownloadSuccess(Context context) {
        android.content.SharedPreferences sp = PreferencesHelper.getPreferences(context);
        sp.edit().putInt("upgrade_download_success", sp.getInt("upgrade_download_success", 0) + 1).apply();
    }
}
