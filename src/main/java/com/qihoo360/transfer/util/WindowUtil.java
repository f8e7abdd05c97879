package com.qihoo360.transfer.util;

import android.view.Window;
import android.view.WindowManager;

/**
 * 传输进行中页面的窗口设置。
 */
public final class WindowUtil {

    private WindowUtil() {
    }

    /**
     * 传输过程中保持屏幕常亮，页面关闭时随窗口一起失效。
     */
    public static void setupWindow(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
