/*
 * IdSource at priority 4 that keeps the identifier in the SharedPreferences file "QH_DeviceSDK"
 * under the given key.
 */
package com.os360.dotstub.qhdeviceid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * SharedPreferences source for device ID.
 *
 */
class PrefsIdSource extends IdSource {
    private final String key;
    private final int mode;

    PrefsIdSource(Context context, boolean verifyWrites, String key) {
        this.verifyWrites = verifyWrites;
        this.context = context;
        this.priority = 4;
        this.key = key;
        this.storageType = "sharedpref";
        // World-writeable below API 23, private from then on.
        this.mode = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? Context.MODE_WORLD_WRITEABLE : Context.MODE_PRIVATE;
    }

    public boolean write(String value) {
        read();
        // Skips the write when a value is stored, unless verifyWrites is on and the stored value
        // differs; otherwise it returns the result of commit.
        if ((!TextUtils.isEmpty(lastValue)) && (!verifyWrites || lastValue.equals(value))) {
            return false;
        }
        return context.getSharedPreferences("QH_DeviceSDK",mode)
                .edit().putString(key, value).commit();
    }

    public String read() {
        // A missing key yields "".
        lastValue = context.getSharedPreferences("QH_DeviceSDK",mode)
                .getString(key, "");
        return lastValue;
    }
}
