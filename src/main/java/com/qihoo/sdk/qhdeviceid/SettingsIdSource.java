/*
 * Keeps the id as a string in Settings.System under settingKey at priority 3, through the
 * context's ContentResolver.
 */
package com.qihoo.sdk.qhdeviceid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 从系统设置本地读取或写入数据
 */
class SettingsIdSource extends IdSource {
    private final String settingKey;

    SettingsIdSource(Context context, boolean overwrite, String settingKey) {
        this.overwrite = overwrite;
        this.context = context;
        this.priority = 3;
        this.settingKey = settingKey;
        this.sourceName = "setting";
    }

    public boolean write(String value) {
        this.read();
        // Skips the write when a value is already stored and either overwrite is off or the value
        // is unchanged. An exception from putString is not caught here and reaches the caller.
        if (!TextUtils.isEmpty(this.lastValue) && (!this.overwrite || this.lastValue.equals(value))) {
            return false;
        } else {
            Settings.System.putString(this.context.getContentResolver(), this.settingKey, value);
            return true;
        }
    }

    public String read() {
        try {
            this.lastValue = Settings.System.getString(this.context.getContentResolver(), this.settingKey);
        } catch (Exception e) {
        }
        return this.lastValue;
    }
}
