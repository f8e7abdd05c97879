package com.zalrelor.android.netdisk.model;

/**
 * 文件列表的一项（本地文件或网盘文件）。
 * kind/folderFlag：1 文件夹，0 文件；path 即本地路径（localPath）。
 */
public class FileItem {
    private long id;
    private String name;
    private String path;
    private String parentPath;
    private String serverPath;
    private long size;
    private int kind;
    private int fileType;
    private int flag;
    private int state;
    private int type;
    private int category;
    private int viewType;
    private long modifiedTime;
    private boolean thumbnailSource;
    private String iconName;
    private FileInfo extraInfo;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getLocalPath() { return path; }
    public String getParentPath() { return parentPath; }
    public void setParentPath(String parentPath) { this.parentPath = parentPath; }
    public String getServerPath() { return serverPath; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public int getKind() { return kind; }
    public void setKind(int kind) { this.kind = kind; }
    public int getFolderFlag() { return kind; }
    public int getFileType() { return fileType; }
    public void setFileType(int fileType) { this.fileType = fileType; }
    public int getFlag() { return flag; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getCategory() { return category; }
    public void setCategory(int category) { this.category = category; }
    public int getViewType() { return viewType; }
    public long getModifiedTime() { return modifiedTime; }
    public boolean getThumbnailSource() { return thumbnailSource; }
    public void setIconName(String iconName) { this.iconName = iconName; }
    public FileInfo getExtraInfo() { return extraInfo; }
}
