package cn.dorrorex.appstore.open.packages;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The apps installed on the phone, read once off the main thread and looked up by package name.
 */
public class PackageMonitor {
    private final Context context;
    private final Map<String, PackageInfo> packages = new HashMap<String, PackageInfo>();

    public PackageMonitor(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void initInstalledPackages() {
        List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
        synchronized (packages) {
            packages.clear();
            for (PackageInfo pi : list) {
                packages.put(pi.packageName, pi);
            }
        }
    }

    public PackageInfo getPackageInfo(String packageName) {
        synchronized (packages) {
            PackageInfo pi = packages.get(packageName);
            if (pi != null) {
                return pi;
            }
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }
}
