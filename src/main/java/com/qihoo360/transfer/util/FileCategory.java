/*
 * Kinds of transferable data; FileTypeMap assigns one of them to each known extension and returns
 * UNKNOWN otherwise.
 */
package com.qihoo360.transfer.util;

public enum FileCategory {

CONTACT, SMS, CALLLOG, DOCUMENT, IMAGE, AUDIO, VIDEO, APK, OTHER, UNKNOWN}
