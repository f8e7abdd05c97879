// Stand-in for the Reaper ad SDK's config store (the ad platform's config server can't be had): no update succeeds, so no position or source is configured.
package com.norrinix.config;

import android.content.Context;

import com.norrinix.wrapper.AdConfigResult;

import java.util.Collections;
import java.util.List;

public class ReaperConfigManager {

    public static AdConfigResult updateConfig(Context context) {
        return new AdConfigResult(false, "config server unavailable");
    }

    public static ReaperAdvPos getReaperAdvPos(Context context, String posId) {
        return null;
    }

    public static List<ReaperAdSense> getReaperAdSenses(Context context, String posId) {
        return Collections.emptyList();
    }
}
