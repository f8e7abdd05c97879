// Stand-in for the phone maker's OS service (private "safe space"); this device has none, so no app is in it.
package com.dalrira.android.content.aps;

public class ApsManager implements IApsManager {
    private static final ApsManager DEFAULT = new ApsManager();

    public static IApsManager getDefault() {
        return DEFAULT;
    }

    @Override
    public boolean isPackageInSafeSpace(String packageName) {
        return false;
    }
}
