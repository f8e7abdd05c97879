/*
 * Holds one audio file's MediaStore metadata and converts it to JSON and to a CRLF text block.
 * Items come either from a MediaStore audio cursor row via fromCursor or from a plain File via
 * fromFile, which fills what a File can give and sets the rest to fixed defaults. toJson turns
 * null strings into empty strings while toString prints them as the text null, so the two outputs
 * differ for unset fields. The selected flag backs the MediaEntry selection methods.
 */
package com.qihoo360.mobilesafe.businesscard.contact.model;

import android.database.Cursor;

import com.qihoo360.mobilesafe.businesscard.model2.AbstractMediaItem;
import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;

import net.minidev.json.JSONObject;

import java.io.File;

public final class AudioItem extends AbstractMediaItem implements MediaEntry {
    private long id;
    private String path;
    private String displayName;
    private long size;
    private String mimeType;
    private long dateAdded;
    private long dateModified;
    private String title;
    /**
     * Read with getInt from the duration column, so it is limited to the int range.
     */
    private int duration;
    private String composer;
    private int track;
    private String year;
    /**
     * The five type flags are copied as ints straight from the is_ringtone, is_music, is_alarm,
     * is_notification and is_podcast columns; fromFile sets music to 1 and the other four to 0.
     */
    public int ringtone;
    public int music;
    public int alarm;
    public int notification;
    public int podcast;
    /**
     * fromCursor reads no column into genre and fromFile sets it null, so in this class genreName
     * in toJson is always the empty string.
     */
    private String genre;
    private String bookmark;
    private String artist;
    private String album;
    private boolean selected;
    
    /**
     * These three flags are read by neither toJson nor toString, so they appear in neither output.
     */
    public boolean hidden = false;
    public boolean locked = false;
    public boolean favorite = false;
    
