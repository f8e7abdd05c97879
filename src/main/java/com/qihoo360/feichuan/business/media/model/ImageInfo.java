/*
 * Image entry with media id, thumbnail path, title, MIME type, date taken, a selection flag and
 * its album's id and name.
 */
package com.qihoo360.feichuan.business.media.model;

public class ImageInfo extends FileBaseInfo {
    public long id;
    public String thumbnail_path;
    public String title;
    public String mimeType;
    public long dateTaken;

    public boolean selected;
    public long albumInfoId;
    public String albumName;

}
