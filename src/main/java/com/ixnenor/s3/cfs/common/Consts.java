/*
 * Shared string and int constants: configuration keys for credentials, buckets and the upload and
 * download endpoints, remote method names, request and response field names, error fields and
 * storage settings. The fields are public static but not final, so any code can reassign them at
 * runtime, and every reader then sees the new value.
 */
package com.ixnenor.s3.cfs.common;

public class Consts {
		
	//地址配置key
	public static String S3_SECRETKEY = "s3.secretkey";
	public static String S3_ACCESSKEY = "s3.accesskey";
	public static String S3_UAC_BUCKET = "s3.uac.bucket";
	public static String S3_FILE_BUCKET = "s3.file.bucket";
	/**
	 * Endpoint keys come in sh and bj pairs, each with an up and an rs entry.
	 */
	public static String S3_SH_URL_UPLOAD = "s3.sh.url.up";
	public static String S3_SH_URL_DOWNLOAD = "s3.sh.url.rs";
	public static String S3_BJ_URL_UPLOAD = "s3.bj.url.up";
	public static String S3_BJ_URL_DOWNLOAD = "s3.bj.url.rs";
    /**
     * Method names follow the Object.<action> pattern.
     */
    public static String S3_UPLOAD_METHOD = "Object.upload";
    public static String S3_BLOCK_UPLOAD_METHOD = "Object.request";
    public static String S3_DOWNLOAD_METHOD = "Object.getDownloadUrl";
    public static String S3_GETFILE_METHOD = "Object.getFile";
    public static String S3_QUICK_UPLOAD_METHOD = "Object.quickUpload";
    public static String S3_DELETE_METHOD = "Object.delete";
    
    
    public static String FILE_HASH_KEY = "fhash";
    public static String BUCKET_KEY = "bucket";
    public static String OBJECT_KEY = "object";
    public static String FSIZE_KEY = "fsize";
    public static String BUSS_KEY = "buss";
    public static String USERID_KEY = "uid";
    public static String PARALLEL_KEY = "parallel";
    public static String BLOCK_NUM_KEY = "block_num";
    public static String BLOCK_HEADS_KEY = "block_heads";
    
    
    public static String TID_KEY = "tid";
    public static String SCID_KEY = "scid";
    public static String CTIME_KEY = "ctime";
    public static String COMMIT_URL_KEY = "commit_url";
    public static String IS_LAST_BLOCK_KEY = "is_last_block";
    public static String NEXT_BLOCK_URL_KEY = "next_block_url";
    public static String BID_KEY = "bid";
    
    public static String BEGIN_KEY = "begin";
    public static String END_KEY = "end";
    public static String IS_FINISH_KEY = "is_finish";
    public static String RESULT_KEY = "result";
    public static String ERRORCODE_KEY = "errorCode";
    public static String ERRORMESSAGE_KEY = "errorMessage";
    
    public static String DOWNLOAD_URL_KEY = "downloadUrl";
    
    //ACL KEY
    public static int UPLOAD_OVERWRITE_FLAG = 0;
    public static int UPLOAD_CREATE_FLAG = 1;
    
    
    //新增的KEY    
    public static String BLOCK_KEY = "block";
    public static String FILE_LEY = "file";
    
    /**
     * Despite its name, holds the block-hash field name bhash, the same name BlockInfo uses for
     * its hash field.
     */
    public static String FHASH_KEY = "bhash";
    
    public static String TOKEN_KEY = "token";
    /**
     * Authorization is the standard HTTP header name, used here for the access token.
     */
    public static String S3_ACCESSTOKEN_HEAD = "Authorization";
    public static String S3_FILENAME_PREFIX = "OSS3";
    
    //错误码，错误描述
    public static String S3_ERROR_NO="errno";
    public static String S3_ERROR_MSG="errmsg";
    
    //metamsg
    public static String ROCKETMQ_NAMESERVADDR="rocketmq.namesrvaddr";
    
    public static String HBASE_IP="hbase.ip";
    public static String HBASE_PORT="hbase.port";
    /**
     * Unlike the dotted key strings HBASE_IP and HBASE_PORT, these two hold the table and column
     * family names themselves.
     */
    public static String HBASE_TABLE="fileinfo";
    public static String HBASE_COLUMNFAMILY="uploaddata";
}
