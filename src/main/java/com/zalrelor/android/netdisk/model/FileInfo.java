/*
 * Mutable record for one file or folder entry: identity (id, path, parent), transfer progress
 * (offset, bytes done, length, retries, paused and cancelled flags), timing, local storage and
 * display data such as thumbnail, summary and cover paths. Only some fields have setters, and the
 * others keep their declared defaults within the shown code. toString flattens most of these
 * fields into a single line.
 */
package com.zalrelor.android.netdisk.model;

public final class FileInfo {
	
	private String fileId;
	private String path;
	private String parentId;
	
    /**
     * Starts at zero; getState and getStateCode both read this field.
     */
    private int state = 0x0000;
    private String localPath;
    private int count = 0;
    private long bytesDone = 0;
    private long length = 0;
    private String fileName; 
    /**
     * Starts at -1 and changes only through setIndex.
     */
    private int index = -1;
    private long offset = 0;
    private long totalSize = 0;
    private long startTime = 0;
    private long endTime = 0;
    private int retries = 0;
    private boolean paused = false;
    private boolean cancelled = false;
    private String url;
    private String mimeType = "";
    private long lastModified = 0;
    private DownloadInfo meta;
    private String ownerName;
    
    private String extra;
    
    private String hash;
    private String md5;
    private String thumbUrl;
    private boolean dir = false;
    /** 文件夹的说明（如包含的文件数） */
    private String summary;
    /** 文件夹内用于合成封面的图片路径 */
    private java.util.List<String> pathList;

    public String getSummary() {
        return summary;
    }

    public java.util.List<String> getPathList() {
        return pathList;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isDir() {
        return dir;
    }

    public String getUrl() {
        return url;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public long getOffset() {
        return offset;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getState() {
        return state;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public String getParentId() {
        return parentId;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the same value as getState.
     */
    public int getStateCode() {
        return state;
    }

    public DownloadInfo getMeta() {
        return meta;
    }

    public long getLength() {
        return length;
    }

    public int getRetries() {
        return retries;
    }
    
    // fields joined with '<' as separator
    @Override
    public final String toString(){
    	// There are nineteen fields in fixed order, totalSize first and thumbUrl last, and no
    	// value is escaped. Null strings print as "null", so a fresh object begins
    	// "0<null<null<0<-1<null<0<0<0<0<".
    	StringBuffer sb = new StringBuffer();
    	return sb.append(totalSize).append("<")
				.append(fileId).append("<")
				.append(path).append("<")
				.append(offset).append("<")
				.append(index).append("<")
				.append(fileName).append("<")
				.append(bytesDone).append("<")
				.append(length).append("<")
				.append(startTime).append("<")
				.append(endTime).append("<")
				.append(localPath).append("<")
				.append(ownerName).append("<")
				.append(count).append("<")
				.append(state).append("<")
				.append(url).append("<")
				.append(md5).append("<")
				.append(hash).append("<")
				.append(extra).append("<")
				.append(thumbUrl).toString();
				
    }
}
