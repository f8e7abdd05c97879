package com.dalrira.android.common.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device id on a phone that has no telephony id and no stored id yet.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {

    @Test
    public void placeholderMacGivesWayToAndroidId() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's Wi-Fi answers the fixed 02:00:00:00:00:00 that newer systems give every app.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        assertEquals("a1b2c3d4e5f6", SystemUtils.getDeviceId(context));
    }
}
