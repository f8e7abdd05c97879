// Stand-in for the QDAS device-id library: keeps the database path it is given.
package com.qihoo.sdk.qhdeviceid;

public class QHDevice {

    private static String sDataBasePath;

    public static void setDataBasePath(String basePath) {
        sDataBasePath = basePath;
    }
}
