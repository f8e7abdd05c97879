/*
 * Converts dp to pixels using display metrics fetched once from the app context and cached in a
 * static field.
 */
package cn.dorrorex.appstore.open.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayUtils {
    public static DisplayMetrics metrics = null;

    public static int dpToPx(float dp) {
        DisplayMetrics metrics = getMetrics();
        // Adding 0.5 before truncating rounds positive values: density 2.0 and 10.3 dp give 21.1,
        // so 21.
        return (int) (metrics.density * dp + 0.5f);
    }

    public static DisplayMetrics getMetrics() {
        if (null == metrics) {
            Context context = AppContext.getContext();
            Resources r = context.getResources();
            metrics = r.getDisplayMetrics();
        }

        return metrics;
    }
}
