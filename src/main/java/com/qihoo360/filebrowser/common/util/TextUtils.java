/*
 * Null-tolerant string helpers: an equality test that treats two nulls as equal, and emptiness
 * checks for one string or many.
 */
package com.qihoo360.filebrowser.common.util;

/**
 * 常用的String工具方法
 */

public class TextUtils {

    /**
     * 比较两个字符串是否相等，两者都为null时也视为相等
     * @param str1
     * @param str2
     * @return
     */
    public static boolean equal(String str1, String str2) {
        boolean result = false;
        if (str1 == null && str2 == null) {
            result = true;
        } else if (str1 == null && str2 != null) {
            result = false;
        } else if (str1 != null && str2 == null) {
            result = false;
        } else {
            if(str1!=null&&str2!=null)
            {
                result = str1.equals(str2);
            }
        }
        return result;
    }

    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(String str){
        // Only null or length 0 counts as empty; a string of spaces is not empty.
        if(str == null || str.length() <= 0)
            return true;
        return false;
    }

    /**
     * 判断传入的字符串中是否有空字符串
     * @param str 字符串
     * @return 有空字符串返回true;否则返回false
     */
    public static boolean isEmpty(String... str){
        // Returns true at the first null or zero-length element. With no arguments the loop never
        // runs and the result is false.
        boolean flag = false;
        for (int i = 0;i < str.length;i++){
            if(isEmpty(str[i])) {
                flag = true;
                break;
            }
        }
        return flag;
    }
}
