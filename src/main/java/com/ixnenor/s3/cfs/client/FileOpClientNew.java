/*
 * Client for uploading, downloading, inspecting and deleting objects in an S3-style file service.
 * Each public operation first asks the GetTokenForS3 helper for a grant (a URL plus token), then
 * does the transfer through one shared HttpHelper, and for upload, download and delete reports the
 * outcome back through the same helper. Failures come back as response objects with a succ flag
 * and an error code and message, not as exceptions. The static logger stays null until an
 * initLogInstance variant runs, so every log call is guarded. Cancel state and the progress
 * listener live in the shared HttpHelper, so they affect whichever transfer is running.
 */
package com.ixnenor.s3.cfs.client;

import android.content.Context;

import com.ixnenor.s3.cfs.api.S3FileOpClient;
import com.ixnenor.s3.cfs.common.CfsLogger;
import com.ixnenor.s3.cfs.common.FileUploadInfo;
import com.ixnenor.s3.cfs.common.HttpHelper;
import com.ixnenor.s3.cfs.common.ParseUtil;
import com.ixnenor.s3.cfs.common.ProgressListener;
import com.ixnenor.s3.cfs.common.ReqPublicParam;
import com.ixnenor.s3.cfs.common.S3FileNameUtils;
import com.ixnenor.s3.cfs.common.req.OperReportReq;
import com.ixnenor.s3.cfs.common.req.UploadFileInfo;
import com.ixnenor.s3.cfs.common.rsp.CommonRsp;
import com.ixnenor.s3.cfs.common.rsp.ErrorMessage;
import com.ixnenor.s3.cfs.common.rsp.FileUploadRsp;
import com.ixnenor.s3.cfs.common.rsp.FileUploadSuc;
import com.ixnenor.s3.cfs.common.rsp.GetInfoForDelRsp;
import com.ixnenor.s3.cfs.common.rsp.GetInfoForS3FileRsp;
import com.ixnenor.s3.cfs.common.rsp.GetInfoForUploadRsp;
import com.ixnenor.s3.cfs.common.rsp.GetMetaInfoForS3Rsp;
import com.ixnenor.s3.cfs.common.rsp.GetMetaInfoRsp;
import com.ixnenor.s3.cfs.common.rsp.GetS3FileRsp;
import com.ixnenor.s3.cfs.exception.CfsHttpException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.HttpException;

public class FileOpClientNew {

    /**
     * Static, so it is shared by every instance, and the most recent initLogInstance call on any
     * instance decides where all of them log.
     */
    private static CfsLogger logger = null;
    private Context context;
    private String buss;
    private ReqPublicParam reqPublicParam;
    /**
     * Kept in step with this client: the constructor passes it buss, context and the public
     * parameters, and setLocalDir and setLogFileName forward their values to it.
     */
    private GetTokenForS3 getTokenForS3 = new GetTokenForS3();
    private String localDir = "";
    private String logFileName = "";
    /**
     * Read by the no-argument uploadFile and uploadFileByte, so setUploadinfo must be called
     * first; with it unset, the info passed on is null and the first getter call throws a
     * NullPointerException.
     */
    private UploadFileInfo uploadinfo; //upload file

    private ProgressListener listener = null;
    private static final String VERSION = "1.0";
    private static final String TAG = "CFSS3Client(Android)";
    /**
     * Defaults to "CFSS3Client(Android)/1.0"; in this class it is only read back by getTag.
     */
    private String tag = TAG + "/" + VERSION;
    /**
     * One helper serves every transfer on this instance, so its listener and cancel state are
     * shared by uploads and downloads alike.
     */
    private HttpHelper httpHelper = new HttpHelper();

    /**
     * Undoes a previous downloadCancel or uploadCancel on the shared helper.
     */
    public void resetCancel() {
        this.httpHelper.resetIsCancel();
    }

    public FileOpClientNew(Context context, String buss,ReqPublicParam reqPublicParam) {
        this.context = context;
        this.reqPublicParam = reqPublicParam;
        this.buss = buss;
        getTokenForS3.setBuss(buss);
        getTokenForS3.setContext(context);
        this.getTokenForS3.setReqPublicParam(reqPublicParam);
    }

