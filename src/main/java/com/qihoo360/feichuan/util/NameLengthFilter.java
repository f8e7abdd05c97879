package com.qihoo360.feichuan.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Caps a nickname at maxLength units, where a Chinese character takes two units and any other
 * character one.
 */
public class NameLengthFilter implements InputFilter {
    private final int maxLength;

    public NameLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    private static int units(CharSequence s, int start, int end) {
        int n = 0;
        for (int i = start; i < end; i++) {
            char c = s.charAt(i);
            n += (c >= 0x4e00 && c <= 0x9fa5) ? 2 : 1;
        }
        return n;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int kept = units(dest, 0, dest.length()) - units(dest, dstart, dend);
        int room = maxLength - kept;
        if (room <= 0) {
            return "";
        }
        int used = 0;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            int u = (c >= 0x4e00 && c <= 0x9fa5) ? 2 : 1;
            if (used + u > room) {
                return source.subSequence(start, i);
            }
            used += u;
        }
        return null;
    }
}
