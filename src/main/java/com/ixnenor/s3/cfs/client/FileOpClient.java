/*
 * Uploads, downloads and deletes remote S3 files in three steps per operation: it asks a shared
 * GetTokenForS3 helper for signed request details, passes those details to static S3FileOpClient
 * methods that do the transfer, and then sends an operation report back through the same helper.
 * Each public operation returns a response object carrying a success flag, error code and message,
 * so bad input and failed steps are reported in that object. The constructor and the
 * localDir/logFileName setters forward configuration to the helper, so both objects stay in step.
 * Logging is optional: the static logger stays null until an initLogInstance variant runs, and
 * every log call checks for null first.
 */
package com.ixnenor.s3.cfs.client;

import android.content.Context;

import com.ixnenor.s3.cfs.api.S3FileOpClient;
import com.ixnenor.s3.cfs.common.CfsLogger;
import com.ixnenor.s3.cfs.common.ReqPublicParam;
import com.ixnenor.s3.cfs.common.req.OperReportReq;
import com.ixnenor.s3.cfs.common.req.UploadFileInfo;
import com.ixnenor.s3.cfs.common.rsp.CommonRsp;
import com.ixnenor.s3.cfs.common.rsp.ErrorMessage;
import com.ixnenor.s3.cfs.common.rsp.FileUploadRsp;
import com.ixnenor.s3.cfs.common.rsp.GetInfoForDelRsp;
import com.ixnenor.s3.cfs.common.rsp.GetInfoForS3FileRsp;
import com.ixnenor.s3.cfs.common.rsp.GetInfoForUploadRsp;
import com.ixnenor.s3.cfs.common.rsp.GetS3FileRsp;

import java.io.File;

public class FileOpClient {
    /**
     * Business tag given to the token helper and copied onto every upload response after the
     * transfer.
     */
    private String buss;

    //access logger
    private static CfsLogger logger = null;

    //general parameter
    private Context context;

    /**
     * Kept here and forwarded to the token helper in the constructor; nothing else in this class
     * reads it.
     */
    private ReqPublicParam reqPublicParam;

    /**
     * Input for the no-argument upload methods; it stays null until setUploadinfo is called.
     */
    private UploadFileInfo uploadinfo;

    //token info
    private GetTokenForS3 getTokenForS3;

    /**
     * Read only by initLogInstance, so it must be set before that call to affect the log location.
     */
    private String localDir = "";

    private String logFileName = "";

    /**
     * The helper is created first so the following setters can copy buss, context and public
     * parameters into it before any operation asks it for a token.
     */
    public FileOpClient(Context context, String buss, ReqPublicParam reqPublicParam){
        this.getTokenForS3 = new GetTokenForS3();
        this.context = context;
        this.reqPublicParam = reqPublicParam;
        this.buss = buss;
        getTokenForS3.setBuss(buss);
        getTokenForS3.setContext(context);
        getTokenForS3.setReqPublicParam(reqPublicParam);
    }

    /**
     * Initialize the logger using the local directory and log file name
     *
     */
    public void initLogInstance(){
        // The logger field is static, so this call replaces the logger for every FileOpClient
        // instance, using the localDir and logFileName held at this moment; the helper's logger is
        // initialised as well.
        this.logger = CfsLogger.getInstance(FileOpClient.class,localDir,logFileName);
        getTokenForS3.initLogInstance();
    }

    /**
     * Initialize the logger using the local directory and log file name
     *
     */
    public void initLogInstance(int logLevel){
        // Same as the no-argument variant, but passes logLevel to both this logger and the
        // helper's.
        this.logger = CfsLogger.getInstance(FileOpClient.class,localDir,logFileName,logLevel);
        getTokenForS3.initLogInstance(logLevel);
    }

    /**
     * Initialize the default logger
     *
     */
    public void initLogDefaultInstance(){
        // Builds a logger that does not use localDir or logFileName.
        this.logger = CfsLogger.getLOGInstance(FileOpClient.class);
        getTokenForS3.initLogDefaultInstance();
    }