    /**
     * Uses the current localDir and logFileName, so set those before calling; the helper's logger
     * is initialized the same way.
     */
    public void initLogInstance() {
        logger = CfsLogger.getInstance(FileOpClientNew.class, localDir, logFileName);
        getTokenForS3.initLogInstance();
    }

    /**
     * Same as initLogInstance(), but passes an output level to both this client's logger and the
     * helper's.
     */
    public void initLogInstance(int outlevel) {
        logger = CfsLogger.getInstance(FileOpClientNew.class, localDir, logFileName, outlevel);
        getTokenForS3.initLogInstance(outlevel);
    }

    /**
     * Uses the logger's default instance, ignoring localDir and logFileName.
     */
    public void initLogDefaultInstance() {
        logger = CfsLogger.getLOGInstance(FileOpClientNew.class);
        getTokenForS3.initLogDefaultInstance();
    }

    public FileUploadRsp uploadFile() {
        UploadFileInfo info = this.uploadinfo;
        return uploadFile(info);
    }

    public FileUploadRsp uploadFileByte() {
        UploadFileInfo info = this.uploadinfo;
        return uploadFileByte(info);
    }

    /**
     * Validates the local file, obtains an upload grant, posts the file, and always finishes by
     * reporting the result through uploadSaveData, except on the early validation failures, which
     * return without a report.
     */
    public FileUploadRsp uploadFile(UploadFileInfo info) {
        FileUploadRsp fileUploadRsp = new FileUploadRsp();
        fileUploadRsp.setSucc(true);
        if (isEmpty(info.getFilepath())) {
            fileUploadRsp.setSucc(false);
            fileUploadRsp.setErrorCode(ErrorMessage.PARAM_IS_NULL.getErrorCode());
            fileUploadRsp.setErrorMessage(ErrorMessage.PARAM_IS_NULL.getErrorMessage());
            if (logger != null) {
                logger.error("uploadFile:  " + ErrorMessage.PARAM_IS_NULL.getErrorMessage());
            }
            return fileUploadRsp;
        }
        // Derives a missing filename from the path's last '/' segment, e.g. "/sdcard/a/b.jpg"
        // gives "b.jpg", while "b.jpg" with no slash gives "tmp" and "/sdcard/a/" gives an empty
        // name; the result is written back into the caller's info object.
        if (isEmpty(info.getFilename())) {
            String filename = info.getFilepath();
            int startIndex = filename.lastIndexOf("/");
            if (startIndex != -1) {
                filename = filename.substring(startIndex + 1);
            } else {
                filename = "tmp";
            }
            info.setFilename(filename);
        }

        String filepath = info.getFilepath();

        // Existence and readability are checked before any network request, so no grant is fetched
        // for a missing or unreadable file.
        File fileIn = new File(filepath);
        if (!fileIn.exists()) {
            fileUploadRsp.setSucc(false);
            fileUploadRsp.setErrorCode(ErrorMessage.FILE_SERVICE_FILE_NOT_EXISTS.getErrorCode());
            fileUploadRsp.setErrorMessage(ErrorMessage.FILE_SERVICE_FILE_NOT_EXISTS.getErrorMessage());
            if (logger != null) {
                logger.error("uploadFile  file:" + filepath + " " + ErrorMessage.FILE_SERVICE_FILE_NOT_EXISTS.getErrorMessage());
            }

            return fileUploadRsp;
        }

        if (!fileIn.canRead()) {
            fileUploadRsp.setSucc(false);
            fileUploadRsp.setErrorCode(ErrorMessage.FILE_SERVICE_FILE_NOT_READ.getErrorCode());
            fileUploadRsp.setErrorMessage(ErrorMessage.FILE_SERVICE_FILE_NOT_READ.getErrorMessage());
            if (logger != null) {
                logger.error("uploadFile  file:" + filepath + " " + ErrorMessage.FILE_SERVICE_FILE_NOT_READ.getErrorMessage());
            }

            return fileUploadRsp;
        }
        // Taken before the grant request, so the reported duration covers both the grant request
        // and the transfer.
        long starttime = System.currentTimeMillis();
        fileUploadRsp.setStarttime(starttime);
        GetInfoForUploadRsp infoForUploadRsp = this.getTokenForS3.getInfoForUpload(info);
        if (infoForUploadRsp.isSucc()) {
            //upload data to S3
            fileUploadRsp = uploadData(infoForUploadRsp, filepath, null);
            // uploadData returns a new response object, so the start time recorded above would be
            // lost without setting it again here.
            fileUploadRsp.setStarttime(starttime);
            // May turn a failed upload into a success when the object already exists.
            setFileInfo(fileUploadRsp, info);
        } else {
            fileUploadRsp.setSucc(false);
            fileUploadRsp.setErrorCode(infoForUploadRsp.getErrorCode());
            fileUploadRsp.setErrorMessage(infoForUploadRsp.getErrorMessage());
            if (logger != null) {
                logger.error("blockUploadFile  get S3 token error, errmsg :" + fileUploadRsp.getErrorMessage());
            }
        }
        // Runs on every path, so bucket and hash are logged as null when the grant or the upload
        // failed.
        if (logger != null) {
            logger.info("uploadFile  file:" + fileUploadRsp.getBucket() + " " + fileUploadRsp.getFhash());
        }

        // These fields are filled on both the success and the grant-failure paths, then the whole
        // response is reported with the end time already set.
        fileUploadRsp.setBuss(this.buss);
        fileUploadRsp.setUserid(info.getUserid());
        fileUploadRsp.setType("uploadFile");
        fileUploadRsp.setEndtime(System.currentTimeMillis());
        this.getTokenForS3.uploadSaveData(fileUploadRsp, info.getUserid());
        return fileUploadRsp;
    }

