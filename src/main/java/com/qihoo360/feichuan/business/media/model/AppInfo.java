/*
 * App entry with icon, package, version and sort-index fields plus a selection flag, built on the
 * shared file fields.
 */
package com.qihoo360.feichuan.business.media.model;

import android.graphics.drawable.Drawable;

public class AppInfo extends FileBaseInfo {

    public long             id;
    public Drawable         appIcon;
    public String           index;
    public boolean          indexHanzi;
    public String           pkgName;
    public String           versionName;
    public int              versionCode;
    public boolean          selected;

    /**
     * FileBaseInfo declares no toString, so this returns Object's default class-name-and-hash
     * text.
     */
    public String toFileJsonString() {
        return super.toString();
    }

}
