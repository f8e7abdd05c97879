package com.talrobex.recycle.utils;

/**
 * Values shared across the recycle code for the life of the process.
 */
public final class Global {
    /** CPU platform text, filled in by CpuInfoUtil. */
    public static String cpuPlatform = "";

    private Global() {
    }
}