    /**
     * Byte-array variant: needs a filename and content bytes up front, since there is no path to
     * derive a name from and no file to check.
     */
    public FileUploadRsp uploadFileByte(UploadFileInfo info) {
        FileUploadRsp fileUploadRsp = new FileUploadRsp();
        fileUploadRsp.setSucc(true);

        if (isEmpty(info.getFilename()) || info.getFileContentBytes() == null) {
            fileUploadRsp.setSucc(false);
            fileUploadRsp.setErrorCode(ErrorMessage.PARAM_IS_NULL.getErrorCode());
            fileUploadRsp.setErrorMessage(ErrorMessage.PARAM_IS_NULL.getErrorMessage());
            if (logger != null) {
                logger.error("uploadFileByte:  " + ErrorMessage.PARAM_IS_NULL.getErrorMessage());
            }
            return fileUploadRsp;
        }

        long starttime = System.currentTimeMillis();
        fileUploadRsp.setStarttime(starttime);
        GetInfoForUploadRsp infoForUploadRsp = this.getTokenForS3.getInfoForUpload(info);
        if (infoForUploadRsp.isSucc()) {
            //upload data to S3
            fileUploadRsp = uploadData(infoForUploadRsp, null, info.getFileContentBytes());
            fileUploadRsp.setStarttime(starttime);
            setFileInfo(fileUploadRsp, info);
        } else {
            fileUploadRsp.setSucc(false);
            fileUploadRsp.setErrorCode(infoForUploadRsp.getErrorCode());
            fileUploadRsp.setErrorMessage(infoForUploadRsp.getErrorMessage());
            if (logger != null) {
                logger.error("uploadFileByte  get S3 token error, errmsg :" + fileUploadRsp.getErrorMessage());
            }
        }
        fileUploadRsp.setBuss(this.buss);
        fileUploadRsp.setUserid(info.getUserid());
        fileUploadRsp.setType("uploadFileByte");
        fileUploadRsp.setEndtime(System.currentTimeMillis());
        this.getTokenForS3.uploadSaveData(fileUploadRsp, info.getUserid());
        return fileUploadRsp;
    }

