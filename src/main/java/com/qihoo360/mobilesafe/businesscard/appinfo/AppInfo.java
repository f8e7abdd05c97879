/*
 * A plain holder of public fields describing one application package, exposed to the media model
 * through MediaEntry. The size it reports is appSize and its path is the label field. toJson
 * serializes only the eight fields that toMap copies into a JSONObject. Selection is kept in a
 * private flag that is separate from the public selected field.
 */
package com.qihoo360.mobilesafe.businesscard.appinfo;

import android.graphics.drawable.Drawable;

import net.minidev.json.JSONObject;

import com.qihoo360.mobilesafe.businesscard.model2.AbstractMediaItem;
import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;

import java.util.ArrayList;
import java.util.List;

public final class AppInfo extends AbstractMediaItem implements MediaEntry {
    public String appName; // 应用程序名称
    public String packageName; // 包名
    public int versionCode; // 版本号
    public String versionName; // 版本名称
    public long dataSize;
    public long appSize;
    public String sourceDir;
    public String iconPath;
    public String label;
    public int flags;
    public String description;
    public String category;
    public long updateTime; // 修改时间
    public boolean installed; // 是否安装
    private boolean checked;
    public List items = new ArrayList();
    public int count = 0;
    public boolean visible = true; // 是否可见,默认可见
    public int status = 0;
    public int sortOrder = 0; // 排序权重
    public int uid;
    public boolean system = false;
    public String nativeLibDir;
    public boolean hasSdcardData = false;
    public String sdcardDataPath = null;
    public Drawable icon = null;

    public boolean selected = false;

    @Override
    public String getPath() {
        // The path is whatever label holds, not sourceDir or iconPath, so it is null until label
        // is assigned.
        return label;
    }

    /**
     * Null name, package, version name and SD-card path become empty strings, but sourceDir goes
     * in as it is and may be null. The keys mix case ("versioncode" beside "versionName"), so any
     * reader must match them exactly.
     */
    public JSONObject toMap() {
        JSONObject result = new JSONObject();
        result.put("appname", (appName != null ? appName : ""));
        result.put("packagename", (packageName != null ? packageName : ""));
        result.put("versioncode", versionCode);
        result.put("versionName", (versionName != null ? versionName : ""));
        result.put("appSize", appSize);
        result.put("sourceDir", sourceDir);
        result.put("hasSdcardData", hasSdcardData);
        result.put("sdcardDataPath", sdcardDataPath == null ? "" : sdcardDataPath);

        return result;
    }

    @Override
    public String toJson() {
        JSONObject o = toMap();
        return o.toJSONString();
    }

    @Override
    public long getSize() {
        return appSize;
    }

    @Override
    public void setSelected(boolean flag) {
        // Only the private checked field changes here; the public selected field is neither read
        // nor written by setSelected or isSelected.
        checked = flag;
    }

    @Override
    public boolean isSelected() {
        return checked;
    }
}
