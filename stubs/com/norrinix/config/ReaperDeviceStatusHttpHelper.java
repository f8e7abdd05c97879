// Stand-in for the Reaper ad SDK's device status query (the ad platform's server can't be had): the status is unknown.
package com.norrinix.config;

import android.content.Context;

public class ReaperDeviceStatusHttpHelper {

    public static ReaperDeviceStatus getDeviceStatus(Context context) {
        return null;
    }
}
