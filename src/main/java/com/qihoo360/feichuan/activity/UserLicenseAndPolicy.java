/*
 * Opens the user agreement or the privacy policy in whichever app handles a VIEW intent for its
 * address, picking the Chinese or English page from the device's default locale.
 */
package com.qihoo360.feichuan.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class UserLicenseAndPolicy {

    private static final String TAG = "UserLicenseAndPolicy";

    /**
     * Index 0 is the agreement and 1 the policy in both arrays, so the two arrays must keep the
     * same order.
     */
    private static final String[] DEFAULT_PATH = {
            "http://www.vendor.example/docs/fuwuxieyi_en.html", // 用户协议
            "http://www.vendor.example/docs/baohuzhengce_en.html" // 用户隐私和政策
    };

    private static final String[] CHINESE_DEFAULT_PATH = {
            "http://www.vendor.example/docs/fuwuxieyi.html", // 用户协议
            "http://www.vendor.example/docs/baohuzhengce.html" // 用户隐私和政策
    };

    public static boolean isChineseLocale() {
        // Matches zh_CN, including forms such as zh_CN_#Hans, and bare zh; zh_TW or zh_HK fails
        // every test and gets the English pages.
        return (Locale.getDefault().equals(Locale.CHINA)
                || Locale.getDefault().toString().contains("zh_CN")
                || Locale.getDefault().toString().contains("zh-CN")
                || Locale.getDefault().equals(Locale.CHINESE));
    }

    public static void viewLicenseOrPolicy(Context context, int index) {
        String filepath = null;
        if (isChineseLocale()) {
            // index must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException here,
            // outside the try block.
            filepath = CHINESE_DEFAULT_PATH[index];
        } else {
            filepath = DEFAULT_PATH[index];
        }
        if (TextUtils.isEmpty(filepath)) {
            Log.e(TAG, "view License Or Policy path is null");
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(filepath));
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "Failed to view info : ", e);
        }
    }
}