    /**
     * Posts either the bytes or the file at filePath to the granted URL. The bytes win when both
     * are given. The JSON-like reply is parsed into the response, and every failure is returned
     * with succ false.
     */
    private FileUploadRsp uploadData(GetInfoForUploadRsp getInfoForUploadRsp, String filePath, byte[] fileContentBytes) {
        FileUploadRsp fileUploadRsp = new FileUploadRsp();
        fileUploadRsp.setSucc(true);

        String rspData = null;
        try {
            if (fileContentBytes != null) {
                rspData = httpHelper.doPostMultipart(getInfoForUploadRsp.getUploadPostUrl(), getInfoForUploadRsp.getToken(), fileContentBytes);
            } else {
                rspData = httpHelper.doPostMultipart(getInfoForUploadRsp.getUploadPostUrl(), getInfoForUploadRsp.getToken(), filePath);
            }
            // An empty reply is treated as a non-OK status, since there is nothing to parse.
            if (rspData.length() > 0) {
                FileUploadSuc fileUploadSuc = ParseUtil.parseFileUploadSuc(rspData);
                fileUploadRsp.setBucket(fileUploadSuc.getBucket());
                fileUploadRsp.setObject(fileUploadSuc.getObject());
                fileUploadRsp.setFhash(fileUploadSuc.getFhash());
                fileUploadRsp.setFsize(fileUploadSuc.getFsize());
                // The server's errcode and errmsg are copied even on success; succ itself is only
                // cleared by the checks below.
                fileUploadRsp.setErrorCode(fileUploadSuc.getErrcode());
                fileUploadRsp.setErrorMessage(fileUploadSuc.getErrmsg());
            } else {
                fileUploadRsp.setSucc(false);
                fileUploadRsp.setErrorCode(ErrorMessage.STATUS_CODE_IS_NOT_OK.getErrorCode());
                fileUploadRsp.setErrorMessage(ErrorMessage.STATUS_CODE_IS_NOT_OK.getErrorMessage());
                if (logger != null) {
                    logger.error("uploadData  file fail, filePath:" + filePath);
                }
                return fileUploadRsp;
            }
            // A reply without a file hash counts as failure, but keeps whatever error code and
            // message the body carried.
            if (fileUploadRsp.getFhash() == null || fileUploadRsp.getFhash().length() == 0) {
                if (logger != null) {
                    logger.error("uploadData  file fail, filePath:" + filePath);
                }
                fileUploadRsp.setSucc(false);
                return fileUploadRsp;
            }
           return fileUploadRsp;
        } catch (HttpHelper.RestHttpException e) {
            fileUploadRsp.setSucc(false);
            if (logger != null) {
                logger.error("RestHttpException, errcode:" + e.statusCode + " errmsg:" + e.statusLine );
            }
            fileUploadRsp.setErrorCode(e.statusCode);
            fileUploadRsp.setErrorMessage(e.statusLine);
            return fileUploadRsp;
        } catch (HttpException e) {
            fileUploadRsp.setSucc(false);
            if (logger != null) {
                logger.error("RestHttpException, errmsg:" + e.getMessage());
            }
            return fileUploadRsp;
        } catch (IOException e) {
            fileUploadRsp.setSucc(false);
            if (logger != null) {
                logger.error("RestHttpException, errmsg:" + e.getMessage());
            }
            return fileUploadRsp;
        }
    }

    /**
     * When the upload failed with code 401 or 4813 and the file name was not to be rewritten,
     * looks up the object name the upload would have used. If its metadata exists, the upload is
     * reported as a success with that object's name and hash. Bucket and size stay as the failed
     * upload left them.
     */
    private void setFileInfo(FileUploadRsp fileUploadRsp, UploadFileInfo uploadInfo) {
        if (!fileUploadRsp.isSucc() && (fileUploadRsp.getErrorCode() == 401 || fileUploadRsp.getErrorCode() == 4813) && !uploadInfo.isRewritefilename()) {
            String userId = uploadInfo.getUserid();
            String filename = uploadInfo.getFilename();
            GetMetaInfoForS3Rsp fileInfoRsp = getFileInfo(userId, filename);
            if (fileInfoRsp.isSucc()) {
                fileUploadRsp.setSucc(true);
                fileUploadRsp.setObject(fileInfoRsp.getFname());
                fileUploadRsp.setFhash(fileInfoRsp.getFhash());
            } else {
                fileUploadRsp.setErrorCode(fileInfoRsp.getErrorCode());
                fileUploadRsp.setErrorMessage(fileInfoRsp.getErrorMessage());
            }
        }
    }

