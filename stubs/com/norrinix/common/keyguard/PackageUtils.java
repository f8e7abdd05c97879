// Stand-in for the Reaper ad SDK's package helper (an ad SDK internal): opens a link in the app that handles it, or an app by its package name.
package com.norrinix.common.keyguard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PackageUtils {
    public static boolean tryOpenUrl(Context context, String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            if (intent.getData() == null && intent.getComponent() == null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens the link, or else the app whose package name it is. */
    public static void openScheme(Context context, String scheme) {
        if (tryOpenUrl(context, scheme)) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(scheme);
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }

    /** True when an installed app opens the link. */
    public static boolean canHandleDeepLink(Context context, String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            return intent.resolveActivity(context.getPackageManager()) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
