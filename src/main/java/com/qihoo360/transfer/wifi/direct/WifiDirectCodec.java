package com.qihoo360.transfer.wifi.direct;

import android.os.Build;

/**
 * Wi-Fi Direct 的系统版本要求
 */
public final class WifiDirectCodec {

    /** Wi-Fi Direct（及热点详细状态）自 Android 4.0 起可用 */
    public static final int MIN_SDK_VERSION = Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    /** Android 8.0 上应用无法自己打开热点：开热点后延时检查热点状态，未打开则请用户手动打开 */
    public static final int DELAYED_CHECK_SDK_INT = Build.VERSION_CODES.O;
}
