/*
 * Holds process-wide settings: a debug flag, an 8 KiB default buffer size, the names of temporary
 * export files for contacts, call logs and messages, and a charset name.
 */
package com.qihoo360.transfer.util;

public class TransferAppEnv {
    public static boolean bAppdebug = false; // application global debug flag
    public static final int DEFAULT_BUFFER_SIZE = 8 * 1024;
    public static final String CONTACT_TEMP_FILE = "contactexport";
    public static final String CALLLOG_TEMP_FILE = "calllogexport";
    public static final String MMSSMS_TEMP_FILE = "mmssmsexport.zip";
    public static String CHARSET = "utf-8";
}
