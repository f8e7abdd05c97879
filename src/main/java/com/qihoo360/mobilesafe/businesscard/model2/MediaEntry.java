package com.qihoo360.mobilesafe.businesscard.model2;

/**
 * 多媒体文件的相关接口
 * 
 */
public interface MediaEntry {
	/**
	 * Per-file selection flag, plus the size and path of the media file.
	 */
	void setSelected(boolean s);

	boolean isSelected();

	long getSize();

	String getPath();
}