    /**
     * Uploading the file of the stored upload info by form
     */
    public FileUploadRsp uploadFile(){
        // Reuses the info stored by setUploadinfo; with none stored, the overload dereferences
        // null when it reads the file path.
        return this.uploadFile(this.uploadinfo);
    }

    /**
     * Uploading the stored upload info via byte [] pattern
     */
    public FileUploadRsp uploadFileByte(){
        return this.uploadFileByte(this.uploadinfo);
    }

    /**
     * Uploading documents
     *
     * @param uploadinfo
     *            Required field for upload: filepath; fileName is taken from the path when empty
     */
    public FileUploadRsp uploadFile(UploadFileInfo uploadinfo){
        // The response starts as a success and is flipped by the first failed check; each early
        // return skips both the token request and the report.
        FileUploadRsp fileUploadRsp = new FileUploadRsp();

        fileUploadRsp.setSucc(true);

        if(isEmpty(uploadinfo.getFilepath())){
            fileUploadRsp.setSucc(false);
            fileUploadRsp.setErrorCode(ErrorMessage.PARAM_IS_NULL.getErrorCode());
            fileUploadRsp.setErrorMessage(ErrorMessage.PARAM_IS_NULL.getErrorMessage());

            if(logger != null){
                logger.error("uploadFile:  "+ErrorMessage.PARAM_IS_NULL.getErrorMessage());
            }
            return fileUploadRsp;
        }

        // Derives a missing file name from the text after the last slash, e.g. "/sdcard/pic/a.jpg"
        // gives "a.jpg", and "a.jpg" with no slash gives "tmp"; this changes the caller's
        // UploadFileInfo object.
        if(isEmpty(uploadinfo.getFilename())){
            String filePath = uploadinfo.getFilepath();
            int index = filePath.lastIndexOf("/");
            if(index != -1){
                uploadinfo.setFilename(filePath.substring(index+1));
            }else{
                uploadinfo.setFilename("tmp");
            }
        }

        String filePath = uploadinfo.getFilepath();
        // The path is checked for existence and then readability, so the two failures return
        // different error codes before any token is requested.
        File file = new File(filePath);
        if(!file.exists()){
            fileUploadRsp.setSucc(false);
            fileUploadRsp.setErrorCode(ErrorMessage.FILE_SERVICE_FILE_NOT_EXISTS.getErrorCode());
            fileUploadRsp.setErrorMessage(ErrorMessage.FILE_SERVICE_FILE_NOT_EXISTS.getErrorMessage());

            if(logger != null){
                logger.error("uploadFile  file:" + filePath +" "+ ErrorMessage.FILE_SERVICE_FILE_NOT_EXISTS.getErrorMessage());
            }
            return fileUploadRsp;
        }

        if(!file.canRead()){
            fileUploadRsp.setSucc(false);
            fileUploadRsp.setErrorCode(ErrorMessage.FILE_SERVICE_FILE_NOT_READ.getErrorCode());
            fileUploadRsp.setErrorMessage(ErrorMessage.FILE_SERVICE_FILE_NOT_READ.getErrorMessage());

            if(logger != null){
                logger.error("uploadFile  file:" + filePath +" "+ ErrorMessage.FILE_SERVICE_FILE_NOT_READ.getErrorMessage());
            }
            return fileUploadRsp;
        }

        //Get S3 token information
        GetInfoForUploadRsp infoForUploadRsp = getTokenForS3.getInfoForUpload(uploadinfo);
        // On success the local response is replaced by the one formUpload returns, so the fields
        // set above are discarded and only the transfer result remains.
        if(infoForUploadRsp.isSucc()){
            //Upload files to S3
            fileUploadRsp = S3FileOpClient.formUpload(infoForUploadRsp, filePath);
        }else{
            fileUploadRsp.setSucc(false);
            fileUploadRsp.setErrorCode(infoForUploadRsp.getErrorCode());
            fileUploadRsp.setErrorMessage(infoForUploadRsp.getErrorMessage());

            if(logger != null){
                logger.error("blockUploadFile  get S3 token error, errmsg :"+fileUploadRsp.getErrorMessage());
            }
        }

        // Runs on both branches; on the failure branch bucket and hash come from the local
        // response, which this method never sets.
        if(logger != null){
            logger.info("uploadFile  file:" + fileUploadRsp.getBucket() + " " +fileUploadRsp.getFhash());
        }

        // These fields are stamped after either branch so the saved report carries the business
        // tag, user and operation type whether the upload succeeded or not.
        fileUploadRsp.setBuss(this.buss);
        fileUploadRsp.setUserid(uploadinfo.getUserid());
        // The type string is the only thing that tells a path upload from a byte upload in the
        // saved data.
        fileUploadRsp.setType("uploadFile");

        //Save operating report
        getTokenForS3.uploadSaveData(fileUploadRsp,uploadinfo.getUserid());

        //Returns the result
        return fileUploadRsp;
    }

