/*
 * Holds the fields of one download task and turns them into a ContentValues row for a SQLite
 * insert or update. Fields are filled through setters or, for the package-private ones, directly
 * by classes in this package. toContentValues then copies them under lowercase column keys, so
 * those key strings must match the columns of the table the row is written to.
 */
package com.qihoo360.transfer.util;

import android.content.ContentValues;

/**
 * 下载任务
 */
public final class DownloadTaskInfo {
	/**
	 * Set through setRowId but never read in this class, and not copied by toContentValues, so it
	 * never reaches the written row.
	 */
	private int rowId;
	/**
	 * The package-private fields (fileId, url, localPath, fileName, fileSize, downloadSize,
	 * downloadState) can be read and written directly by other classes in this package, bypassing
	 * the setters.
	 */
	String fileId;
	private String fileType;
	private String fileVersion;
	String url;
	private String iconUrl;
	String localPath;
	String fileName;
	private String showName;
	private String otherName;
	long fileSize;
	long downloadSize;
	private String sourceType;
	private String fileDesc;
	int downloadState;
	private String unknownFile;
	private String extraData1;
	private String extraData2;
	private String extraData3;

	public DownloadTaskInfo() {

	}

	public String getUrl() {
		return url;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getShowName() {
		return showName;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileVersion() {
		return fileVersion;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setFileVersion(String fileVersion) {
		this.fileVersion = fileVersion;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getOtherName() {
		return otherName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setFileDesc(String fileDesc) {
		this.fileDesc = fileDesc;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setExtraData1(String extraData1) {
		this.extraData1 = extraData1;
	}

	public String getExtraData1() {
		return extraData1;
	}

	public void setExtraData2(String extraData2) {
		this.extraData2 = extraData2;
	}

	public String getExtraData2() {
		return extraData2;
	}

	public void setExtraData3(String extraData3) {
		this.extraData3 = extraData3;
	}

	/**
	 * Puts eighteen keys, one for every field except rowId. Null strings are stored as null
	 * values. fileSize and downloadSize go in as Long and downloadState as Integer. The keys are
	 * used exactly as spelled, including "unkonwfile", so a rename here changes which column
	 * receives the value.
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("fileid", fileId);
		cv.put("filetype", fileType);
		cv.put("fileversion", fileVersion);
		cv.put("url", url);
		cv.put("iconurl", iconUrl);
		cv.put("localpath", localPath);
		cv.put("filename", fileName);
		cv.put("showname", showName);
		cv.put("othername", otherName);
		cv.put("filesize", fileSize);
		cv.put("downloadsize", downloadSize);
		cv.put("sourcetype", sourceType);
		cv.put("filedesc", fileDesc);
		cv.put("downloadstate", downloadState);
		cv.put("unkonwfile", unknownFile);
		cv.put("data1", extraData1);
		cv.put("data2", extraData2);
		cv.put("data3", extraData3);
		return cv;
	}

	/**
	 * unknownFile has no getter; its only reader is toContentValues, which writes it under the key
	 * "unkonwfile".
	 */
	public void setUnknownFile(String unknownFile) {
		this.unknownFile = unknownFile;
	}
}
