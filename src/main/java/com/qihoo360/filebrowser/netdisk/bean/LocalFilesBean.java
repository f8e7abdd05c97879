/*
 * Maps one local-file record between a database row and plain fields. cursor2Bean reads ten named
 * columns from the cursor's current row, and toContentValues writes the same ten columns back
 * under the same keys. A record read and then written back therefore keeps every value. toString
 * joins the fields with "<" into one line.
 */
package com.qihoo360.filebrowser.netdisk.bean;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 本地文件数据 bean
 */
public class LocalFilesBean {

    //文件路径
    private String filePath = "";
    //文件名称
    private String fileName = "";
    //文件大小
    private long fileSize = 0;
    //文件类型
    private int fileType = -1;
    //文件所在目录
    private String folderPath = "";
    //文件创建时间
    private long createTime = 0;
    //文件修改时间
    private long modifyTime = 0;
    //文件变更状态
    private int modifyState = 0;
    //拓展字段
    private String extend1;
    /**
     * Stored in column data2, just as extend1 is stored in data1. Both start null, while every
     * other field starts with a non-null default: empty text, zero, or -1 for the type.
     */
    private String extend2;


    /**
     * The cursor must sit on a row that holds all ten columns; a missing column gives index -1 and
     * the read fails. Every field is overwritten, nulls included. The bean itself is returned so
     * that one expression such as new LocalFilesBean().cursor2Bean(c) yields a filled bean.
     */
    public LocalFilesBean cursor2Bean(Cursor cursor) {
        filePath = cursor.getString(cursor.getColumnIndex("file_path"));
        fileName = cursor.getString(cursor.getColumnIndex("file_name"));
        folderPath = cursor.getString(cursor.getColumnIndex("folder_path"));
        fileSize = cursor.getLong(cursor.getColumnIndex("size"));
        fileType = cursor.getInt(cursor.getColumnIndex("file_type"));
        createTime = cursor.getLong(cursor.getColumnIndex("client_ctime"));
        modifyTime = cursor.getLong(cursor.getColumnIndex("client_mtime"));
        modifyState = cursor.getInt(cursor.getColumnIndex("modify_state"));
        extend1 = cursor.getString(cursor.getColumnIndex("data1"));
        extend2 = cursor.getString(cursor.getColumnIndex("data2"));
        return this;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getExtend1() {
        return extend1;
    }

    public String getExtend2() {
        return extend2;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public int getModifyState() {
        return modifyState;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExtend1(String extend1) {
        this.extend1 = extend1;
    }

    public void setExtend2(String extend2) {
        this.extend2 = extend2;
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

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setModifyState(int modifyState) {
        this.modifyState = modifyState;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * The keys match those cursor2Bean reads, so the values fit the same columns. Null extension
     * fields are put as null values.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put("file_name", fileName);
        values.put("file_path", filePath);
        values.put("size", fileSize);
        values.put("file_type", fileType);
        values.put("folder_path", folderPath);
        values.put("client_ctime", createTime);
        values.put("client_mtime", modifyTime);
        values.put("modify_state", modifyState);
        values.put("data1", extend1);
        values.put("data2", extend2);
        return values;
    }

    @Override
    public String toString() {
        // The order is name, path, size, type, folder, create time, modify state, modify time,
        // data1, data2. Modify state comes before modify time here, unlike the field order. A null
        // extension prints as "null", for example a.jpg<dir/a.jpg<1024<1<dir<0<0<0<null<null.
        return new StringBuffer().append(fileName).append("<")
                .append(filePath).append("<")
                .append(fileSize).append("<")
                .append(fileType).append("<")
                .append(folderPath).append("<")
                .append(createTime).append("<")
                .append(modifyState).append("<")
                .append(modifyTime).append("<")
                .append(extend1).append("<")
                .append(extend2).toString();
    }
}
