package com.qihoo360.filebrowser.netdisk.bitmaputil;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
