// Stand-in for the QDAS analytics SDK configuration: keeps the values it is given.
package com.qihoo.sdk.report;

public class QHConfig {

    private static int sPerformanceLevel;
    private static String sDataBaseName;

    public static void setPerformanceLevel(int performance) {
        sPerformanceLevel = performance;
    }

    public static void setDataBaseName(String name) {
        sDataBaseName = name;
    }
}
