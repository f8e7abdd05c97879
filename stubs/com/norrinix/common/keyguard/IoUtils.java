// Stand-in for the Reaper ad SDK's stream helper (an ad SDK internal).
package com.norrinix.common.keyguard;

import java.io.Closeable;

public class IoUtils {
    public static void closeQuietly(Closeable... cs) {
        for (Closeable c : cs) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
