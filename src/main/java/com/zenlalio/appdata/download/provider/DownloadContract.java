package com.zenlalio.appdata.download.provider;

import android.net.Uri;

/**
 * Names of the SDK's download records.
 */
public final class DownloadContract {
    public static final String AUTHORITY = "com.zenlalio.appdata.download";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/downloads");
}
