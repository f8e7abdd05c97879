package com.qihoo360.transfer.util;

import android.annotation.SuppressLint;
import android.util.Log;

/**
 * Suppresses the lint warning on long log tags. The dd/ee/ii/vv/ww methods build tags at runtime.
 */
@SuppressLint("LongLogTag")
public class Logger2 {
    /**
     * Read once, when the class loads, from the "QK_Transfer" tag rather than from LOG_TAG. setTag
     * does not re-evaluate it. While it is false, every method here logs nothing, errors included.
     * It is public and mutable, so it can be switched at runtime.
     */
    public static boolean DBG = Log.isLoggable("QK_Transfer", Log.VERBOSE);
    public static String LOG_TAG = "QK_Transfer";

    /**
     * Send a {@link Log#DEBUG} log message.
     *
     * @param scope A scope tag to associate with the message (abc).
     * @param msg   The message you would like logged (xyz)
     */
    public static void d(String scope, String msg) {
        // The scope goes into the message, not the tag. For example, scope "Net" logs "[Net] msg"
        // under LOG_TAG.
        if (DBG) Log.d(LOG_TAG, "[" + scope + "] " + msg);
    }

    /**
     * Send a {@link Log#DEBUG} log message with the process and thread ids.
     *
     * @param tag The message tag (TAG).
     * @param msg The message you would like logged (xyz)
     */
    public static void dd(String tag, String msg) {
        // The doubled-letter variants put the caller's tag into the log tag and prefix the message
        // with the pid and thread id. For example, tag "Net" yields the tag "[QK_Transfer][Net]"
        // and a message starting "[Pid:1234][Tid:2] ".
        if (DBG)
            Log.d("[" + LOG_TAG + "][" + tag + "]", "[Pid:" + android.os.Process.myPid() + "][Tid:" + Thread.currentThread().getId() +
                    "] " + msg);
    }

    /**
     * Send a {@link Log#ERROR} log message.
     *
     * @param scope A scope tag to associate with the message (abc).
     * @param msg   The message you would like logged (xyz)
     */
    public static void e(String scope, String msg) {
        if (DBG) Log.e(LOG_TAG, "[" + scope + "] " + msg);
    }

    /**
     * Send a {@link Log#ERROR} log message with the process and thread ids.
     *
     * @param tag The message tag (TAG).
     * @param msg The message you would like logged (xyz)
     */
    public static void ee(String tag, String msg) {
        if (DBG)
            Log.e("[" + LOG_TAG + "][" + tag + "]", "[Pid:" + android.os.Process.myPid() + "][Tid:" + Thread.currentThread().getId() +
                    "] " + msg);
    }

    /**
     * Send an {@link Log#INFO} log message.
     *
     * @param scope A scope tag to associate with the message (abc).
     * @param msg   The message you would like logged (xyz)
     */
    public static void i(String scope, String msg) {
        if (DBG) Log.i(LOG_TAG, "[" + scope + "] " + msg);
    }

    /**
     * Send an {@link Log#INFO} log message with the process and thread ids.
     *
     * @param tag The message tag (TAG).
     * @param msg The message you would like logged (xyz)
     */
    public static void ii(String tag, String msg) {
        if (DBG)
            Log.i("[" + LOG_TAG + "][" + tag + "]", "[Pid:" + android.os.Process.myPid() + "][Tid:" + Thread.currentThread().getId() +
                    "] " + msg);
    }

    /**
     * Affects every later message in the process. It does not change DBG.
     */
    public static void setTag(String tag) {
        LOG_TAG = tag;
    }

    /**
     * Send a {@link Log#VERBOSE} log message.
     *
     * @param scope A scope tag to associate with the message (abc).
     * @param msg   The message you would like logged (xyz)
     */
    public static void v(String scope, String msg) {
        if (DBG) Log.v(LOG_TAG, "[" + scope + "] " + msg);
    }

    /**
     * Send a {@link Log#VERBOSE} log message with the process and thread ids.
     *
     * @param tag The message tag (TAG).
     * @param msg The message you would like logged (xyz)
     */
    public static void vv(String tag, String msg) {
        if (DBG)
            Log.v("[" + LOG_TAG + "][" + tag + "]", "[Pid:" + android.os.Process.myPid() + "][Tid:" + Thread.currentThread().getId() +
                    "] " + msg);
    }

    /**
     * Send a {@link Log#WARN} log message.
     *
     * @param scope A scope tag to associate with the message (abc).
     * @param msg   The message you would like logged (xyz)
     */
    public static void w(String scope, String msg) {
        if (DBG) Log.w(LOG_TAG, "[" + scope + "] " + msg);
    }

    /**
     * Send a {@link Log#WARN} log message with the process and thread ids.
     *
     * @param tag The message tag (TAG).
     * @param msg The message you would like logged (xyz)
     */
    public static void ww(String tag, String msg) {
        if (DBG)
            Log.w("[" + LOG_TAG + "][" + tag + "]", "[Pid:" + android.os.Process.myPid() + "][Tid:" + Thread.currentThread().getId() +
                    "] " + msg);
    }

}
