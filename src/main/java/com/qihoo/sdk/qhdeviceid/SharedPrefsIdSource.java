/*
 * Keeps the id in the "QH_DeviceSDK" shared preferences under key at priority 4, the highest of
 * these stores, so DeviceIdProvider reads it first once the list is sorted.
 */
package com.qihoo.sdk.qhdeviceid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * 从本地配置文件读取或写入内容
 */
class SharedPrefsIdSource extends IdSource {
    private final String key;
    private final int mode;

    SharedPrefsIdSource(Context context, boolean overwrite, String key) {
        this.overwrite = overwrite;
        this.context = context;
        this.priority = 4;
        this.key = key;
        this.sourceName = "sharedpref";
        // The mode depends only on the API level, and both read and write use it, so they open the
        // same preferences.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.mode = 0;
        } else {
            this.mode = 2;
        }
    }

    public boolean write(String value) {
        this.read();
        // Short-circuits, so commit runs only when the same empty-or-overwrite rule as the other
        // stores allows it. Its result becomes the return value.
        return (TextUtils.isEmpty(this.lastValue) || this.overwrite && !this.lastValue.equals(value))
                && this.context.getSharedPreferences("QH_DeviceSDK", this.mode).edit().putString(this.key, value).commit();
    }

    public String read() {
        this.lastValue = this.context.getSharedPreferences("QH_DeviceSDK", this.mode).getString(this.key, "");
        return this.lastValue;
    }
}
