package com.qihoo360.filebrowser.netdisk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column names and content URIs for the tables of Netdisk.db. Each table class implements
 * BaseColumns, so _ID ("_id") matches the INTEGER PRIMARY KEY that NetDiskCreateDb adds to every
 * table.
 */
public class Colums {

    /**
     * This string is part of every CONTENT_URI, so changing it changes all of them.
     */
    public static final String AUTHORITY = "com.zalrelor.android.netdisk.provider";
    public static final Uri URI = Uri.parse("content://" + AUTHORITY);

    /**
     * 文件数据表
     */
    public static final class CachedFiles implements BaseColumns {

        /**
         * 表名
         */
        public static final String TABLE_NAME = "tbl_file_list";    

        /**
         * URI地址
         */
        public static final Uri CONTENT_URI = Uri.parse(URI + "/"
                + TABLE_NAME);

        /**
         * 文件ID
         * <P>
         * 类型：LONG
         * </P>
         */
        public static final String FILE_ID = "fid";

        /**
         * 用户账号
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String ACCOUNT = "account";

        /**
         * 父目录路径
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String PARENT_PATH = "parent_path";

        /**
         * 服务端路径
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String SERVER_PATH = "server_path";

        /**
         * 本地路径
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String LOCAL_PATH = "local_path";

        /**
         * 文件名称
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String FILE_NAME = "file_name";

        /**
         * 文件MD5值
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String FILE_MD5 = "file_md5";

        /**
         * 大文件分块信息
         * <P>
         * 类型：INTEGER
         * </P>
         */
        public static final String BLOCK_LIST = "block_list";

        /**
         * 文件大小
         * <P>
         * 类型：LONG
         * </P>
         */
        public static final String FILE_SIZE = "file_size";

        /**
         * 文件类型(文件：0；文件夹：1)
         * <P>
         * 类型：INTEGER
         * </P>
         */
        public static final String IS_DIR = "isdir";

        /**
         * 缩略图地址
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String THUMB_URL = "thumb_url";
        
        /**
         * 缩略图本地地址
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String THUMB_LOCAL = "thumb_local";

        /**
         * File category, undocumented. The preset folder rows inserted by NetDiskCreateDb store
         * negative values here: -1 for the 图片 folder through -6 for the 全部文件 folder.
         */
        public static final String FILE_TYPE = "file_type";
        
        /**
         * 创建时间
         * <P>
         * 类型：LONG
         * </P>
         */
        public static final String SERVER_CTIME = "server_ctime";

        /**
         * 有无子目录(0：无子目录，1：有子目录)
         * <P>
         * 类型：INTEGER
         * </P>
         */
        public static final String HAS_SUB_FOLDER = "has_subfolder";

        /**
         * 最后修改时间
         * <P>
         * 类型：LONG
         * </P>
         */
        public static final String SERVER_MTIME = "server_mtime";

        /**
         * 客户端创建时间
         * <P>
         * 类型：LONG
         * </P>
         */
        public static final String CLIENT_CTIME = "client_ctime";

        /**
         * 客户端修改时间
         * <P>
         * 类型：LONG
         * </P>
         */
        public static final String CLIENT_MTIME = "client_mtime";

        /**
         * 扩展字段1
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String DATA1 = "data1";

        /**
         * 扩展字段2
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String DATA2 = "data2";

        /**
         * Projection order, which differs from the CREATE TABLE column order. Positional inserts
         * must follow the table order, not this array. _id is not included, so add _ID when a
         * cursor needs the row id.
         */
        public static String[] COLUMS = new String[] { FILE_ID, ACCOUNT,
                SERVER_PATH, PARENT_PATH, FILE_NAME, LOCAL_PATH, BLOCK_LIST,
                FILE_MD5, FILE_SIZE, IS_DIR, THUMB_URL, THUMB_LOCAL,FILE_TYPE, SERVER_CTIME,
                HAS_SUB_FOLDER, SERVER_MTIME, CLIENT_CTIME, CLIENT_MTIME,
                DATA1, DATA2 };
    }
    
    /**
     * 搜索数据表
     */
    public static final class SearchHistory implements BaseColumns {
        
        /**
         * 表名
         */
        public static final String TABLE_NAME = "tbl_search_history";

        /**
         * URI
         */
        public static final Uri CONTENT_URI = Uri.parse(URI + "/"
                + TABLE_NAME);
        
        /**
         * 搜索内容
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String SEARCH_TEXT = "search_text";
        
        /**
         * 搜索次数
         * <P>
         * 类型：INTEGER
         * </P>
         */
        public static final String SEARCH_COUNT = "search_count";
        
