/*
 * Plain holder for a charging flag and a battery level, defaulting to false and 0.
 */
package com.qihoo360.transfer.util;

public class BatteryState {
    public boolean isCharging = false;
    public float batteryLevel = 0f;
}
