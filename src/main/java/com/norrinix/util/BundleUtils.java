package com.norrinix.util;

import android.os.Bundle;
import android.os.IBinder;

/**
 * Puts a binder into an intent's extras and reads it back.
 */
public class BundleUtils {
    public static void putBinder(Bundle bundle, String key, IBinder binder) {
        bundle.putBinder(key, binder);
    }

    public static IBinder getBinder(Bundle bundle, String key) {
        return bundle == null ? null : bundle.getBinder(key);
    }
}