    @Override
    public final String toJson() {
        JSONObject jsonmap = new JSONObject();
        jsonmap.put("id", id);
        jsonmap.put("path", path != null ? path : "");
        jsonmap.put("displayName", displayName != null ? displayName : "");
        jsonmap.put("size", size);
        jsonmap.put("mimeType", mimeType != null ? mimeType : "");
        jsonmap.put("dateAdded", dateAdded);
        jsonmap.put("dateModified", dateModified);
        jsonmap.put("title", title != null ? title : "");
        jsonmap.put("duration", duration);
        jsonmap.put("composer", composer != null ? composer : "");
        jsonmap.put("track", track);
        jsonmap.put("year", year != null ? year : "");
        jsonmap.put("isRingtone", ringtone);
        jsonmap.put("isMusic", music);
        jsonmap.put("isAlarm", alarm);
        jsonmap.put("isNotification", notification);
        jsonmap.put("isPodcast", podcast);
        jsonmap.put("genreName", genre != null ? genre : "");
        jsonmap.put("bookmark", bookmark != null ? bookmark : "");
        jsonmap.put("artist", artist != null ? artist : "");
        jsonmap.put("album", album != null ? album : "");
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
    
    public final String getDisplayName() {
        return displayName;
    }
    
    @Override
    public final long getSize() {
        return size;
    }
    
    @Override
    public final String getPath() {
        return path;
    }
    
    public final long getId() {
        return id;
    }
    
    /**
     * Builds an item for a file with no MediaStore row: id is the fixed value -2, mimeType and the
     * tag fields stay null, duration and track are 0, and only the music flag is set; File.length
     * gives 0 for a missing file.
     */
    public static AudioItem fromFile(File file) {
        String name = file.getName();
        AudioItem audioitem = new AudioItem();
        audioitem.id = -2;
        audioitem.path = file.getPath();
        audioitem.displayName = name;
        audioitem.size = file.length();
        audioitem.mimeType = null;
        // File.lastModified is in milliseconds since the epoch, or 0 when the file does not exist.
        // Both date fields get this same value, converted to seconds as MediaStore stores them.
        audioitem.dateAdded = file.lastModified() / 1000L;
        audioitem.dateModified = file.lastModified() / 1000L;
        // Title is the name up to its last dot: song.mp3 gives song, a.b.mp3 gives a.b, README
        // stays README, and .nomedia gives the empty string because the dot is at index 0.
        int i = name.lastIndexOf(".");
        if (i >= 0)
            audioitem.title = name.substring(0, i);
        else
            audioitem.title = name;
        audioitem.duration = 0;
        audioitem.composer = null;
        audioitem.track = 0;
        audioitem.year = null;
        audioitem.ringtone = 0;
        audioitem.music = 1;
        audioitem.alarm = 0;
        audioitem.notification = 0;
        audioitem.podcast = 0;
        audioitem.genre = null;
        audioitem.bookmark = null;
        audioitem.artist = null;
        audioitem.album = null;
        return audioitem;
    }

    /**
     * Reads the cursor's current row, so the caller must already have moved it onto a row. Any
     * column missing from the projection leaves its field at the Java default, 0 for numbers and
     * null for strings, so music is 0 here unless is_music is present, unlike fromFile.
     */
    public static AudioItem fromCursor(Cursor cursor) {
        AudioItem audioitem = new AudioItem();
        int idIndex = cursor.getColumnIndex("_id");
        if (idIndex >= 0) {
            audioitem.id = cursor.getLong(idIndex);
        }
        int dataIndex = cursor.getColumnIndex("_data");
        if (dataIndex >= 0) {
            audioitem.path = cursor.getString(dataIndex);
        }
        int displayNameIndex = cursor.getColumnIndex("_display_name");
        if (displayNameIndex >= 0) {
            audioitem.displayName = cursor.getString(displayNameIndex);
        }
        int sizeIndex = cursor.getColumnIndex("_size");
        if (sizeIndex >= 0) {
            audioitem.size = cursor.getLong(sizeIndex);
        }
        int mimeTypeIndex = cursor.getColumnIndex("mime_type");
        if (mimeTypeIndex >= 0) {
            audioitem.mimeType = cursor.getString(mimeTypeIndex);
        }
        int dateAddedIndex = cursor.getColumnIndex("date_added");
        if (dateAddedIndex >= 0) {
            audioitem.dateAdded = cursor.getLong(dateAddedIndex);
        }
        int dateModifiedIndex = cursor.getColumnIndex("date_modified");
        if (dateModifiedIndex >= 0) {
            audioitem.dateModified = cursor.getLong(dateModifiedIndex);
        }
        int titleIndex = cursor.getColumnIndex("title");
        if (titleIndex >= 0) {
            audioitem.title = cursor.getString(titleIndex);
        }
        int durationIndex = cursor.getColumnIndex("duration");
        if (durationIndex >= 0) {
            audioitem.duration = cursor.getInt(durationIndex);
        }
        int composerIndex = cursor.getColumnIndex("composer");
        if (composerIndex >= 0) {
            audioitem.composer = cursor.getString(composerIndex);
        }
        int trackIndex = cursor.getColumnIndex("track");
        if (trackIndex >= 0) {
            audioitem.track = cursor.getInt(trackIndex);
        }
        int yearIndex = cursor.getColumnIndex("year");
        if (yearIndex >= 0) {
            audioitem.year = cursor.getString(yearIndex);
        }
        int ringtoneIndex = cursor.getColumnIndex("is_ringtone");
        if (ringtoneIndex >= 0) {
            audioitem.ringtone = cursor.getInt(ringtoneIndex);
        }
        int musicIndex = cursor.getColumnIndex("is_music");
        if (musicIndex >= 0) {
            audioitem.music = cursor.getInt(musicIndex);
        }
        int alarmIndex = cursor.getColumnIndex("is_alarm");
        if (alarmIndex >= 0) {
            audioitem.alarm = cursor.getInt(alarmIndex);
        }
        int notificationIndex = cursor.getColumnIndex("is_notification");
        if (notificationIndex >= 0) {
            audioitem.notification = cursor.getInt(notificationIndex);
        }
        int podcastIndex = cursor.getColumnIndex("is_podcast");
        if (podcastIndex >= 0) {
            audioitem.podcast = cursor.getInt(podcastIndex);
        }
        int bookmarkIndex = cursor.getColumnIndex("bookmark");
        if (bookmarkIndex >= 0) {
            audioitem.bookmark = cursor.getString(bookmarkIndex);
        }
        int artistIndex = cursor.getColumnIndex("artist");
        if (artistIndex >= 0) {
            audioitem.artist = cursor.getString(artistIndex);
        }
        int albumIndex = cursor.getColumnIndex("album");
        if (albumIndex >= 0) {
            audioitem.album = cursor.getString(albumIndex);
        }
        return audioitem;
    }
    
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BEGIN:AUDIO\r\n");
        builder.append("ID:").append(id).append("\r\n");
        builder.append("PATH:").append(path).append("\r\n");
        builder.append("DISPLAYNAME:").append(displayName).append("\r\n");
        builder.append("SIZE:").append(size).append("\r\n");
        builder.append("MIMETYPE:").append(mimeType).append("\r\n");
        builder.append("DATEADDED:").append(dateAdded).append("\r\n");
        builder.append("DATEMODIFIED:").append(dateModified).append("\r\n");
        builder.append("TITLE:").append(title).append("\r\n");
        builder.append("DURATION:").append(duration).append("\r\n");
        builder.append("COMPOSER:").append(composer).append("\r\n");
        builder.append("TRACK:").append(track).append("\r\n");
        builder.append("YEAR:").append(year).append("\r\n");
        builder.append("ISRINGTONE:").append(ringtone).append("\r\n");
        builder.append("ISMUSIC:").append(music).append("\r\n");
        builder.append("ISALARM:").append(alarm).append("\r\n");
        builder.append("ISNOTIFICATION:").append(notification).append("\r\n");
        builder.append("ISPODCAST:").append(podcast).append("\r\n");
        builder.append("GENRENAME:").append(genre).append("\r\n");
        builder.append("BOOKMARK:").append(bookmark).append("\r\n");
        builder.append("ARTIST:").append(artist).append("\r\n");
        builder.append("ALBUM:").append(album).append("\r\n");
        builder.append("END:AUDIO\r\n");
        return builder.toString();
    }
}
