/*
 * Builds the version name from the three number constants, adding the pre-release suffix while the
 * config fetcher's server test mode flag is set.
 */
package com.norrinix.version;

import com.norrinix.config.ReaperConfigFetcher;

public class VersionInfo {

    public static final int MAJOR_VERSION = 2;
    public static final int MINOR_VERSION = 2;
    public static final int PATCH_VERSION = 3;

    public static final String PRE_RELEASE_SUFFIX = "-beta";

    public static String getVersionName() {
        // With the current constants this gives "2.2.3", or "2.2.3-beta" in test mode.
        String result = MAJOR_VERSION + "." + MINOR_VERSION + "." + PATCH_VERSION;
        if (ReaperConfigFetcher.SERVER_TEST_MODE && PRE_RELEASE_SUFFIX != null) {
            result += PRE_RELEASE_SUFFIX;
        }

        return result;
    }

    public static boolean isEnabled() {
        return true;
    }
}
