// Stand-in for the phone maker's OS service (private "safe space"); this device has none.
package com.dalrira.android.content.aps;

public interface IApsManager {
    boolean isPackageInSafeSpace(String packageName) throws Exception;
}
