/*
 * Reports whether a state value occurs in the given array; a null array yields false.
 */
package com.dalrira.android.widget.drawble;

/**
 * 控件状态判断
 */
public class ViewUtil {

    public static boolean hasState(int[] states, int state) {
        if (states == null) {
            return false;
        }
        for (int s : states) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }
}
