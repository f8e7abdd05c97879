/*
 * Holds the metadata of one audio file, built either from the current row of a MediaStore audio
 * cursor or from a plain File. fromCursor copies each known column only when the cursor's
 * projection contains it, and fromExFile fills the same fields from the file alone, with fixed
 * defaults where no media data is read. filePath, fileName and fileSize are inherited from
 * FileBaseInfo and assigned directly, while the rest live here. After construction, callers read
 * or change any field through the getters and setters.
 */
package com.qihoo360.feichuan.business.media.model;

import android.database.Cursor;
import android.provider.MediaStore.Audio.Media;

import java.io.File;

public class AudioInfo extends FileBaseInfo {
    private String album;
    private String artist;
    private String bookmark;
    private String composer;
    private long dateAdded;
    private long dateModified;
    private int duration;
    /**
     * No column is read into genreName, so it is set only through setGenreName, and fromExFile
     * sets it to null.
     */
    private String genreName;
    /**
     * For cursor-built objects this is the MediaStore _ID; fromExFile sets it to -2 instead, so
     * that value marks an object made from a File.
     */
    private long id;
    /**
     * The five is* flags are public ints rather than booleans: fromCursor stores whatever int the
     * column holds, while fromExFile writes only 0 or 1.
     */
    public int isAlarm;
    public int isMusic;
    public int isNotification;
    public int isPodcast;
    public int isRingtone;
    private String mimeType;
    private boolean selected = false; // not in DB
    private String title;
    private int track;
    private String year;

    /**
     * Does not move the cursor, so the caller must position it on a row first. getColumnIndex
     * returns -1 for a column missing from the projection; that field is skipped and keeps its
     * default: null for strings, 0 for numbers, false for selected.
     */
    public static AudioInfo fromCursor(Cursor cursor) {
        AudioInfo info = new AudioInfo();
        // columnIndex is reused for every lookup, and each block is independent, so the order of
        // the blocks does not matter.
        int columnIndex = cursor.getColumnIndex(Media._ID);
        if (columnIndex >= 0) {
            info.setId(cursor.getLong(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(Media.DATA);
        if (columnIndex >= 0) {
            info.setFilePath(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(Media.DISPLAY_NAME);
        if (columnIndex >= 0) {
            info.setFileName(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(Media.SIZE);
        if (columnIndex >= 0) {
            info.setFileSize(cursor.getLong(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(Media.MIME_TYPE);
        if (columnIndex >= 0) {
            info.setMimeType(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(Media.DATE_ADDED);
        if (columnIndex >= 0) {
            info.setDateAdded(cursor.getLong(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(Media.DATE_MODIFIED);
        if (columnIndex >= 0) {
            info.setDateModified(cursor.getLong(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(Media.TITLE);
        if (columnIndex >= 0) {
            info.setTitle(cursor.getString(columnIndex));
        }

        // getInt is used for duration, matching the int field.
        columnIndex = cursor.getColumnIndex(Media.DURATION);
        if (columnIndex >= 0) {
            info.setDuration(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(Media.COMPOSER);
        if (columnIndex >= 0) {
            info.setComposer(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(Media.TRACK);
        if (columnIndex >= 0) {
            info.setTrack(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(Media.YEAR);
        if (columnIndex >= 0) {
            info.setYear(cursor.getString(columnIndex));
        }

        // Each flag is copied as the stored int without being reduced to 0 or 1.
        columnIndex = cursor.getColumnIndex(Media.IS_RINGTONE);
        if (columnIndex >= 0) {
            info.setIsRingtone(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(Media.IS_MUSIC);
        if (columnIndex >= 0) {
            info.setIsMusic(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(Media.IS_ALARM);
        if (columnIndex >= 0) {
            info.setIsAlarm(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(Media.IS_NOTIFICATION);
        if (columnIndex >= 0) {
            info.setIsNotification(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(Media.IS_PODCAST);
        if (columnIndex >= 0) {
            info.setIsPodcast(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(Media.BOOKMARK);
        if (columnIndex >= 0) {
            info.setBookmark(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(Media.ARTIST);
        if (columnIndex >= 0) {
            info.setArtist(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(Media.ALBUM);
        if (columnIndex >= 0) {
            info.setAlbum(cursor.getString(columnIndex));
        }

        return info;
    }

    /**
     * Reads nothing from the file's contents, only its name, path, length and modification time.
     */
    public static AudioInfo fromExFile(File file) {
        String fileName = file.getName();
        AudioInfo info = new AudioInfo();

        // -2 marks an object made from a File rather than from a cursor row.
        info.id = -2;
        info.filePath = file.getPath();
        info.fileName = fileName;
        info.fileSize = file.length();

        // No type detection is done, so mimeType stays null for these objects.
        info.mimeType = null;
        // File.lastModified is in milliseconds, so it is converted to seconds to match MediaStore
        // DATE_ADDED and DATE_MODIFIED.
        info.dateAdded = file.lastModified() / 1000;
        info.dateModified = file.lastModified() / 1000;
        // The title is the name up to the last dot: "song.mp3" gives "song" and "a.b.mp3" gives
        // "a.b". A name with no dot, such as "track", is used whole. ".mp3" has pos 0 and gives an
        // empty title.
        int pos = fileName.lastIndexOf(".");
        if (pos >= 0) {
            info.title = fileName.substring(0, pos);
        } else {
            info.title = fileName;
        }

        // duration, track and the other tag fields stay zero or null because the file is not
        // parsed for tags.
        info.duration = 0;
        info.composer = null;
        info.track = 0;
        info.year = null;

        info.isRingtone = 0;
        // Every file passed here is marked as music, and the other four flags are set to 0.
        info.isMusic = 1;
        info.isAlarm = 0;
        info.isNotification = 0;
        info.isPodcast = 0;

        info.genreName = null;
        info.bookmark = null;
        info.artist = null;
        info.album = null;

        return info;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getBookmark() {
        return bookmark;
    }

    public String getComposer() {
        return composer;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public long getDateModified() {
        return dateModified;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Returns the inherited field, which is set by both factories.
     */
    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getGenreName() {
        return genreName;
    }

    public long getId() {
        return id;
    }

    public int getIsAlarm() {
        return isAlarm;
    }

    public int getIsMusic() {
        return isMusic;
    }

    public int getIsNotification() {
        return isNotification;
    }

    public int getIsPodcast() {
        return isPodcast;
    }

    public int getIsRingtone() {
        return isRingtone;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getTitle() {
        return title;
    }

    public int getTrack() {
        return track;
    }

    public String getYear() {
        return year;
    }

    /**
     * The selection flag is never written by either factory, so it starts false until setSelected
     * is called.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setBookmark(String bookmark) {
        this.bookmark = bookmark;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }

    /**
     * Lets a caller replace the -2 set by fromExFile or the cursor's _ID.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setIsAlarm(int isAlarm) {
        this.isAlarm = isAlarm;
    }

    public void setIsMusic(int isMusic) {
        this.isMusic = isMusic;
    }

    public void setIsNotification(int isNotification) {
        this.isNotification = isNotification;
    }

    public void setIsPodcast(int isPodcast) {
        this.isPodcast = isPodcast;
    }

    public void setIsRingtone(int isRingtone) {
        this.isRingtone = isRingtone;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrack(int track) {
        this.track = track;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