    public int downloadToFileByUrl(String remoteurl, String localfile) {
        int retcode = -1;
        try {
            if (!remoteurl.startsWith("http://")) {
                if (logger != null) {
                    logger.error("downloadToFileByUrl, url error:" + remoteurl);
                }
                return retcode;
            } else {
                if (logger != null) {
                    logger.debug("downloadToFileByUrl, url:" + remoteurl);
                }
                // No token is passed, so the URL must be fetchable without authorization.
                retcode = httpHelper.doGetToFile(remoteurl, null, localfile);
                if (retcode != 0) {
                    if (logger != null) {
                        logger.error("downloadToFileByUrl, url error:" + remoteurl);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            if (logger != null) {
                logger.error("FileNotFoundException, url:" + remoteurl);
            }
        } catch (HttpHelper.RestHttpException e) {
            if (logger != null) {
                logger.error("RestHttpException, url:" + remoteurl + " errcode:" + e.statusCode + " statusLine:" + e.statusLine);
            }
        } catch (HttpException e) {
            if (logger != null) {
                logger.error("HttpException, url:" + remoteurl + "  error:" + e.getMessage());
            }
        }
        return retcode;
    }

    /**
     * Fetches a download grant for the object, writes it to localpath, and reports the operation
     * with start and end times; an empty object name returns early with no report.
     */
    public GetS3FileRsp downloadToFile(String objectname, String localpath, String userId) {
        GetS3FileRsp getS3FileRsp = new GetS3FileRsp();
        getS3FileRsp.setSucc(true);
        if (isEmpty(objectname)) {
            getS3FileRsp.setSucc(false);
            getS3FileRsp.setErrorCode(ErrorMessage.PARAM_IS_NULL.getErrorCode());
            getS3FileRsp.setErrorMessage(ErrorMessage.PARAM_IS_NULL.getErrorMessage());
            if (logger != null) {
                logger.error("downloadToFile, remotefile is null");
            }
            return getS3FileRsp;

        } else {
            if (logger != null) {
                logger.debug("downloadToFile, remotefile:" + objectname);
            }
            // Started before the grant request, so the reported time spans grant plus download.
            OperReportReq operReportReq = new OperReportReq();
            operReportReq.setStarttime(System.currentTimeMillis());
            GetInfoForS3FileRsp fileInfoForS3FileRsp = this.getTokenForS3.getInfoForS3File(objectname, 3600L, userId);
            if (fileInfoForS3FileRsp.isSucc()) {
                //download object to local path
                getS3FileRsp = downloadFile(fileInfoForS3FileRsp, localpath);
            } else {
                getS3FileRsp.setSucc(false);
                getS3FileRsp.setErrorCode(fileInfoForS3FileRsp.getErrorCode());
                getS3FileRsp.setErrorMessage(fileInfoForS3FileRsp.getErrorMessage());
                if (logger != null) {
                    logger.error("downloadToFile  get S3 token error, errmsg :" + getS3FileRsp.getErrorMessage());
                }
            }
            operReportReq.setIsucc(getS3FileRsp.isSucc());
            operReportReq.getErrcode(getS3FileRsp.getErrorCode());
            operReportReq.getErrmsg(getS3FileRsp.getErrorMessage());
            operReportReq.setObject(objectname);
            operReportReq.setUserid(userId);
            operReportReq.setOperType("downloadToFile");
            operReportReq.setEndtime(System.currentTimeMillis());
            this.getTokenForS3.operReport(operReportReq, userId);
        }
        return getS3FileRsp;
    }

    /**
     * Starts with succ false; only a successful metadata grant followed by the S3FileOpClient
     * request can produce a success.
     */
    public GetMetaInfoForS3Rsp getMetaInfoFile(String remoteFile, String userId) {
        GetMetaInfoForS3Rsp metaInfoForS3Rsp = new GetMetaInfoForS3Rsp();
        metaInfoForS3Rsp.setSucc(false);
        if (isEmpty(remoteFile)) {
            metaInfoForS3Rsp.setSucc(false);
            metaInfoForS3Rsp.setErrorCode(ErrorMessage.PARAM_IS_NULL.getErrorCode());
            metaInfoForS3Rsp.setErrorMessage(ErrorMessage.PARAM_IS_NULL.getErrorMessage());
            if (logger != null) {
                logger.error("getMetaInfoFile error,  " + ErrorMessage.PARAM_IS_NULL.getErrorMessage());
            }
            return metaInfoForS3Rsp;
        }
        GetMetaInfoRsp getMetaInfoRsp = this.getTokenForS3.getMetaInfoS3File(remoteFile, userId);
        if (getMetaInfoRsp.isSucc()) {
            // The grant from the helper is handed on, and the metadata request itself is made by
            // S3FileOpClient.
            metaInfoForS3Rsp = S3FileOpClient.getMetaInfoFile(getMetaInfoRsp);
        } else {
            metaInfoForS3Rsp.setSucc(false);
            metaInfoForS3Rsp.setErrorCode(getMetaInfoRsp.getErrorCode());
            metaInfoForS3Rsp.setErrorMessage(getMetaInfoRsp.getErrorMessage());
            if (logger != null) {
                logger.error("getMetaInfoFile error,  " + metaInfoForS3Rsp.getErrorMessage());
            }
        }
        return metaInfoForS3Rsp;
    }

    /**
     * Rebuilds the object name the upload would produce for this business, user and file name,
     * with rewrite and overwrite off, then fetches that object's metadata.
     */
    private GetMetaInfoForS3Rsp getFileInfo(String userId, String filename) {
        FileUploadInfo uploadInfo = new FileUploadInfo();
        uploadInfo.setBuss(this.buss);
        uploadInfo.setFileName(filename);
        uploadInfo.setUserid(userId);
        uploadInfo.setRewritefilename(false);
        uploadInfo.setOverwrite(false);
        String nameObject = S3FileNameUtils.getUploadFileName(uploadInfo);
        return getMetaInfoFile(nameObject, userId);
    }

    /**
     * Downloads the granted URL with its access token into destfile; the response starts as failed
     * and only a helper result of 0 marks it successful.
     */
    private GetS3FileRsp downloadFile(GetInfoForS3FileRsp fileInfoForS3FileRsp, String destfile) {
        GetS3FileRsp downloadFileRsp = new GetS3FileRsp();
        downloadFileRsp.setSucc(false);

        try {
            int statusCode = httpHelper.doGetToFile(fileInfoForS3FileRsp.getRequsetUrl(), fileInfoForS3FileRsp.getAccessToken(), destfile);

            if (statusCode == 0) {
                downloadFileRsp.setSucc(true);
                return downloadFileRsp;
            } else {
                // Only status 401 gets an error code and message; other nonzero results and every
                // caught exception leave the code unset.
                if (statusCode == 401) {
                    downloadFileRsp.setErrorCode(statusCode);
                    downloadFileRsp.setErrorMessage("author fail");
                }
                if (logger != null) {
                    logger.error("downloadFile fail ,retcode:" + statusCode);
                }
                return downloadFileRsp;
            }

        } catch (FileNotFoundException e) {
            if (logger != null) {
                logger.error("FileNotFoundException, url:" + fileInfoForS3FileRsp.getRequsetUrl());
            }
        } catch (HttpHelper.RestHttpException e) {
            if (logger != null) {
                logger.error("RestHttpException, url:" + fileInfoForS3FileRsp.getRequsetUrl() + " errcode:" + e.statusCode + " statusLine:" + e.statusLine);
            }
        } catch (HttpException e) {
            if (logger != null) {
                logger.error("HttpException, url:" + fileInfoForS3FileRsp.getRequsetUrl() + "  error:" + e.getMessage());
            }
        }
        return downloadFileRsp;
    }

    /**
     * user cancel download
     *
     * @throws CfsHttpException
     */
    public void downloadCancel() throws CfsHttpException {
        if (logger != null) {
            logger.error("user canceled uploadFile");
        }
        // Acts on the helper shared by all transfers, so this also stops a running upload;
        // resetCancel undoes it.
        this.httpHelper.cancel();
    }

    /**
     * user cancel upload
     *
     * @throws CfsHttpException
     */
    public void uploadCancel() throws CfsHttpException {
        if (logger != null) {
            logger.error("user canceled uploadFile");
        }
        // Same call as downloadCancel, so it also stops a running download.
        this.httpHelper.cancel();
    }

    /**
     * Validates the name, obtains a delete grant, lets S3FileOpClient perform the delete, and
     * reports the outcome; unlike downloadToFile the report carries no start or end time, and an
     * empty name skips the report.
     */
    public CommonRsp deleteFile(String objectname, String userId) {
        CommonRsp commonRsp = new CommonRsp();
        commonRsp.setSucc(true);
        if (isEmpty(objectname)) {
            commonRsp.setSucc(false);
            commonRsp.setErrorCode(ErrorMessage.PARAM_IS_NULL.getErrorCode());
            commonRsp.setErrorMessage(ErrorMessage.PARAM_IS_NULL.getErrorMessage());
            if (logger != null) {
                logger.error("getDownloadUrl error,  " + ErrorMessage.PARAM_IS_NULL.getErrorMessage());
            }
        } else {
            GetInfoForDelRsp getInfoForDelRsp = this.getTokenForS3.getInfoS3FileDelUrl(objectname, userId);
            if (getInfoForDelRsp.isSucc()) {
                // Replaces the response wholesale with the delete result.
                commonRsp = S3FileOpClient.deleteFile(getInfoForDelRsp);
            } else {
                commonRsp.setSucc(false);
                commonRsp.setErrorCode(getInfoForDelRsp.getErrorCode());
                commonRsp.setErrorMessage(getInfoForDelRsp.getErrorMessage());
                if (logger != null) {
                    logger.error("getDownloadUrl error,  " + commonRsp.getErrorMessage());
                }
            }

            //report the delete operation
            OperReportReq operReportReq = new OperReportReq();
            operReportReq.setIsucc(commonRsp.isSucc());
            operReportReq.getErrcode(commonRsp.getErrorCode());
            operReportReq.getErrmsg(commonRsp.getErrorMessage());
            operReportReq.setObject(objectname);
            operReportReq.setOperType("delfile");
            operReportReq.setUserid(userId);
            this.getTokenForS3.operReport(operReportReq, userId);

        }
        return commonRsp;
    }

    /**
     * Only null or zero length counts as empty, so a name of only spaces passes validation.
     */
    private boolean isEmpty(String str) {
        if (str == null || str.length() == 0) {
            return true;
        }
        return false;
    }

    public UploadFileInfo getUploadinfo() {
        return uploadinfo;
    }

    public void setUploadinfo(UploadFileInfo uploadinfo) {
        this.uploadinfo = uploadinfo;
    }

    public Context getContext() {
        return context;
    }

    public String getLocalDir() {
        return localDir;
    }

    /**
     * Forwards to the helper too, but does not rebuild an existing logger, so it only takes effect
     * at the next initLogInstance call.
     */
    public void setLocalDir(String localDir) {
        this.localDir = localDir;
        this.getTokenForS3.setLocalDir(localDir);
    }

    public String getLogFileName() {
        return logFileName;
    }

    /**
     * Like setLocalDir, this only affects loggers created after the call.
     */
    public void setLogFileName(String logFileName) {
        this.logFileName = logFileName;
        this.getTokenForS3.setLogFileName(logFileName);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ProgressListener getListener() {
        return listener;
    }

    /**
     * Both branches set this field and the shared helper's listener to the given value, so passing
     * null removes progress callbacks for every transfer on this instance.
     */
    public void setListener(ProgressListener listener) {
        if (listener != null) {
            this.listener = listener;
            httpHelper.setListener(listener);
        } else {
            this.listener = null;
            httpHelper.setListener(null);
        }
    }

    public String getTag() {
        return tag;
    }

    /**
     * Only changes the value returned by getTag.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }
    /**
     * Empty entry point; running the class does nothing.
     */
    public static void main(String[] args) {

    }

}
