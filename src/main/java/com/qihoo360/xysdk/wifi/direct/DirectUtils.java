/*
 * Static switches and string helpers for the Wi-Fi Direct connection path: needDirect chooses
 * between that path and hotspot switching, a static flag records whether direct mode is on, and
 * instance methods build and parse a QR payload of the form _S:name_P:password.
 */
package com.qihoo360.xysdk.wifi.direct;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.Utils;

public class DirectUtils {
    private static final String TAG = "DirectUtils";

    /**
     * API level 25, the same threshold as N_MR1 in hotspot control.
     */
    public static final int Android_v7 = 25;

    private static boolean directSwitch = false;

    private static final String sTitle = "_S:";
    private static final String pTitle = "_P:";

    /**
     * 是否需要wifi direct还是原先切换方式
     */

    public static boolean needDirect() {
        // Direct is chosen only on API level 25 or higher, when Utils.getApFlag() is false and
        // WifiManager has no setLocalOnlyHotspotConfig method; if that method exists, hotspot
        // switching is used instead.
        boolean needDirect = true;
        if (Build.VERSION.SDK_INT < Android_v7) {
            needDirect = false;
        } else if (Utils.getApFlag()) {
            needDirect = false;
        } else {
            try {
                WifiManager wifiManager = (WifiManager) TransferApplication.getInstance()
                        .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // The lookup only probes for the method; reaching the next line means it exists.
                wifiManager.getClass().getMethod("setLocalOnlyHotspotConfig", WifiConfiguration.class);
                needDirect = false;
            } catch (Throwable th) {
                Log.e(TAG, "[turnOnHotspot][Throwable]" + th);
                if (Build.VERSION.SDK_INT < Android_v7) {
                    needDirect = false;
                } else {
                    needDirect = true;
                }

            }
        }
        return needDirect;
    }

    public static boolean isVersion7() {
        boolean isVersion7 = false;
        if (Build.VERSION.SDK_INT >= Android_v7) {
            isVersion7 = true;
        }
        return isVersion7;
    }


    public static boolean getCreatGPResult() {
        return WifiDirectCenter.getInstance().createGpResult;
    }


    public static void setDirectSwitch(boolean status) {
        directSwitch = status;
    }

    public static boolean isOpenDirect() {
        return directSwitch;
    }

    public String createSecQRStr(String circleName, String passwd) {
        // For circle Room and password 123 this yields _S:Room_P:123.
        return sTitle + circleName + pTitle + passwd;
    }

    public String getQRCircleName(String QRStr) {
        String circleName = "";
        try {
            int sIndex = QRStr.indexOf(sTitle);
            int pIndex = QRStr.indexOf(pTitle);
            // With _S:Room_P:123 the indexes are 0 and 7, giving Room; if _P: is missing the
            // substring throws and the empty string is returned, and a name containing _P: is cut
            // at its first occurrence.
            circleName = QRStr.substring(sIndex + sTitle.length(), pIndex);

        } catch (Exception e) {

        }
        return circleName;
    }

    public String getQRCirclePwd(String QRStr) {
        String circelPwd = "";
        try {
            int sIndex = QRStr.indexOf(sTitle);
            int pIndex = QRStr.indexOf(pTitle);
            // Without "_P:", indexOf gives -1, and the result stays "".
            if (pIndex >= 0) {
                circelPwd = QRStr.substring(pIndex + pTitle.length(), QRStr.length());
            }

        } catch (Exception e) {

        }
        return circelPwd;
    }

    public static String getP2pCircleName(String waitFor) {
        String circleName = "";
        try {
            int fcIndex = waitFor.indexOf("FC_");
            // Skips six characters from the start of FC_, so xxFC_abcName_Tail leaves Name_Tail
            // and yields Name Tail; with no further underscore the substring throws and the empty
            // string is returned.
            String rest = waitFor.substring(fcIndex + 6, waitFor.length());
            int sepIndex = rest.indexOf("_");

            circleName = rest.substring(0, sepIndex) + " " + rest.substring(sepIndex + 1, rest.length());

        } catch (Exception e) {

        }
        return circleName;
    }
}
