/*
 * Holds one image's metadata in public fields and renders it as JSON or as a BEGIN:IMAGE CRLF text
 * block, with a selection flag for MediaEntry.
 */
package com.qihoo360.mobilesafe.businesscard.contact.model;

import android.text.TextUtils;

import com.qihoo360.mobilesafe.businesscard.model2.AbstractMediaItem;
import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;

import net.minidev.json.JSONObject;

public final class ImageItem  extends AbstractMediaItem implements MediaEntry {
    public long id;
    public String path;
    public long size;
    public String name;
    public String mimeType;
    /**
     * Written by neither toJson nor toString, so it appears in neither output.
     */
    public long dateTaken;
    public String title;
    public long dateAdded;
    public long dateModified;
    public String description;
    public int orientation;
    /**
     * Written only by toString, and only when non-empty; toJson leaves it out.
     */
    public String thumbnail;
    public boolean selected;
    
    @Override
    public final String toJson() {
        JSONObject jsonmap = new JSONObject();
        jsonmap.put("id", id);
        jsonmap.put("path", path != null ? path : "");
        jsonmap.put("size", size);
        jsonmap.put("name", name != null ? name : "");
        jsonmap.put("mimeType", mimeType != null ? mimeType : "");
        jsonmap.put("title", title != null ? title : "");
        jsonmap.put("dateAdded", dateAdded);
        jsonmap.put("dateModified", dateModified);
        jsonmap.put("description", description != null ? description : "");
        jsonmap.put("orientation", orientation);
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
    
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BEGIN:IMAGE\r\n");
        builder.append("ID:").append(id).append("\r\n");
        builder.append("PATH:").append(path).append("\r\n");
        builder.append("SIZE:").append(size).append("\r\n");
        builder.append("NAME:").append(name).append("\r\n");
        builder.append("MIMETYPE:").append(mimeType).append("\r\n");
        builder.append("TITLE:").append(title).append("\r\n");
        builder.append("DATEADDED:").append(dateAdded).append("\r\n");
        builder.append("DATEMODIFIED:").append(dateModified).append("\r\n");
        builder.append("DESCRIPTION:").append(description).append("\r\n");
        builder.append("ORIENTATION:").append(orientation).append("\r\n");
        if (!TextUtils.isEmpty(thumbnail)) {
            builder.append("THUMBNAIL:").append(thumbnail).append("\r\n");
        }
        builder.append("END:IMAGE\r\n");
        return builder.toString();
    }
}
