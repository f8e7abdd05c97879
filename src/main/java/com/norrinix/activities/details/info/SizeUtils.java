/*
 * Converts between bytes and binary megabytes of 1024 × 1024 bytes.
 */
package com.norrinix.activities.details.info;

public class SizeUtils {
    private static final long BYTES_PER_MB_LONG = 1024 * 1024;
    private static final double BYTES_PER_MB = 1024.00 * 1024.00;

    public static double bytesToMb(long bytes) {
        return bytes / BYTES_PER_MB;
    }

    public static long mbToBytes(int mb) {
        // mb is widened to long before multiplying, so large values don't overflow int.
        return mb * BYTES_PER_MB_LONG;
    }
}
