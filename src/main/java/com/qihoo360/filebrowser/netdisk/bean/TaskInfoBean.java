/*
 * Holds one transfer task row as a mutable bean. cursor2Bean fills it from the current cursor row
 * by column name, and toContentValues builds values for the same 12 columns, so a task written and
 * read back keeps every field.
 */
package com.qihoo360.filebrowser.netdisk.bean;

import android.content.ContentValues;
import android.database.Cursor;

public class TaskInfoBean {
    /**
     * file id
     */
    private long fileId;

    /**
     * file所属account name
     */
    private String account;

    /**
     * task type
     */
    private int taskType;

    /**
     * task status
     */
    private int taskStatus;

    /**
     * 断点时记录已经完成的大小
     */
    private long offSetSize;

    /**
     * date
     */
    private long date;

    /**
     * file size:B
     */
    private long fileSize;

    /**
     * local url
     */
    private String localUrl;

    /**
     * remote url
     */
    private String remoteUrl;

    /**
     * server path
     */
    private String serverPath;

    /**
     * extend1
     */
    private String extend1;

    /**
     * extend2
     */
    private String extend2;

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Stored in the column "offset_size"; cursor2Bean and toContentValues both carry it.
     */
    public long getOffSetSize() {
        return offSetSize;
    }

    public void setOffSetSize(long offSetSize) {
        this.offSetSize = offSetSize;
    }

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

    /**
     * Overwrites all 12 fields from the cursor's current row and returns this for chaining. Some
     * column names differ from the field names: fileSize is "size", taskType is "type", localUrl
     * is "local_url" and remoteUrl is "remote_url". Every named column must be in the projection,
     * because getColumnIndex gives -1 for a missing one.
     */
    public TaskInfoBean cursor2Bean(Cursor cursor) {
        fileId = cursor.getLong(cursor.getColumnIndex("fid"));
        fileSize = cursor.getLong(cursor.getColumnIndex("size"));
        taskType = cursor.getInt(cursor.getColumnIndex("type"));
        serverPath = cursor.getString(cursor.getColumnIndex("server_path"));
        taskStatus = cursor.getInt(cursor.getColumnIndex("task_status"));
        remoteUrl = cursor.getString(cursor.getColumnIndex("remote_url"));
        localUrl = cursor.getString(cursor.getColumnIndex("local_url"));
        account = cursor.getString(cursor.getColumnIndex("account"));
        date = cursor.getLong(cursor.getColumnIndex("date"));
        offSetSize = cursor.getLong(cursor.getColumnIndex("offset_size"));
        extend1 = cursor.getString(cursor.getColumnIndex("data1"));
        extend2 = cursor.getString(cursor.getColumnIndex("data2"));
        return this;
    }

    /**
     * Puts exactly the 12 columns cursor2Bean reads, including "fid", so these values carry the
     * task's file id.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("fid", fileId);
        values.put("size", fileSize);
        values.put("type", taskType);
        values.put("account", account);
        values.put("local_url", localUrl);
        values.put("remote_url", remoteUrl);
        values.put("task_status", taskStatus);
        values.put("offset_size", offSetSize);
        values.put("date", date);
        values.put("server_path", serverPath);
        values.put("data1", extend1);
        values.put("data2", extend2);
        return values;
    }

    /**
     * Appends the fields with no separator, so values run together. For example, fileId 12,
     * fileSize 34 and taskType 5 start the text as "12345", and a null string field prints as
     * "null".
     */
    @Override
    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append(fileId);
        str.append(fileSize);
        str.append(taskType);
        str.append(account);
        str.append(date);
        str.append(localUrl);
        str.append(remoteUrl);
        str.append(offSetSize);
        str.append(serverPath);
        str.append(taskStatus);
        str.append(extend1);
        str.append(extend2);
        return str.toString();
    }
}
