/*
 * Enables hardware acceleration on a window by reading
 * WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED through reflection instead of referencing
 * it directly. loadHardwareFlag does the lookup at most once: it sets checked first, stores the
 * flag and the supported result in static fields, and later calls just return supported.
 * enableHardwareAcceleration needs a non-null window and a successful lookup, and then sets that
 * bit. Missing classes or fields, access errors and any other Throwable make the lookup report
 * false, and they are logged only when debugging is on.
 */
package com.qihoo360.transfer.util;

import android.view.Window;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class HardwareAccelerationUtils {

	private static final boolean debugLogEnabled = DebugConfig.DEBUG;
	private static final boolean verboseLogEnabled = DebugConfig.DEBUG;
	/**
	 * Set at the start of the first lookup, so a failed lookup is never retried.
	 */
	public static boolean checked = false;
	/**
	 * True only after the flag value was read successfully.
	 */
	public static boolean supported = false;
	/**
	 * Holds the reflected flag value; it stays 0 until the lookup succeeds.
	 */
	public static int hardwareAccelerationFlag = 0;

	private static boolean fieldChecked = false;
	@SuppressWarnings("rawtypes")
	private static Class windowParamsClass = null;

	private static boolean methodChecked = false;
	private static Method getWindowFlagsMethod = null;

	/**
	 * Synchronized so concurrent first calls can't both run the reflection or see checked set
	 * before the result is stored.
	 */
	private static synchronized boolean loadHardwareFlag() {
		if (!checked) {
			checked = true;
			@SuppressWarnings("rawtypes")
			Class cls = null;
			try {
				cls = Class.forName("android.view.WindowManager$LayoutParams");
			} catch (ClassNotFoundException cna) {
				if (verboseLogEnabled) {
					Log.e("HardwareAccelerationUtils", cna.getMessage(), cna);
				}
			} catch (Throwable ex) {
				if (verboseLogEnabled) {
					Log.e("HardwareAccelerationUtils", ex.getMessage(), ex);
				}
			}
			if (cls == null)
				return false;
			Field field = null;
			try {
				field = cls.getField("FLAG_HARDWARE_ACCELERATED");
			} catch (SecurityException se) {
				if (verboseLogEnabled) {
					Log.e("HardwareAccelerationUtils", se.getMessage(), se);
				}
			} catch (NoSuchFieldException nsfe) {
				if (verboseLogEnabled) {
					Log.e("HardwareAccelerationUtils", nsfe.getMessage(), nsfe);
				}
			} catch (Throwable ex) {
				if (verboseLogEnabled) {
					Log.e("HardwareAccelerationUtils", ex.getMessage(), ex);
				}
			}
			if (field == null)
				return false;
			try {
				// The field is static, so getInt takes a null receiver.
				hardwareAccelerationFlag = field.getInt(null);
				supported = true;
			} catch (IllegalArgumentException iae) {
				if (verboseLogEnabled) {
					Log.e("HardwareAccelerationUtils", iae.getMessage(), iae);
				}
			} catch (IllegalAccessException iae) {
				if (verboseLogEnabled) {
					Log.e("HardwareAccelerationUtils", iae.getMessage(), iae);
				}
			} catch (Throwable ex) {
				if (verboseLogEnabled) {
					Log.e("HardwareAccelerationUtils", ex.getMessage(), ex);
				}
			}
		}
		return supported;
	}

	public static boolean enableHardwareAcceleration(Window window) {
		boolean success = false;
		// The lookup runs only for a non-null window, so a null window never triggers it.
		if (window != null && loadHardwareFlag()) {
			// The flag is passed as both value and mask, so only that bit is set and other window
			// flags are left unchanged.
			window.setFlags(hardwareAccelerationFlag,
					hardwareAccelerationFlag);
			success = true;
		}
		return success;
	}

	private static boolean setFlagsChecked = false;
	private static Method setHardwareFlagMethod = null;

}
