/*
 * Holds one file entry, from a table of cloud and local file metadata, as a mutable bean.
 * cursor2Bean fills the bean from the current cursor row by column name, and toContentValues
 * builds the matching values for an insert or update. The "2" variants read and write a smaller
 * set of 13 columns. That set has no id, directory flags, block list, client times or local path.
 * Fields after extend2 hold list, selection and sync state. No mapping here reads or writes them,
 * so they exist only in memory.
 */
package com.qihoo360.filebrowser.netdisk.bean;

import android.content.ContentValues;
import android.database.Cursor;

public class CommonFileInfoBean {
    /**
     * file id
     */
    private long fileId;

    /**
     * file md5
     */
    private String fileMd5;

    /**
     * file name
     */
    private String fileName;

    /**
     * file size:B
     */
    private long fileSize;

    /**
     * 是否为目录
     */
    private int isDir = 0;

    /**
     * 文件类型
     */
    private int fileType = -1;

    /**
     * server path
     */
    private String serverPath;

    /**
     * local path
     */
    private String localPath;

    /**
     * server create time
     */
    private long serverCTime = 0;

    /**
     * server modify time
     */
    private long serverMTime = 0;

    /**
     * local file create time
     */
    private long clientCTime = 0;

    /**
     * local file modify time
     */
    private long clientMTime = 0;

    /**
     * block list
     */
    private String blockList;

    /**
     * account name
     */
    private String account;

    /**
     * 是否有子目录
     */
    private int hasSubFolder = 0;

    /**
     * thumb url
     */
    private String thumbUrl;

    /**
     * thumb dir
     */
    private String thumbDir;

    /**
     * parent path
     */
    private String parentPath;

    /**
     * extend1
     */
    private String extend1;

    /**
     * extend2
     */
    private String extend2;

    /**
     * No cursor mapping or ContentValues builder touches this; it stays null unless set
     * explicitly.
     */
    private ImageFolderBean imageFolderBean;//相册信息

    /**
     * itemType, isChecked and isDownload default to 0 and false. cursor2Bean leaves them
     * untouched, so a reused bean keeps its earlier values.
     */
    private int itemType = 0;//item 类型
    private boolean isChecked = false;//选中
    private boolean isDownload = false;//是否下载

    /**
     * Starts as an empty string, not null, so it can be compared or displayed without a null
     * check.
     */
    private String fileStatus = "";//同步状态

    /**
     * clientAddedDate, localLastModified, isUploaded and headerId are never loaded from a cursor
     * or written to ContentValues.
     */
    private String clientAddedDate;
    private long localLastModified = 0;
    private boolean isUploaded = false;
    /**
     * Defaults to 0 until setHeaderId is called.
     */
    private int headerId;

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    public int getHeaderId() {
        return headerId;
    }

    public long getLocalLastModified() {
        return localLastModified;
    }

    public void setLocalLastModified(long localLastModified) {
        this.localLastModified = localLastModified;
    }

    public boolean isUploaded() {
        return isUploaded;

    }

    public void setUploaded(boolean uploaded) {
        isUploaded = uploaded;
    }

    /**
     * The getter is named isDownloaded and the setter setDownload, but both use the isDownload
     * field.
     */
    public boolean isDownloaded() {
        return isDownload;

    }

