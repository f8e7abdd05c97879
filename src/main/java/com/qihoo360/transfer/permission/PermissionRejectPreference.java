/*
 * Stores one boolean per permission name in a private SharedPreferences file and returns false for
 * names never written. Both getter and setter pairs use the same file and the name as the key, so
 * they read and write the same values.
 */
package com.qihoo360.transfer.permission;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 权限被拒绝的sharePreference
 */

public class PermissionRejectPreference {

    private static final String PERMISSION_REJECT_FILE = "permission_reject_file.xml";

    /**
     * 权限被拒绝不需要可再次请求
     */
    public static boolean isPermissionRejectAndNoRemind(Context context, String permissionName) {
        // A name with no stored value returns false.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PERMISSION_REJECT_FILE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(permissionName, false);
    }

    public static void setPermissionState(Context context, String permissionName, boolean reject) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PERMISSION_REJECT_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(permissionName, reject);
        // apply updates the in-memory value at once and writes it to disk in the background.
        edit.apply();
    }

    /**
     * Same lookup as isPermissionRejectAndNoRemind, so for one name both methods return the same
     * value.
     */
    public static boolean isPhoneStatePermissionReject(Context context, String permissionName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PERMISSION_REJECT_FILE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(permissionName, false);
    }

    public static void setPhoneStatePermission(Context context, String permissionName, boolean reject) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PERMISSION_REJECT_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(permissionName, reject);
        edit.apply();
    }
}
