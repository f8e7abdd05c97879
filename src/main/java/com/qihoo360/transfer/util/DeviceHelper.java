/*
 * Decides from build brand and manufacturer strings whether the device counts as Xiaomi.
 */
package com.qihoo360.transfer.util;

import android.os.Build;
import android.text.TextUtils;

public class DeviceHelper {
    private static final String XIAOMI = "xiaomi";
    private static final String MI = "mi";

    /**
     * The contains test is case-sensitive, so a brand "MI" fails it while any brand containing
     * lowercase "mi" passes.
     */
    public static boolean isXiaoMi() {
        return XIAOMI.equalsIgnoreCase(Build.BRAND) ||
                XIAOMI.equalsIgnoreCase(Build.MANUFACTURER) ||
                (!TextUtils.isEmpty(Build.BRAND) && Build.BRAND.contains(MI));
    }
}
