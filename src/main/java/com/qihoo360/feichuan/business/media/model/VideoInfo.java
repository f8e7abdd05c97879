/*
 * Holds one video's file and media-store metadata. fromCursor builds it from a media-store Cursor
 * row, and toResponseString writes it out as a BEGIN:VIDEO ... END:VIDEO text block of KEY:value
 * lines. Fields are public and are filled directly, while selected is also reached through
 * isSelected and setSelected. Neither method here sets thumbpath or thumbnail.
 */
package com.qihoo360.feichuan.business.media.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

public class VideoInfo extends FileBaseInfo {

    /**
     * Projection of the thumbnail data column and its video id column from
     * MediaStore.Video.Thumbnails.
     */
    public static final String[] TNUMB_COLUMNS = new String[] {
        MediaStore.Video.Thumbnails.DATA,
        MediaStore.Video.Thumbnails.VIDEO_ID
    };

    public int          id;
    public String       mimeType;
    public long         dateTaken;
    public long         dateAdded;
    public long         dateModified;
    public String       title;
    public long         duration;
    public String       artist;
    public String       album;
    public String       resolution;
    public String       description;
    public String       isprivate;
    public String       tags;
    public String       category;
    public String       language;
    public String       bookmark;
    public String       thumbpath;
    public Bitmap       thumbnail;
    public boolean      selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean bSelect) {
        this.selected = bSelect;
    }

    /**
     * Copies the cursor's current row, so the caller must already have moved it to a valid row;
     * the cursor is neither advanced nor closed here. Each column is looked up by name.
     * getColumnIndex returns -1 for a column missing from the projection, and that field then
     * keeps its default: null for strings, 0 for numbers. Example: a cursor projecting only _ID
     * and DATA gives a VideoInfo with id and filePath set, title null and fileSize 0.
     */
    public static VideoInfo fromCursor(Cursor cursor, ContentResolver mCr, boolean isGetVideoTnumb) {
        int data;
        VideoInfo videoInfo = new VideoInfo();
        data = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
        if (data >= 0) {
            videoInfo.id = cursor.getInt(data); // id
        }

        data = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
        if (data >= 0) {
            videoInfo.filePath = cursor.getString(data); // filePath
        }

        data = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
        if (data >= 0) {
            // DISPLAY_NAME goes into fileName; fileDisplayName is not set here.
            videoInfo.fileName = cursor.getString(data); // fileName
        }

        data = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
        if (data >= 0) {
            videoInfo.fileSize = cursor.getLong(data); // fileSize
        }

        data = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
        if (data >= 0) {
            videoInfo.mimeType = cursor.getString(data); // mimeType
        }

        data = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
        if (data >= 0) {
            videoInfo.dateAdded = cursor.getLong(data); // dateAdded
        }

        data = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);
        if (data >= 0) {
            videoInfo.dateModified = cursor.getLong(data); // dateModified
        }

        data = cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE);
        if (data >= 0) {
            videoInfo.title = cursor.getString(data); // title
        }

        // duration is stored exactly as read, with no unit conversion.
        data = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
        if (data >= 0) {
            videoInfo.duration = cursor.getLong(data); // duration
        }

        data = cursor.getColumnIndex(MediaStore.Video.VideoColumns.ARTIST);
        if (data >= 0) {
            videoInfo.artist = cursor.getString(data); // artist
        }

        data = cursor.getColumnIndex(MediaStore.Video.VideoColumns.ALBUM);
        if (data >= 0) {
            videoInfo.album = cursor.getString(data); // album
        }

        data = cursor.getColumnIndex(MediaStore.Video.VideoColumns.RESOLUTION);
        if (data >= 0) {
            videoInfo.resolution = cursor.getString(data); // RESOLUTION
        }

        data = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DESCRIPTION);
        if (data >= 0) {
            videoInfo.description = cursor.getString(data); // description
        }

        // IS_PRIVATE is read as a string, so isprivate keeps the column's text form rather than a
        // boolean.
        data = cursor.getColumnIndex(MediaStore.Video.VideoColumns.IS_PRIVATE);
        if (data >= 0) {
            videoInfo.isprivate = cursor.getString(data); // isPrivate
        }

        data = cursor.getColumnIndex(MediaStore.Video.VideoColumns.TAGS);
        if (data >= 0) {
            videoInfo.tags = cursor.getString(data); // tags
        }

        data = cursor.getColumnIndex(MediaStore.Video.VideoColumns.CATEGORY);
        if (data >= 0) {
            videoInfo.category = cursor.getString(data); // category
        }

        data = cursor.getColumnIndex(MediaStore.Video.VideoColumns.LANGUAGE);
        if (data >= 0) {
            videoInfo.language = cursor.getString(data); // language
        }

        data = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BOOKMARK);
        if (data >= 0) {
            videoInfo.bookmark = cursor.getString(data); // bookmark
        }

        // dateTaken is read here but is not written out by toResponseString.
        data = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN);
        if (data >= 0) {
            videoInfo.dateTaken = cursor.getLong(data); // dateTaken
        }

        return videoInfo;
    }

    /**
     * Builds one record: BEGIN:VIDEO, then one KEY:value line per field in a fixed order, then
     * END:VIDEO, with every line ending in CRLF. Values are appended raw, and a null string prints
     * as the text null, so a missing title gives TITLE:null. Example: id 7 and filePath
     * /sdcard/a.mp4 start the record with the lines BEGIN:VIDEO, ID:7 and PATH:/sdcard/a.mp4.
     */
    public String toResponseString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BEGIN:VIDEO\r\n");

        sb.append("ID:");
        sb.append(id);
        sb.append("\r\n");

        sb.append("PATH:");
        sb.append(filePath);
        sb.append("\r\n");

        // The DISPLAYNAME key carries fileName, which fromCursor fills from DISPLAY_NAME.
        sb.append("DISPLAYNAME:");
        sb.append(fileName);
        sb.append("\r\n");

        // Numbers print in decimal, and fields that were never read from the cursor print as 0.
        sb.append("SIZE:");
        sb.append(fileSize);
        sb.append("\r\n");

        sb.append("MIMETYPE:");
        sb.append(mimeType);
        sb.append("\r\n");

        sb.append("DATEADDED:");
        sb.append(dateAdded);
        sb.append("\r\n");

        sb.append("DATEMODIFIED:");
        sb.append(dateModified);
        sb.append("\r\n");

        sb.append("TITLE:");
        sb.append(title);
        sb.append("\r\n");

        sb.append("DURATION:");
        sb.append(duration);
        sb.append("\r\n");

        sb.append("ARTIST:");
        sb.append(artist);
        sb.append("\r\n");

        sb.append("ALBUM:");
        sb.append(album);
        sb.append("\r\n");

        sb.append("RESOLUTION:");
        sb.append(resolution);
        sb.append("\r\n");

        sb.append("DESCRIPTION:");
        sb.append(description);
        sb.append("\r\n");

        sb.append("ISPRIVATE:");
        sb.append(isprivate);
        sb.append("\r\n");

        sb.append("TAGS:");
        sb.append(tags);
        sb.append("\r\n");

        sb.append("CATEGORY:");
        sb.append(category);
        sb.append("\r\n");

        // The key is spelled LAGUAGE, and any reader of these records must match that spelling
        // exactly.
        sb.append("LAGUAGE:");
        sb.append(language);
        sb.append("\r\n");

        sb.append("BOOKMARK:");
        sb.append(bookmark);
        sb.append("\r\n");

        // The END line is the last output; dateTaken, thumbpath, thumbnail and selected are not
        // part of the record.
        sb.append("END:VIDEO\r\n");
        return sb.toString();
    }

}