        /**
         * 搜索时间
         * <P>
         * 类型：LONG
         * </P>
         */
        public static final String SEARCH_TIME = "search_time";
        
        /**
         * 扩展字段
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String DATA1 = "data1";
        
        /**
         * _id is not included. The schema has no unique constraint on search_text, so one text can
         * appear in several rows.
         */
        public static String[] COLUMS = new String[] { SEARCH_TEXT, SEARCH_COUNT, SEARCH_TIME, DATA1 };
        
    }
    
    /**
     * 本地文件数据表
     */
    public static final class LocalFiles implements BaseColumns {

        /**
         * 表名
         */
        public static final String TABLE_NAME = "tbl_local_files";

        /**
         * URI
         */
        public static final Uri CONTENT_URI = Uri.parse(URI + "/"
                + TABLE_NAME);
        
        /**
         * 父目录路径
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String FOLDER_PATH = "folder_path";

        /**
         * 文件类型
         * <P>
         * 类型：INTEGER
         * </P>
         */
        public static final String FILE_TYPE = "file_type";
        
        /**
         * 文件路径路
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String FILE_PATH = "file_path";

        /**
         * 文件名称
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String FILE_NAME = "file_name";

        /**
         * 文件大小
         * <P>
         * 类型：LONG
         * </P>
         */
        public static final String FILE_SIZE = "size";

        /**
         * 客户端文件创建时间
         * <P>
         * 类型：LONG
         * </P>
         */
        public static final String CLIENT_CTIME = "client_ctime";

        /**
         * 客户端文件修改时间
         * <P>
         * 类型：LONG
         * </P>
         */
        public static final String CLIENT_MTIME = "client_mtime";

        /**
         * 文件修改状态
         * <P>
         * 类型：INTEGER
         * </P>
         */
        public static final String MODIFY_STATE = "modify_state";

        /**
         * 扩展字段1
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String DATA1 = "data1";

        /**
         * 扩展字段2
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String DATA2 = "data2";

        /**
         * FILE_SIZE here maps to column "size", not "file_size" as in CachedFiles and TypeFiles.
         * _id is not included.
         */
        public static String[] COLUMS = new String[] { FOLDER_PATH, FILE_TYPE,
                FILE_PATH, FILE_NAME, FILE_SIZE, CLIENT_CTIME, CLIENT_MTIME,
                MODIFY_STATE, DATA1, DATA2 };
    }

    /**
     * Task records. TASK_TYPE maps to column "type" and FILE_SIZE to "size".
     */
    public static final class TaskInfo implements BaseColumns {

        /**
         * 表名
         */
        public static final String TABLE_NAME = "tbl_task_info";

        /**
         * URI
         */
        public static final Uri CONTENT_URI = Uri.parse(URI + "/"
                + TABLE_NAME);

        /**
         * 文件ID
         * <P>
         * 类型：LONG
         * </P>
         */
        public static final String FILE_ID = "fid";

        /**
         * 服务端路径
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String SERVER_PATH = "server_path";

        /**
         * 用户账号
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String ACCOUNT = "account";

        /**
         * 任务类型
         * <P>
         * 类型：INTEGER
         * </P>
         */
        public static final String TASK_TYPE = "type";

        /**
         * 任务状态
         * <P>
         * 类型：INTEGER
         * </P>
         */
        public static final String TASK_STATUS = "task_status";

        /**
         * 本地路径
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String LOCAL_URL = "local_url";

        /**
         * 远程服务日路径
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String REMOTE_URL = "remote_url";

        /**
         * 文件名称
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String FILE_NAME = "file_name";

        /**
         * 文件类型
         * <P>
         * 类型：INTEGER
         * </P>
         */
        public static final String FILE_TYPE = "file_type";

        /**
         * 文件大小
         * <P>
         * 类型：LONG
         * </P>
         */
        public static final String FILE_SIZE = "size";

        /**
         * 已处理的文件分块大小
         * <P>
         * 类型：LONG
         * </P>
         */
        public static final String OFFSET_SIZE = "offset_size";

        /**
         * 日期
         * <P>
         * 类型：LONG
         * </P>
         */
        public static final String DATE = "date";

        /**
         * 扩展字段1
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String DATA1 = "data1";

        /**
         * 扩展字段2
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String DATA2 = "data2";

        /**
         * OFFSET_SIZE holds how much of FILE_SIZE has been processed. With FILE_SIZE 1000 and
         * OFFSET_SIZE 400, 600 remain. _id is not included.
         */
        public static String[] COLUMS = new String[] { FILE_ID, SERVER_PATH,
                ACCOUNT, TASK_TYPE, TASK_STATUS, LOCAL_URL, REMOTE_URL,
                SERVER_PATH, FILE_NAME, FILE_TYPE, DATE, FILE_SIZE,
                OFFSET_SIZE, DATA1, DATA2 };
    }

