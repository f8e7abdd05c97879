package com.qihoo360.filebrowser.netdisk.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音（用于按名称排序、检索）
 */
public class CharacterParser {
    private static CharacterParser sInstance;
    private final HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized CharacterParser getInstance() {
        if (sInstance == null) {
            sInstance = new CharacterParser();
        }
        return sInstance;
    }

    /** 汉字换成拼音，其他字符原样保留 */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String[] py = null;
            if (isHanzi(c)) {
                try {
                    py = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
                } catch (Exception e) {
                    py = null;
                }
            }
            if (py != null && py.length > 0) {
                sb.append(py[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** 首字符类型：0 其他，1 字母，2 汉字 */
    public int getCharType(String str) {
        if (str == null || str.length() == 0) {
            return 0;
        }
        char c = str.charAt(0);
        if (isHanzi(c)) {
            return 2;
        }
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return 1;
        }
        return 0;
    }

    private static boolean isHanzi(char c) {
        return c >= 0x4e00 && c <= 0x9fa5;
    }
}
