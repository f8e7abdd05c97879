/*
 * Converts density-independent pixels to physical pixels and reads the screen width from the
 * context's display metrics.
 */
package com.norrinix.activities.details.info;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 显示工具类
 */
public final class DisplayUtils {

    /**
     * dp 转 px
     */
    public static int dpToPx(Context context, double dp) {
        double scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values: 10 dp at density 2.75 gives 28.
        return (int) (dp * scale + 0.5);
    }

    /**
     * 获取屏幕宽度
     */
    static int getScreenWidth(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.widthPixels;
    }

}