    public void setDownload(boolean download) {
        isDownload = download;

    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public String getBlockList() {
        return blockList;
    }

    public void setBlockList(String blockList) {
        this.blockList = blockList;
    }

    public long getClientMTime() {
        return clientMTime;
    }

    public void setClientMTime(long clientMTime) {
        this.clientMTime = clientMTime;
    }

    public void setClientAddedDate(String addedDate) {
        clientAddedDate = addedDate;
    }

    public String getClientAddedDate() {
        return clientAddedDate;
    }

    /**
     * extend1 and extend2 are stored in the columns "data1" and "data2".
     */
    public String getExtend1() {
        return extend1;
    }

    public void setExtend1(String extend1) {
        this.extend1 = extend1;
    }

    public String getExtend2() {
        return extend2;
    }

    public void setExtend2(String extend2) {
        this.extend2 = extend2;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    /**
     * getIsDir and isDir() return the same int, and setIsDir and setDir write the same field, so
     * either pair works.
     */
    public int getIsDir() {
        return isDir;
    }

    public void setIsDir(int isDir) {
        this.isDir = isDir;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(String fileStatus) {
        this.fileStatus = fileStatus;
    }

    /**
     * getHasSubFolder and isHasSubFolder both return the same int field.
     */
    public int getHasSubFolder() {
        return hasSubFolder;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * thumbDir is stored in the column "thumb_local", not a column named after the field.
     */
    public String getThumbDir() {
        return thumbDir;
    }

    public void setThumbDir(String thumbDir) {
        this.thumbDir = thumbDir;
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Holds -1 until it is set or loaded from a cursor.
     */
    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int isDir() {
        return isDir;
    }

    public void setDir(int dir) {
        isDir = dir;
    }

    public int isHasSubFolder() {
        return hasSubFolder;
    }

    public void setHasSubFolder(int hasSubFolder) {
        this.hasSubFolder = hasSubFolder;
    }

    public ImageFolderBean getImageFolderBean() {
        return imageFolderBean;
    }

    public void setImageFolderBean(ImageFolderBean imageFolderBean) {
        this.imageFolderBean = imageFolderBean;
    }

    public long getServerCTime() {
        return serverCTime;
    }

    public void setServerCTime(long serverCTime) {
        this.serverCTime = serverCTime;
    }

    public long getServerMTime() {
        return serverMTime;
    }

    public void setServerMTime(long serverMTime) {
        this.serverMTime = serverMTime;
    }

    public long getClientCTime() {
        return clientCTime;
    }

    public void setClientCTime(long clientCTime) {
        this.clientCTime = clientCTime;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Overwrites 20 fields of this bean from the cursor's current row and returns this, so new
     * CommonFileInfoBean().cursor2Bean(c) builds an entry in one step. The cursor must be on a
     * valid row, and each named column must be in the projection, because getColumnIndex gives -1
     * for a missing column.
     */
    public CommonFileInfoBean cursor2Bean(Cursor cursor) {
        fileId = cursor.getLong(cursor.getColumnIndex("fid"));
        fileMd5 = cursor.getString(cursor.getColumnIndex("file_md5"));
        fileName = cursor.getString(cursor.getColumnIndex("file_name"));
        fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
        fileType = cursor.getInt(cursor.getColumnIndex("file_type"));
        serverPath = cursor.getString(cursor.getColumnIndex("server_path"));
        localPath = cursor.getString(cursor.getColumnIndex("local_path"));
        serverCTime = cursor.getLong(cursor.getColumnIndex("server_ctime"));
        serverMTime = cursor.getLong(cursor.getColumnIndex("server_mtime"));
        clientCTime = cursor.getLong(cursor.getColumnIndex("client_ctime"));
        clientMTime = cursor.getLong(cursor.getColumnIndex("client_mtime"));
        blockList = cursor.getString(cursor.getColumnIndex("block_list"));
        account = cursor.getString(cursor.getColumnIndex("account"));
        isDir = cursor.getInt(cursor.getColumnIndex("isdir"));
        hasSubFolder = cursor.getInt(cursor.getColumnIndex("has_subfolder"));
        parentPath = cursor.getString(cursor.getColumnIndex("parent_path"));
        thumbUrl = cursor.getString(cursor.getColumnIndex("thumb_url"));
        thumbDir = cursor.getString(cursor.getColumnIndex("thumb_local"));
        extend1 = cursor.getString(cursor.getColumnIndex("data1"));
        extend2 = cursor.getString(cursor.getColumnIndex("data2"));
        return this;
    }

    /**
     * Puts 19 keys: every column cursor2Bean reads except "local_path". A bean written this way
     * and read back keeps localPath only if the row already had it.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("fid", fileId);
        values.put("file_md5", fileMd5);
        values.put("file_name", fileName);
        values.put("file_size", fileSize);
        values.put("file_type", fileType);
        values.put("server_ctime", serverCTime);
        values.put("server_mtime", serverMTime);
        values.put("server_path", serverPath);
        values.put("isdir", isDir);
        values.put("account", account);
        values.put("thumb_url", thumbUrl);
        values.put("thumb_local", thumbDir);
        values.put("has_subfolder", hasSubFolder);
        values.put("block_list", blockList);
        values.put("parent_path", parentPath);
        values.put("client_ctime", clientCTime);
        values.put("client_mtime", clientMTime);
        values.put("data1", extend1);
        values.put("data2", extend2);
        return values;
    }

    /**
     * Reads only the 13 columns that toContentValues2 writes. fileId, localPath, blockList, isDir,
     * hasSubFolder and the client times keep whatever values the bean already had.
     */
    public CommonFileInfoBean cursor2Bean2(Cursor cursor) {
        fileMd5 = cursor.getString(cursor.getColumnIndex("file_md5"));
        fileName = cursor.getString(cursor.getColumnIndex("file_name"));
        fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
        fileType = cursor.getInt(cursor.getColumnIndex("file_type"));
        serverPath = cursor.getString(cursor.getColumnIndex("server_path"));
        serverCTime = cursor.getLong(cursor.getColumnIndex("server_ctime"));
        serverMTime = cursor.getLong(cursor.getColumnIndex("server_mtime"));
        account = cursor.getString(cursor.getColumnIndex("account"));
        parentPath = cursor.getString(cursor.getColumnIndex("parent_path"));
        thumbUrl = cursor.getString(cursor.getColumnIndex("thumb_url"));
        thumbDir = cursor.getString(cursor.getColumnIndex("thumb_local"));
        extend1 = cursor.getString(cursor.getColumnIndex("data1"));
        extend2 = cursor.getString(cursor.getColumnIndex("data2"));
        return this;
    }

    /**
     * Puts the same 13 keys that cursor2Bean2 reads and omits "fid", so these values carry no id.
     */
    public ContentValues toContentValues2() {
        ContentValues values = new ContentValues();
        values.put("file_md5", fileMd5);
        values.put("file_name", fileName);
        values.put("file_size", fileSize);
        values.put("file_type", fileType);
        values.put("server_ctime", serverCTime);
        values.put("server_mtime", serverMTime);
        values.put("server_path", serverPath);
        values.put("account", account);
        values.put("thumb_url", thumbUrl);
        values.put("thumb_local", thumbDir);
        values.put("parent_path", parentPath);
        values.put("data1", extend1);
        values.put("data2", extend2);
        return values;
    }

    /**
     * Joins 19 persisted fields with "<", and a null field prints as "null". localPath and the
     * in-memory state are left out. For example, an id of 5 with md5 and name unset starts as
     * "5<null<null<".
     */
    @Override
    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append(fileId).append("<");
        str.append(fileMd5).append("<");
        str.append(fileName).append("<");
        str.append(fileSize).append("<");
        str.append(fileType).append("<");
        str.append(serverPath).append("<");
        str.append(serverCTime).append("<");
        str.append(serverMTime).append("<");
        str.append(clientCTime).append("<");
        str.append(clientMTime).append("<");
        str.append(blockList).append("<");
        str.append(account).append("<");
        str.append(hasSubFolder).append("<");
        str.append(isDir).append("<");
        str.append(parentPath).append("<");
        str.append(thumbDir).append("<");
        str.append(thumbUrl).append("<");
        str.append(extend1).append("<");
        str.append(extend2);
        return str.toString();
    }

}
