package com.qihoo360.transfer.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：检查、申请、解析申请结果、跳转到应用设置页
 */
public class PermissionUtils {

    /**
     * 启动时需要的全部权限
     */
    public static final String[] PERMISSIONS = new String[] { Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_SMS,
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

    public interface PermissionRequestSuccessCallBack {
        /**
         * 申请的权限都已授予
         */
        void onHasPermission();
    }

    public interface PermissionCheckCallBack {
        /**
         * 申请的权限都已授予
         */
        void onHasPermission();

        /**
         * 有权限被拒绝，还可以再次申请
         */
        void onUserHasAlreadyTurnedDown(String... permission);

        /**
         * 有权限被拒绝并勾选了“不再询问”
         */
        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    public static boolean checkPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 全部授予才返回 true
     */
    public static boolean checkIsAllAllow(Context context, String[] permissions) {
        return checkMorePermissions(context, permissions).isEmpty();
    }

    /**
     * 返回还没有授予的权限
     */
    public static List<String> checkMorePermissions(Context context, String[] permissions) {
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                permissionList.add(permission);
            }
        }
        return permissionList;
    }

    /**
     * 只申请还没有授予的权限；全部已授予时回调 callBack（可为 null）
     */
    public static void checkAndRequestMorePermissions(Context context, String[] permissions, int requestCode,
                                                      PermissionRequestSuccessCallBack callBack) {
        List<String> permissionList = checkMorePermissions(context, permissions);
        if (permissionList.isEmpty()) {
            if (callBack != null) {
                callBack.onHasPermission();
            }
        } else {
            requestMorePermissions(context, permissionList, requestCode);
        }
    }

    public static void requestMorePermissions(Context context, List<String> permissionList, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context instanceof Activity) {
            ((Activity) context).requestPermissions(permissionList.toArray(new String[permissionList.size()]), requestCode);
        }
    }

    /**
     * 在 onRequestPermissionsResult 里调用：按当前授予状态回调
     */
    public static void onRequestMorePermissionsResult(Activity activity, String[] permissions, PermissionCheckCallBack callback) {
        List<String> deniedList = new ArrayList<>();
        List<String> dontAskList = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermission(activity, permission)) {
                deniedList.add(permission);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !activity.shouldShowRequestPermissionRationale(permission)) {
                    dontAskList.add(permission);
                }
            }
        }
        if (deniedList.isEmpty()) {
            callback.onHasPermission();
        } else if (!dontAskList.isEmpty()) {
            callback.onUserHasAlreadyTurnedDownAndDontAsk(dontAskList.toArray(new String[dontAskList.size()]));
        } else {
            callback.onUserHasAlreadyTurnedDown(deniedList.toArray(new String[deniedList.size()]));
        }
    }

    /**
     * 打开本应用的设置详情页
     */
    public static void toAppSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
