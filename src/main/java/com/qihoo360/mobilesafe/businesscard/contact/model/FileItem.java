/*
 * Plain data holder for a generic file entry with public fields, used as a MediaEntry with a
 * selection flag and rendered to JSON.
 */
package com.qihoo360.mobilesafe.businesscard.contact.model;

import com.qihoo360.mobilesafe.businesscard.model2.AbstractMediaItem;
import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;

import net.minidev.json.JSONObject;

public final class FileItem extends AbstractMediaItem implements MediaEntry {
    public long id;
    public String title;
    public long size;
    public String path;
    public String type;
    public String location;
    public String data;
    public String duration;
    public String displayName;
    public String addedDate;
    /**
     * Public as well as behind setSelected and isSelected, so it can be changed directly without
     * the accessors.
     */
    public boolean selected;
    
    @Override
    public final String toJson() {
        JSONObject jsonmap = new JSONObject();
        jsonmap.put("id", id);
        jsonmap.put("title", title != null ? title : "");
        jsonmap.put("size", size);
        jsonmap.put("path", path != null ? path : "");
        jsonmap.put("type", type != null ? type : "");
        jsonmap.put("location", location != null ? location : "");
        jsonmap.put("data", data != null ? data : "");
        jsonmap.put("duration", duration != null ? duration : "");
        jsonmap.put("displayName", displayName != null ? displayName : "");
        jsonmap.put("addedDate", addedDate != null ? addedDate : "");
        jsonmap.put("name", title != null ? title : "");
        return jsonmap.toJSONString();
    }
    
    @Override
    public final void setSelected(boolean flag) {
        selected = flag;
    }
    
    @Override
    public final boolean isSelected() {
        return selected;
    }
    
    @Override
    public final long getSize() {
        return size;
    }
    
    @Override
    public final String getPath() {
        return path;
    }
}