    /**
     * Upload files (byte stream)
     *
     * @param uploadinfo
     *            Required fields for upload (required): fileName and fileContentBytes
     */
    public FileUploadRsp uploadFileByte(UploadFileInfo uploadinfo){
        // Unlike the path upload, this starts with no file checks and no default name, because the
        // content is already in memory.
        FileUploadRsp fileUploadRsp = new FileUploadRsp();

        fileUploadRsp.setSucc(true);

        // A file name and a non-null byte array are both required; an empty byte array passes this
        // check because only null is rejected.
        if(isEmpty(uploadinfo.getFilename()) || uploadinfo.getFileContentBytes()==null){
            fileUploadRsp.setSucc(false);
            fileUploadRsp.setErrorCode(ErrorMessage.PARAM_IS_NULL.getErrorCode());
            fileUploadRsp.setErrorMessage(ErrorMessage.PARAM_IS_NULL.getErrorMessage());

            if(logger != null){
                logger.error("uploadFileByte:  "+ErrorMessage.PARAM_IS_NULL.getErrorMessage());
            }
            return fileUploadRsp;
        }

        //Get S3 token information
        GetInfoForUploadRsp infoForUploadRsp = getTokenForS3.getInfoForUpload(uploadinfo);
        // formUpload is given the in-memory bytes here instead of a file path, and its response
        // replaces the local one.
        if(infoForUploadRsp.isSucc()){
            //To upload the file S3
            fileUploadRsp = S3FileOpClient.formUpload(infoForUploadRsp, uploadinfo.getFileContentBytes());
        }else{
            fileUploadRsp.setSucc(false);
            fileUploadRsp.setErrorCode(infoForUploadRsp.getErrorCode());
            fileUploadRsp.setErrorMessage(infoForUploadRsp.getErrorMessage());

            if(logger != null){
                logger.error("uploadFileByte  get S3 token error, errmsg :"+fileUploadRsp.getErrorMessage());
            }
        }

        // Stamped on both outcomes, as in uploadFile, before the upload data is saved.
        fileUploadRsp.setBuss(this.buss);
        fileUploadRsp.setUserid(uploadinfo.getUserid());
        fileUploadRsp.setType("uploadFileByte");

        //To save data uploaded
        getTokenForS3.uploadSaveData(fileUploadRsp, uploadinfo.getUserid());

        //It returns the results
        return fileUploadRsp;
    }

