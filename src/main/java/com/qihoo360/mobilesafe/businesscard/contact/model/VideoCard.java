package com.qihoo360.mobilesafe.businesscard.contact.model;

import android.text.TextUtils;

import net.minidev.json.JSONObject;
import com.qihoo360.mobilesafe.businesscard.model2.AbstractMediaItem;
import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;

/**
 * 视频类型名片
 */
public final class VideoCard extends AbstractMediaItem implements MediaEntry {
	public int id; // ，文件索引id  
	public String path; // ，文件路径  
	public String displayName; // ，文件名称  
	public long size; // ，文件尺寸  
	public String mimeType; // ，文件类型mime  
	public long dateAdded; // ，文件创建日期  
	public long dateModified; // ，文件修改日期  
	public String title; // ，标题  
	public long duration; // ，播放时长  
	public String artist; // ，歌手  
	public String album; // ，专辑  
	public String resolution; // ，分辨率  
	public String description; // ，视频描述  
	public String isPrivate; // ，是否私有  
	public String tags; // ，标签  
	public String category; // ，分类  
	public String language; // ，语言  
	public String bookmark; // ，播放书签  
	public String thumbnail; // ，截图
	
	/**
	 * Builds the record through d and returns its a() result. Null strings become empty strings,
	 * so every key is always present. Numbers are written as they are. thumbnail and the selection
	 * flag are not part of this record.
	 */
	@Override
	public final String toJson() {
		JSONObject map = new JSONObject();
		
		String extra = "";
		map.put("id", this.id);
		map.put("path", path != null ? path : extra);
		map.put("displayName", displayName != null ? displayName : extra);
		map.put("size", size);
		map.put("mimeType", mimeType != null ? mimeType : extra);
		map.put("dateAdded", dateAdded);
		map.put("dateModified", dateModified);
		map.put("title", title != null ? title : extra);
		map.put("duration", duration);
		map.put("artist", artist != null ? artist : extra);
		map.put("album", album != null ? album : extra);
		map.put("resolution", resolution != null ? resolution : extra);
		map.put("description", description != null ? description : extra);
		// The key is lowercase "isprivate", unlike the field name. Anything that reads this record
		// must use the same spelling.
		map.put("isprivate", isPrivate != null ? isPrivate : extra);
		map.put("tags", tags != null ? tags : extra);
		map.put("category", category != null ? category : extra);
		map.put("language", language != null ? language : extra);
		map.put("bookmark", bookmark != null ? bookmark : extra);
		
		return map.toJSONString();
	}

	/**
	 * Selection state for MediaEntry. It is kept only in memory and written by neither a() nor
	 * toString().
	 */
	private boolean selected;

	@Override
	public final void setSelected(boolean selected) {
		this.selected = selected;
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
	
	/**
	 * Text form between BEGIN:VIDEO and END:VIDEO, with CRLF line endings. A null field prints as
	 * the text "null". The THUMBNAIL line is written only when thumbnail is non-empty.
	 */
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("BEGIN:VIDEO\r\n");

		sb.append("ID:").append(id).append("\r\n");
		sb.append("PATH:").append(path).append("\r\n");
		sb.append("DISPLAYNAME:").append(displayName).append("\r\n");
		sb.append("SIZE:").append(size).append("\r\n");
		sb.append("MIMETYPE:").append(mimeType).append("\r\n");
		sb.append("DATEADDED:").append(dateAdded).append("\r\n");
		sb.append("DATEMODIFIED:").append(dateModified).append("\r\n");
		sb.append("TITLE:").append(title).append("\r\n");
		sb.append("DURATION:").append(duration).append("\r\n");
		sb.append("ARTIST:").append(artist).append("\r\n");
		sb.append("ALBUM:").append(album).append("\r\n");
		sb.append("RESOLUTION:").append(resolution).append("\r\n");
		sb.append("DESCRIPTION:").append(description).append("\r\n");
		sb.append("ISPRIVATE:").append(isPrivate).append("\r\n");
		sb.append("TAGS:").append(tags).append("\r\n");
		sb.append("CATEGORY:").append(category).append("\r\n");
		// The tag is written as LAGUAGE. A parser of this text must match that exact spelling.
		sb.append("LAGUAGE:").append(language).append("\r\n");
		sb.append("BOOKMARK:").append(bookmark).append("\r\n");
		
		if (!TextUtils.isEmpty(this.thumbnail)) {
			sb.append("THUMBNAIL:").append(thumbnail).append("\r\n");
		}

		sb.append("END:VIDEO\r\n");

		return sb.toString();
	}
}
