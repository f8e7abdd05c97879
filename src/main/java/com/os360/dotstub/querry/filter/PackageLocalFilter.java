package com.os360.dotstub.querry.filter;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Filters recommended apps that are already installed on this phone.
 */
public class PackageLocalFilter {
    private final Context context;

    public PackageLocalFilter(Context context) {
        this.context = context;
    }

    /** true: the package is installed, so it is filtered out of the list. */
    public boolean doFilter(String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