    /**
     * Download the file specified location
     *
     * @param downUrl
     *            Remote file to download
     * @param localPath
     *            Download to the local file path name
     * @param userid
     *            User ID, the log tag
     *
     * @return It includes the results and feedback description
     */
    public GetS3FileRsp downloadToFile(String downUrl,String localPath,String userid){
        // An empty URL fails without contacting the helper and without sending a report; any other
        // URL is reported whatever the outcome.
        GetS3FileRsp getS3FileRsp = new GetS3FileRsp();
        getS3FileRsp.setSucc(true);

        if(isEmpty(downUrl)){
            getS3FileRsp.setSucc(false);
            getS3FileRsp.setErrorCode(ErrorMessage.PARAM_IS_NULL.getErrorCode());
            getS3FileRsp.setErrorMessage(ErrorMessage.PARAM_IS_NULL.getErrorMessage());

            if(logger != null){
                logger.error("downloadToFile, remotefile is null");
            }
        }else{
            //The obtained download information
            GetInfoForS3FileRsp getInfoForS3FileRsp = getTokenForS3.getInfoForS3File(downUrl, 3600L, userid);
            // localPath is not checked here; it is passed unchanged to the transfer call.
            if(getInfoForS3FileRsp.isSucc()){
                //Download to local file
                getS3FileRsp = S3FileOpClient.getFileFromS3(getInfoForS3FileRsp, localPath);
            }else{
                getS3FileRsp.setSucc(false);
                getS3FileRsp.setErrorCode(getInfoForS3FileRsp.getErrorCode());
                getS3FileRsp.setErrorMessage(getInfoForS3FileRsp.getErrorMessage());

                if(logger != null){
                    logger.error("downloadToFile  get S3 token error, errmsg :"+getS3FileRsp.getErrorMessage());
                }
            }

            //Save operating information reporting
            OperReportReq operReportReq = new OperReportReq();
            // The report is filled from the final response, so it records a failure from either
            // the token step or the transfer step.
            operReportReq.setIsucc(getS3FileRsp.isSucc());
            operReportReq.getErrcode(getS3FileRsp.getErrorCode());
            operReportReq.getErrmsg(getS3FileRsp.getErrorMessage());
            // The download URL is recorded as the object of the operation.
            operReportReq.setObject(downUrl);
            operReportReq.setUserid(userid);
            operReportReq.setOperType("downloadToFile");

            getTokenForS3.operReport(operReportReq, userid);
        }

        return getS3FileRsp;
    }

    /**
     * Download the file into memory
     *
     * @param downUrl
     *            Remote file to download
     * @param userid
     *            User ID, the log tag
     *
     * @return It includes the results and feedback description
     */
    public GetS3FileRsp downloadToBuff(String downUrl,String userid){
        // Follows the same token, transfer and report order as downloadToFile, but calls the
        // getFileFromS3 overload without a local path.
        GetS3FileRsp getS3FileRsp = new GetS3FileRsp();
        getS3FileRsp.setSucc(true);

        if(isEmpty(downUrl)){
            getS3FileRsp.setSucc(false);
            getS3FileRsp.setErrorCode(ErrorMessage.PARAM_IS_NULL.getErrorCode());
            getS3FileRsp.setErrorMessage(ErrorMessage.PARAM_IS_NULL.getErrorMessage());

            if(logger != null){
                logger.error("downloadToBuff  error, fileName is null");
            }
        }else{
            //The obtained download information
            GetInfoForS3FileRsp getInfoForS3FileRsp = getTokenForS3.getInfoForS3File(downUrl, 3600L, userid);
            // Only a successful token step leads to a transfer; otherwise the token error is
            // copied into the response that is returned.
            if(getInfoForS3FileRsp.isSucc()){
                //Download to buffer
                getS3FileRsp = S3FileOpClient.getFileFromS3(getInfoForS3FileRsp);
            }else{
                getS3FileRsp.setSucc(false);
                getS3FileRsp.setErrorCode(getInfoForS3FileRsp.getErrorCode());
                getS3FileRsp.setErrorMessage(getInfoForS3FileRsp.getErrorMessage());

                if(logger != null){
                    logger.error("downloadToBuff  error, getInfoForS3File errmsg:"+getInfoForS3FileRsp.getErrorMessage());
                }
            }

            //Save operating information reporting
            OperReportReq operReportReq = new OperReportReq();
            operReportReq.setIsucc(getS3FileRsp.isSucc());
            operReportReq.getErrcode(getS3FileRsp.getErrorCode());
            operReportReq.getErrmsg(getS3FileRsp.getErrorMessage());
            operReportReq.setObject(downUrl);
            operReportReq.setUserid(userid);
            operReportReq.setOperType("downloadToBuff");

            getTokenForS3.operReport(operReportReq, userid);
        }

        return getS3FileRsp;
    }