    /**
     * 分类数据表
     */
    public static final class TypeFiles implements BaseColumns {

        /**
         * 表名
         */
        public static final String TABLE_NAME = "tbl_type_file";

        /**
         * URI
         */
        public static final Uri CONTENT_URI = Uri.parse(URI + "/"
                + TABLE_NAME);

        /**
         * 用户账号
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String ACCOUNT = "account";

        /**
         * 父目录路径
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String PARENT_PATH = "parent_path";

        /**
         * 服务端路径
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String SERVER_PATH = "server_path";

        /**
         * 文件名称
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String FILE_NAME = "file_name";

        /**
         * 文件MD5值
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String FILE_MD5 = "file_md5";

        /**
         * 文件大小
         * <P>
         * 类型：LONG
         * </P>
         */
        public static final String FILE_SIZE = "file_size";

        /**
         * 缩略图地址
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String THUMB_URL = "thumb_url";

        /**
         * 缩略图地址
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String THUMB_LOCAL = "thumb_local";

        /**
         * File category, undocumented. This table also has a has_subfolder column, created from a
         * literal string in NetDiskCreateDb. It has no constant here and is absent from COLUMS.
         */
        public static final String FILE_TYPE = "file_type";

        /**
         * 创建时间
         * <P>
         * 类型：LONG
         * </P>
         */
        public static final String SERVER_CTIME = "server_ctime";

        /**
         * 最后修改时间
         * <P>
         * 类型：LONG
         * </P>
         */
        public static final String SERVER_MTIME = "server_mtime";

        /**
         * 扩展字段1
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String DATA1 = "data1";

        /**
         * 扩展字段2
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String DATA2 = "data2";

        /**
         * Projection without _id and without has_subfolder.
         */
        public static String[] COLUMS = new String[] { ACCOUNT, SERVER_PATH,
                PARENT_PATH, FILE_NAME, FILE_MD5, FILE_SIZE, THUMB_URL,
                THUMB_LOCAL, FILE_TYPE, SERVER_CTIME, SERVER_MTIME, DATA1,
                DATA2 };
    }
    
    /**
     * 账号信息表
     */
    public static final class AccountInfo implements BaseColumns {

        /**
         * 表名
         */
        public static final String TABLE_NAME = "tbl_account_info";

        /**
         * URI
         */
        public static final Uri CONTENT_URI = Uri.parse(URI + "/"
                + TABLE_NAME);

        /**
         * 账号类型
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String ACCOUNT_TYPE = "account_type";

        /**
         * 账号授权时间
         * <P>
         * 类型：LONG
         * </P>
         */
        public static final String CREATE_TIME = "create_time";

        /**
         * 服务端ID
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String SERVER_ID = "server_id";

        /**
         * 账号ID
         * <P>
         * 类型：LONG
         * </P>
         */
        public static final String ACCOUNT_UID = "account_uid";

        /**
         * 账号名
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String ACCOUNT_NAME = "account_name";

        /**
         * 昵称
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String NICK_NAME = "nick_name";

        /**
         * 图片地址
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String IMAGE_URL = "image_url";

        /**
         * 扩展字段1
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String DATA1 = "data1";

        /**
         * 扩展字段2
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String DATA2 = "data2";

        /**
         * Projection without _id. ACCOUNT_UID is stored as LONG while SERVER_ID is TEXT.
         */
        public static String[] COLUMS = new String[] { ACCOUNT_TYPE,
                CREATE_TIME, SERVER_ID, ACCOUNT_UID, ACCOUNT_NAME, NICK_NAME,
                IMAGE_URL, DATA1, DATA2 };
    }

    /**
     * 服务端目录缓存信息表
     */
    public static final class DirsCached implements BaseColumns {

        /**
         * 表名
         */
        public static final String TABLE_NAME = "tbl_dirs_cached";

        /**
         * URI
         */
        public static final Uri CONTENT_URI = Uri.parse(URI + "/"
                + TABLE_NAME);

        /**
         * 服务日路径
         * <P>
         * 类型：TEXT
         * </P>
         */
        public static final String SERVER_PATH = "server_path";

        /**
         * 是否缓存
         * <P>
         * 类型：INTEGER
         * </P>
         */
        public static final String IS_CACHED = "is_cached";

        /**
         * Projection without _id.
         */
        public static String[] COLUMS = new String[] { SERVER_PATH, IS_CACHED };
    }
}
