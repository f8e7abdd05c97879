// Stand-in for the Reaper ad SDK's string helper (an ad SDK internal).
package com.norrinix.common.keyguard;

public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
