/*
 * Wraps the Category enum listing item kinds such as CONTACT, SMS and IMAGE, plus OTHER and
 * UNKNOWN.
 */
package com.qihoo360.feichuan.business.media.model;

public class CommonInfo {

    public static enum Category {
        CONTACT,
        SMS,
        CALLLOG,
        DOCUMENT,
        IMAGE,
        AUDIO,
        VIDEO,
        APK,
        OTHER,
        UNKNOWN
    }

}
