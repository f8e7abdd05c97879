package com.qihoo360.filebrowser.netdisk.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. Every message goes out under the single tag "netdisk", and
 * any caller-supplied label or tag becomes part of the message text instead.
 */
public class Logs {
    /**
     * Not final and never changed in this class, so all overloads log while it stays true. Setting
     * it false silences every level at once.
     */
    private static boolean debug = true;
    private static final String APP_NAME = "netdisk";
    private static final String STRING_LEFT_BRACKET = "<";

    private static final String STRING_RIGHT_BRACKET = ">";
    private static final String STRING_SPACE_SIGN = " - ";

    /**
     * 打印bebug调试信息，若调试开关为关，则不打印
     *
     * @param msg
     */
    public static void d(String msg) {
        if (debug) Log.d(APP_NAME, msg);
    }

    /**
     * 打印error错误信息，若调试开关为关，则不打印
     *
     * @param msg
     */
    public static void e(String msg) {
        if (debug) Log.e(APP_NAME, msg);
    }

    /**
     * 打印info信息，若调试开关为关，则不打印
     *
     * @param msg
     */
    public static void i(String msg) {
        if (debug) Log.i(APP_NAME, msg);
    }

    /**
     * 打印routine或详细debug信息，若调试开关为关，则不打印
     *
     * @param msg
     */
    public static void v(String msg) {
        if (debug) Log.v(APP_NAME, msg);
    }

    /**
     * 打印warning提示信息，若调试开关为关，则不打印
     *
     * @param msg
     */
    public static void w(String msg) {
        if (debug) Log.w(APP_NAME, msg);
    }

    /**
     * 打印debug调试信息，若调试开关为关，则不打印
     *
     * @param lable
     * @param msg
     */
    public static void d(int lable, String msg) {
        // An int label is prefixed with " - ", e.g. label 42 and msg "start" log "42 - start".
        if (debug) Log.d(APP_NAME, lable + STRING_SPACE_SIGN + msg);
    }

    /**
     * 打印error错误信息，若调试开关为关，则不打印
     *
     * @param lable
     * @param msg
     */
    public static void e(int lable, String msg) {
        if (debug) Log.e(APP_NAME, lable + STRING_SPACE_SIGN + msg);
    }

    /**
     * 打印info信息，若调试开关为关，则不打印
     *
     * @param lable
     * @param msg
     */
    public static void i(int lable, String msg) {
        if (debug) Log.i(APP_NAME, lable + STRING_SPACE_SIGN + msg);
    }

    /**
     * 打印routine或详细debug信息，若调试开关为关，则不打印
     *
     * @param lable
     * @param msg
     */
    public static void v(int lable, String msg) {
        if (debug) Log.v(APP_NAME, lable + STRING_SPACE_SIGN + msg);
    }

    /**
     * 打印warning提示信息，若调试开关为关，则不打印
     *
     * @param lable
     * @param msg
     */
    public static void w(int lable, String msg) {
        if (debug) Log.w(APP_NAME, lable + STRING_SPACE_SIGN + msg);
    }

    /**
     * 打印debug调试信息，若调试开关为关，则不打印
     *
     * @param lable
     * @param msg
     */
    public static void d(String lable, String msg) {
        // A String label gets the same " - " prefix. A null label or msg is concatenated as the
        // text "null".
        if (debug) Log.d(APP_NAME, lable + STRING_SPACE_SIGN + msg);
    }

    /**
     * 打印error错误信息，若调试开关为关，则不打印
     *
     * @param lable
     * @param msg
     */
    public static void e(String lable, String msg) {
        if (debug) Log.e(APP_NAME, lable + STRING_SPACE_SIGN + msg);
    }

    /**
     * 打印info信息，若调试开关为关，则不打印
     *
     * @param lable
     * @param msg
     */
    public static void i(String lable, String msg) {
        if (debug) Log.i(APP_NAME, lable + STRING_SPACE_SIGN + msg);
    }

    /**
     * 打印routine或详细debug信息，若调试开关为关，则不打印
     *
     * @param lable
     * @param msg
     */
    public static void v(String lable, String msg) {
        if (debug) Log.v(APP_NAME, lable + STRING_SPACE_SIGN + msg);
    }

    /**
     * 打印warning提示信息，若调试开关为关，则不打印
     *
     * @param lable
     * @param msg
     */
    public static void w(String lable, String msg) {
        if (debug) Log.w(APP_NAME, lable + STRING_SPACE_SIGN + msg);
    }

    /**
     * 打印debug调试信息，若调试开关为关，则不打印
     *
     * @param tag
     * @param index
     * @param msg
     */
    public static void d(String tag, int index, String msg) {
        // There are no spaces in this form: tag "Upload", index 3, msg "done" log "Upload<3>done".
        if (debug) Log.d(APP_NAME, tag + STRING_LEFT_BRACKET + index + STRING_RIGHT_BRACKET + msg);
    }

    /**
     * 打印error错误信息，若调试开关为关，则不打印
     *
     * @param tag
     * @param index
     * @param msg
     */
    public static void e(String tag, int index, String msg) {
        if (debug) Log.e(APP_NAME, tag + STRING_LEFT_BRACKET + index + STRING_RIGHT_BRACKET + msg);
    }

    /**
     * 打印info信息，若调试开关为关，则不打印
     *
     * @param tag
     * @param index
     * @param msg
     */
    public static void i(String tag, int index, String msg) {
        if (debug) Log.i(APP_NAME, tag + STRING_LEFT_BRACKET + index + STRING_RIGHT_BRACKET + msg);
    }

    /**
     * 打印routine或详细debug信息，若调试开关为关，则不打印
     *
     * @param tag
     * @param index
     * @param msg
     */
    public static void v(String tag, int index, String msg) {
        if (debug) Log.v(APP_NAME, tag + STRING_LEFT_BRACKET + index + STRING_RIGHT_BRACKET + msg);
    }

    /**
     * 打印warning提示信息，若调试开关为关，则不打印
     *
     * @param tag
     * @param index
     * @param msg
     */
    public static void w(String tag, int index, String msg) {
        if (debug) Log.w(APP_NAME, tag + STRING_LEFT_BRACKET + index + STRING_RIGHT_BRACKET + msg);
    }

}
