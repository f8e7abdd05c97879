/*
 * Holds a document's name, path, extension, size and modification time, built from a MediaStore
 * file cursor row or set through setters, and renders it as JSON or as a BEGIN:EBOOK text block.
 * fromCursor derives the name from the title plus the path's extension, and the extension from the
 * MIME type, falling back to the path when the type is not one of four known ones. The selected
 * flag backs the MediaEntry selection methods.
 */
package com.qihoo360.mobilesafe.businesscard.contact.model;

import android.database.Cursor;

import com.qihoo360.mobilesafe.businesscard.model2.AbstractMediaItem;
import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;
import com.qihoo360.transfer.util.FileUtils2;

import net.minidev.json.JSONObject;

public final class DocumentItem extends AbstractMediaItem implements MediaEntry {
    private String name;
    private String path;
    private String ext;
    private long size;
    private long updateTime;
    private boolean selected;
    
    @Override
    public final String toJson() {
        JSONObject jsonmap = new JSONObject();
        jsonmap.put("name", name != null ? name : "");
        jsonmap.put("path", path != null ? path : "");
        jsonmap.put("ext", ext != null ? ext : "");
        jsonmap.put("size", size);
        jsonmap.put("updateTime", updateTime);
        return jsonmap.toJSONString();
    }

    public final void setName(String name) {
        this.name = name;
    }
    
    @Override
    public final void setSelected(boolean flag) {
        selected = flag;
    }
    
    public final void setSize(long size) {
        this.size = size;
    }
    
    public final void setPath(String path) {
        this.path = path;
    }
    
    @Override
    public final boolean isSelected() {
        return selected;
    }
    
    public final String getName() {
        return name;
    }

    public final void setExt(String ext) {
        this.ext = ext;
    }
    
    @Override
    public final long getSize() {
        return size;
    }
    
    @Override
    public final String getPath() {
        return path;
    }
    
    public final String getExt() {
        return ext;
    }
    
    /**
     * Sets updateTime to 0, which toJson and toString then write as the modification time.
     */
    public final void resetUpdateTime() {
        updateTime = 0L;
    }

    /**
     * Reads the cursor's current row; name, ext, size and updateTime are each set only when their
     * column is present, so a missing column leaves null or 0.
     */
    public static DocumentItem fromCursor(Cursor cursor) {
        DocumentItem documentitem = new DocumentItem();
        int dataIndex = cursor.getColumnIndex("_data");
        if (dataIndex >= 0) {
            documentitem.path = cursor.getString(dataIndex);
        }
        int titleIndex = cursor.getColumnIndex("title");
        if (titleIndex >= 0) {
            // With both a non-empty path and a title, the name is the title, a dot and whatever
            // FileUtils2.getFileExtension returns for the path; with no path at all, the title is
            // used as it stands and may be null.
            if (documentitem.path != null && documentitem.path.length() > 0 && cursor.getString(titleIndex) != null) {
                documentitem.name = new StringBuilder(String.valueOf(cursor.getString(titleIndex))).append(".").append(FileUtils2.getFileExtension(documentitem.path)).toString();
            } else if (documentitem.path != null && documentitem.path.length() > 0) {
                // No title: the file's own name, as the list reads an extension from the name.
                documentitem.name = FileUtils2.getFileName(documentitem.path);
            } else {
                documentitem.name = cursor.getString(titleIndex);
            }
        }
        int mimeTypeIndex = cursor.getColumnIndex("mime_type");
        if (mimeTypeIndex >= 0) {
            String mimeType = cursor.getString(mimeTypeIndex);
            String typeExt;
            // Only these four exact MIME strings are mapped, and msword maps to word rather than
            // to a file suffix; any other or null type goes to the path fallback.
            if ("text/plain".equals(mimeType)) {
                typeExt = "txt";
            } else if ("application/msword".equals(mimeType)) {
                typeExt = "word";
            } else if ("application/pdf".equals(mimeType)) {
                typeExt = "pdf";
            } else if ("application/vnd.ms-excel".equals(mimeType)) {
                typeExt = "xls";
            } else {
                typeExt = "";
            }
            // 未知类型时取路径中最后一个点之后的部分作为扩展名
            if (typeExt.isEmpty() || typeExt.length() == 0) {
                // Traced: /sdcard/notes.md gives md; a path ending in a dot, or with no dot at
                // all, keeps the whole path as ext; an empty or null path sets ext to that same
                // empty or null value.
                String dataPath = dataIndex >= 0 ? cursor.getString(dataIndex) : null;
                if (dataPath != null && dataPath.length() > 0) {
                    int dot = dataPath.lastIndexOf('.');
                    String suffix = dataPath;
                    if (dot >= 0) {
                        suffix = dataPath;
                        if (dot < -1 + dataPath.length()) {
                            suffix = dataPath.substring(dot + 1);
                        }
                    }
                    documentitem.ext = suffix;
                } else {
                    documentitem.ext = dataPath;
                }
            } else {
                documentitem.ext = typeExt;
            }
        }
        int sizeIndex = cursor.getColumnIndex("_size");
        if (sizeIndex >= 0) {
            documentitem.size = cursor.getLong(sizeIndex);
        }
        int dateModifiedIndex = cursor.getColumnIndex("date_modified");
        if (dateModifiedIndex >= 0) {
            documentitem.updateTime = cursor.getLong(dateModifiedIndex);
        }
        return documentitem;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BEGIN:EBOOK\r\n");
        builder.append("NAME:").append(name).append("\r\n");
        builder.append("EXT:").append(ext).append("\r\n");
        builder.append("PATH:").append(path).append("\r\n");
        builder.append("SIZE:").append(size).append("\r\n");
        builder.append("UPDATETIME:").append(updateTime).append("\r\n");
        builder.append("END:EBOOK\r\n");
        return builder.toString();
    }
}
