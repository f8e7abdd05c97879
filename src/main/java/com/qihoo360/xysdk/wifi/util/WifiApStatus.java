package com.qihoo360.xysdk.wifi.util;

/**
 * Ordinals follow declaration order, so reordering changes any ordinal-based comparison.
 */
public enum WifiApStatus {
	ENABLING, ENABLED, DISABLING, DISABLED, UNKNOWN
}
