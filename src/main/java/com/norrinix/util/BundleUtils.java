package com.norrinix.util;

import android.os.Bundle;
import android.os.IBinder;

/**
 * Reads a binder that the ad SDK put into an intent's extras.
 */
public class BundleUtils {
    public static IBinder getBinder(Bundle bundle, String key) {
        return bundle == null ? null : bundle.getBinder(key);
    }
}
