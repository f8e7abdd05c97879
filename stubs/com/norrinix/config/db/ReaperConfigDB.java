// Stand-in for the Reaper ad SDK's config database (an ad SDK internal): keeps the last progress and
// state of each ad APK download.
package com.norrinix.config.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrinix.config.ReaperDownloadInfo;

public class ReaperConfigDB {
    private static ReaperConfigDB instance;
    private final SharedPreferences prefs;

    private ReaperConfigDB(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("reaper_download_info", Context.MODE_PRIVATE);
    }

    public static synchronized ReaperConfigDB getInstance(Context context) {
        if (instance == null) {
            instance = new ReaperConfigDB(context);
        }
        return instance;
    }

    /** The stored progress and state of one ad download, or null. */
    public ReaperDownloadInfo queryDownloadInfo(String uuid) {
        if (uuid == null || !prefs.contains(uuid + ".state")) {
            return null;
        }
        android.os.Parcel p = android.os.Parcel.obtain();
        try {
            p.writeString(uuid);
            p.writeInt(prefs.getInt(uuid + ".progress", -1));
            p.writeInt(prefs.getInt(uuid + ".state", -1));
            p.setDataPosition(0);
            return ReaperDownloadInfo.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    public void updateDownloadInfo(ReaperDownloadInfo info) {
        if (info == null || info.uuid == null) {
            return;
        }
        prefs.edit().putInt(info.uuid + ".progress", info.download_progress)
                .putInt(info.uuid + ".state", info.download_state).apply();
    }
}