    /**
     * Delete the specified file
     *
     * @param downUrl
     *            Remote file to delete
     * @param userid
     *            User ID, the log tag
     *
     * @return It includes the results and feedback description
     */
    public CommonRsp deleteFile(String downUrl,String userid){
        // Uses the same pattern as the downloads, but asks the helper for delete details, which
        // takes no expiry value.
        CommonRsp commRsp = new CommonRsp();
        commRsp.setSucc(true);

        if(isEmpty(downUrl)){
            commRsp.setSucc(false);
            commRsp.setErrorCode(ErrorMessage.PARAM_IS_NULL.getErrorCode());
            commRsp.setErrorMessage(ErrorMessage.PARAM_IS_NULL.getErrorMessage());

            if(logger != null){
                logger.error("getDownloadUrl error,  "+ErrorMessage.PARAM_IS_NULL.getErrorMessage());
            }
        }else{
            // The delete request details come from the helper; the S3 call is made only if they
            // were obtained.
            GetInfoForDelRsp getInfoForDelRsp = getTokenForS3.getInfoS3FileDelUrl(downUrl, userid);
            if(getInfoForDelRsp.isSucc()){
                //To delete the file S3
                commRsp = S3FileOpClient.deleteFile(getInfoForDelRsp);
            }else{
                commRsp.setSucc(false);
                commRsp.setErrorCode(getInfoForDelRsp.getErrorCode());
                commRsp.setErrorMessage(getInfoForDelRsp.getErrorMessage());

                if(logger != null){
                    logger.error("getDownloadUrl error,  "+commRsp.getErrorMessage());
                }
            }

            //Save operating report
            OperReportReq operReportReq = new OperReportReq();
            // As in the downloads, the report reflects whichever step failed last.
            operReportReq.setIsucc(commRsp.isSucc());
            operReportReq.getErrcode(commRsp.getErrorCode());
            operReportReq.getErrmsg(commRsp.getErrorMessage());
            operReportReq.setObject(downUrl);
            // Reported under the type "delfile" rather than the method name.
            operReportReq.setOperType("delfile");
            operReportReq.setUserid(userid);

            getTokenForS3.operReport(operReportReq, userid);
        }

        return commRsp;
    }

    /**
     * It is empty strings (null or length is 0)
     */
    private boolean isEmpty(String checkStr){
        // Only null and zero length count as empty, so a string of spaces such as " " is accepted.
        if(checkStr == null || checkStr.length() == 0){
            return true;
        }
        return false;
    }

    public static void main(String[] args){
    }

    public UploadFileInfo getUploadinfo() {
        return uploadinfo;
    }

    /**
     * Stores the reference without copying it, so a later no-argument uploadFile may fill in its
     * file name.
     */
    public void setUploadinfo(UploadFileInfo uploadinfo) {
        this.uploadinfo = uploadinfo;
    }

    public Context getContext() {
        return this.context;
    }

    public String getLocalDir() {
        return localDir;
    }

    /**
     * Also forwarded to the helper; neither logger changes until initLogInstance is called again.
     */
    public void setLocalDir(String localDir) {
        this.localDir = localDir;
        getTokenForS3.setLocalDir(localDir);
    }

    public String getLogFileName() {
        return logFileName;
    }

    /**
     * Forwarded to the helper as well, and read only when initLogInstance runs.
     */
    public void setLogFileName(String logFileName) {
        this.logFileName = logFileName;
        getTokenForS3.setLogFileName(logFileName);
    }

    /**
     * Only this field changes; the helper keeps the context passed to the constructor.
     */
    public void setContext(Context context) {
        this.context = context;
    }


}
