/*
 * Holds one permission row's icon resource, title and description. Equality and hash code use only
 * the title, and PermissionDef relies on that to drop repeated infos from its info list.
 */
package com.qihoo360.transfer.permission;

import android.text.TextUtils;

public class PermissionInfo {

    private int drawableResId;
    private String title;
    private String desc;

    public PermissionInfo(int drawableResId, String title, String desc) {
        this.drawableResId = drawableResId;
        this.title = title;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDrawableResId(int drawableResId) {
        this.drawableResId = drawableResId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        PermissionInfo that = (PermissionInfo) obj;
        // TextUtils.equals counts two null titles as equal, and the icon and description are
        // ignored.
        return TextUtils.equals(title, that.title);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null title hashes to 0, and equal titles give equal hashes.
        return title != null ? title.hashCode() : 0;
    }
}
