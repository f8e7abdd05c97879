/*
 * Client for a remote file service: each request method builds a request object, signs its string
 * form through Signature.getReqParam, turns the signed parameters into a query string on a URL,
 * POSTs a body and parses the reply with ParseUtil. The URL's host comes from getHostName, which
 * picks a host list from a local SQLite cache and probes the hosts in turn unless one was checked
 * within the last three hours. Every request reads the shared buss, reqPublicParam and context
 * fields, so setContext and setBuss must be called first. Logging stays silent until one of the
 * initLogInstance methods runs.
 */
package com.ixnenor.s3.cfs.client;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixnenor.s3.cfs.common.CfsLogger;
import com.ixnenor.s3.cfs.common.HttpClientFactory;
import com.ixnenor.s3.cfs.common.ParseUtil;
import com.ixnenor.s3.cfs.common.ReqPublicParam;
import com.ixnenor.s3.cfs.common.Signature;
import com.ixnenor.s3.cfs.common.req.ClientTypeEnum;
import com.ixnenor.s3.cfs.common.req.GetInfoDelS3FileReq;
import com.ixnenor.s3.cfs.common.req.GetInfoForBlockUploadReq;
import com.ixnenor.s3.cfs.common.req.GetInfoForS3FileReq;
import com.ixnenor.s3.cfs.common.req.GetInfoForUploadReq;
import com.ixnenor.s3.cfs.common.req.GetMetaInfoReq;
import com.ixnenor.s3.cfs.common.req.OperReportReq;
import com.ixnenor.s3.cfs.common.req.UploadFileInfo;
import com.ixnenor.s3.cfs.common.req.UploadSaveReq;
import com.ixnenor.s3.cfs.common.rsp.CommonRsp;
import com.ixnenor.s3.cfs.common.rsp.ErrorMessage;
import com.ixnenor.s3.cfs.common.rsp.FileOpClientException;
import com.ixnenor.s3.cfs.common.rsp.FileUploadRsp;
import com.ixnenor.s3.cfs.common.rsp.GetInfoForDelRsp;
import com.ixnenor.s3.cfs.common.rsp.GetInfoForS3FileRsp;
import com.ixnenor.s3.cfs.common.rsp.GetInfoForUploadRsp;
import com.ixnenor.s3.cfs.common.rsp.GetMetaInfoRsp;
import com.ixnenor.s3.cfs.hostutils.HostNameBean;
import com.ixnenor.s3.cfs.hostutils.SettingsUtils;
import com.ixnenor.s3.cfs.hostutils.SqlLiteHelper;
import com.ixnenor.s3.cfs.hostutils.SqlLiteUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * The instance state (buss, reqPublicParam, context, sqlite, isCancel) is read without locking,
 * including from the threads started by uploadSaveData and operReport.
 */
public class GetTokenForS3{

	
	/**
	 * Endpoint paths are appended directly to a host that getHostName returns with a trailing
	 * slash, so they carry no leading slash.
	 */
	private static final String GETFORMUPLOAD_METHOD="fs/fileService/getUploadInfo";
	private static final String GETBLOCKUPLOAD_METHOD="fs/fileService/getBlockUploadInfo";
	private static final String GETFILEINFO_METHOD="fs/fileService/getS3FileInfo";
	private static final String GETDOWNLOADURL_METHOD="fs/fileService/getS3FileDownloadUrl";
	private static final String DELETEFILE_METHOD="fs/fileService/getDelFileInfo";
	private static final String GETMEATAINFO_METHOD="fs/fileService/getMetaInfo";
	private static final String UPLOADSAVE_METHOD="fs/fileService/uploadSave";
	private static final String OPERREPORT_METHOD="fs/fileService/operReport";
	private static final String GETQUICKUPLOAD_METHOD="fs/fileService/getQuickUploadInfo";	
	
	/**
	 * Static, so every instance shares one logger and the last init call wins; while it is null,
	 * log_debug and log_error do nothing.
	 */
	private static CfsLogger logger = null;
	private String fileServiceUrl;
	private String buss;
	private ReqPublicParam reqPublicParam;
	/**
	 * Holds the current area and the host cache that getHostName reads and updates; setLocalDir
	 * and setLogFileName also pass their values to it.
	 */
	private SqlLiteUtil sqlite = new SqlLiteUtil();
	/**
	 * Read by initLogInstance, so setLocalDir and setLogFileName must be called before it for them
	 * to take effect.
	 */
	private String localDir = "";
	private String logFileName = ""; 	

	/**
	 * getHostName returns an empty host while this is null, so every request then fails with
	 * GETURL_ERROR.
	 */
	private Context context;

	/**
	 * Builds the logger from localDir and logFileName as they are at the time of the call, and
	 * starts logging in the SQLite helper as well.
	 */
	public void initLogInstance(){
		logger = CfsLogger.getInstance(GetTokenForS3.class, localDir, logFileName);
		sqlite.initLogInstance();
	}	
	
	public void initLogInstance(int loglevel){
		logger = CfsLogger.getInstance(GetTokenForS3.class, localDir, logFileName, loglevel);
		sqlite.initLogInstance(loglevel);
	}	
	
	/**
	 * Uses the logger's default instance, ignoring localDir and logFileName.
	 */
	public void initLogDefaultInstance(){
		logger = CfsLogger.getLOGInstance(GetTokenForS3.class);		
		sqlite.initLogInstance();
	}	
	
	/**
	 * Asks the service for single-request upload information; a URL or JSON failure comes back as
	 * a response with succ false, while any thrown exception is rethrown as FileOpClientException.
	 */
	public GetInfoForUploadRsp getInfoForUpload(UploadFileInfo uploadFileInfo) {

		GetInfoForUploadRsp getInfoForUploadRsp = new GetInfoForUploadRsp();
		//设置成功标识
		getInfoForUploadRsp.setSucc(true);
		try {
			//设置请求参数
			GetInfoForUploadReq getInfoForUploadReq = new GetInfoForUploadReq();
			getInfoForUploadReq.setDeadline(uploadFileInfo.getDeadline());
			getInfoForUploadReq.setFileName(uploadFileInfo.getFilename());
			getInfoForUploadReq.setOverwrite(uploadFileInfo.isOverwrite());
			//设置产品标识
			getInfoForUploadReq.setBuss(buss);
			getInfoForUploadReq.setUserid(uploadFileInfo.getUserid());
			getInfoForUploadReq.setRewritefilename(uploadFileInfo.isRewritefilename());
			// The signature is computed over toString(), but the body sent later is
			// toJsonString(), so the two forms are built separately.
			String s =getInfoForUploadReq.toString();
			//签名参数
			ArrayList reqExtraParam = Signature.getReqParam(this.reqPublicParam,s);
			//产生请求URL
			String requestURL = getRequestURL(GETFORMUPLOAD_METHOD,reqExtraParam, uploadFileInfo.getUserid());
			// An empty URL means no host was found (or buss gave no type), and no request is sent.
			if(requestURL.length() == 0){
				getInfoForUploadRsp.setSucc(false);
				getInfoForUploadRsp.setErrorCode(ErrorMessage.GETURL_ERROR
						.getErrorCode());
				getInfoForUploadRsp.setErrorMessage(ErrorMessage.GETURL_ERROR
						.getErrorMessage());
				this.log_error("getInfoForUpload getUrl error");
			}else{
				String reqJsonStr = getInfoForUploadReq.toJsonString();
				// An empty JSON string is treated as a conversion failure and no request is sent.
				if(reqJsonStr.length() <= 0){
					getInfoForUploadRsp.setSucc(false);
					getInfoForUploadRsp.setErrorCode(ErrorMessage.TOJSON_ERROR.getErrorCode());
					getInfoForUploadRsp.setErrorMessage(ErrorMessage.TOJSON_ERROR.getErrorMessage());
					this.log_error("getInfoForUpload tojson error");
				}else{
					if (logger != null) {
						logger.info("getInfoForBlockUpload reqJsonStr:" + reqJsonStr);
					}
					//网络请求
					String httpRsp = this.sendHttpRequest(requestURL, reqJsonStr);
					//响应结果解析
					getInfoForUploadRsp = ParseUtil.parseGetInfoForUploadRsp(httpRsp);
				}
			}
		}catch(Exception e){
			// The method declares no checked exceptions, so FileOpClientException is unchecked and
			// reaches the caller without a throws clause.
			log_error("get upload exception:"+e.getLocalizedMessage());
			throw new FileOpClientException(e.getMessage(),e);
		}
		//响应处理结果
		return getInfoForUploadRsp;
	}

	/**
	 * Same flow as getInfoForUpload, but the request carries file size and parallel count in place
	 * of the deadline and rewrite flag.
	 */
	public GetInfoForUploadRsp getInfoForBlockUpload(UploadFileInfo uploadFileInfo) {
		GetInfoForUploadRsp getInfoForUploadRsp = new GetInfoForUploadRsp();
		getInfoForUploadRsp.setSucc(true);
		try{
			GetInfoForBlockUploadReq getInfoForBlockUploadReq = new GetInfoForBlockUploadReq();
			getInfoForBlockUploadReq.setFilesize(uploadFileInfo.getFilesize());
			getInfoForBlockUploadReq.setFileName(uploadFileInfo.getFilename());
			getInfoForBlockUploadReq.setOverwrite(uploadFileInfo.isOverwrite());
			getInfoForBlockUploadReq.setParallel(uploadFileInfo.getParallel());
			getInfoForBlockUploadReq.setBuss(buss);
			getInfoForBlockUploadReq.setUserid(uploadFileInfo.getUserid());
			// This logs the toString() form before signing; the JSON form is logged again before
			// sending.
			String s = getInfoForBlockUploadReq.toString();
			if (logger != null) {
				logger.info("getInfoForBlockUpload reqJsonStr:" + s);
			}			
			ArrayList reqExtraParam = Signature.getReqParam(this.reqPublicParam,s);
			String requestURL = getRequestURL(GETBLOCKUPLOAD_METHOD, reqExtraParam, uploadFileInfo.getUserid());
			if(requestURL.length() == 0){				
				getInfoForUploadRsp.setSucc(false);
			    getInfoForUploadRsp.setErrorCode(ErrorMessage.GETURL_ERROR.getErrorCode());
			    getInfoForUploadRsp.setErrorMessage(ErrorMessage.GETURL_ERROR.getErrorMessage());
			    this.log_error("getInfoForBlockUpload getUrl error");
			}else{
			    String getblkuploadjson = getInfoForBlockUploadReq.toJsonString();
				if(getblkuploadjson.length() <= 0){
					getInfoForUploadRsp.setSucc(false);
					getInfoForUploadRsp.setErrorCode(ErrorMessage.TOJSON_ERROR.getErrorCode());
					getInfoForUploadRsp.setErrorMessage(ErrorMessage.TOJSON_ERROR.getErrorMessage());
					this.log_error("getInfoForBlockUpload tojson error");
				}else{
					if (logger != null) {
						logger.info("getInfoForBlockUpload reqJsonStr:" + getblkuploadjson);
					}					
				    String response = sendHttpRequest(requestURL, getblkuploadjson);
				    getInfoForUploadRsp = ParseUtil.parseGetInfoForUploadRsp(response);									
				}
			}
		}catch(Exception e){
			log_error(" getInfoForBlockUpload exception:"+e.getMessage());	
			throw new FileOpClientException(e.getMessage(),e);
	    }
		return getInfoForUploadRsp;
	}

	/**
	 * get info for download
	 */
	public GetInfoForS3FileRsp getInfoForS3File(String fileName, long expire, String userid) {
		
		// Download information: the request carries only file name, expiry and buss, and userid is
		// used only to choose the host.
		GetInfoForS3FileRsp getInfoForS3FileRsp = new GetInfoForS3FileRsp();
		getInfoForS3FileRsp.setSucc(true);
		try{
			GetInfoForS3FileReq getInfoForS3FileReq = new GetInfoForS3FileReq();
			getInfoForS3FileReq.setFileName(fileName);
			getInfoForS3FileReq.setExpire(expire);
			getInfoForS3FileReq.setBuss(buss);
			
			// Here the same toString() text is both signed and sent as the POST body; no separate
			// JSON form is built.
			String getblkuploadjson = getInfoForS3FileReq.toString();
			ArrayList reqExtraParam = Signature.getReqParam(this.reqPublicParam,getblkuploadjson);
			String requestURL = getRequestURL(GETFILEINFO_METHOD, reqExtraParam, userid);
			
			if(requestURL.length() == 0){				
				getInfoForS3FileRsp.setSucc(false);
				getInfoForS3FileRsp.setErrorCode(ErrorMessage.GETURL_ERROR.getErrorCode());
				getInfoForS3FileRsp.setErrorMessage(ErrorMessage.GETURL_ERROR.getErrorMessage());
				this.log_error("getInfoForS3File getUrl error");
			}else{
				String response = sendHttpRequest(requestURL, getblkuploadjson);
			    getInfoForS3FileRsp = ParseUtil.parseGetInfoForS3FileRsp(response);					
			}
		}catch(Exception e){			
			log_error("getInfoForS3File exception:"+e.getMessage());
			throw new FileOpClientException(e.getMessage(),e);
		}		
		return getInfoForS3FileRsp;
	}	

	/**
	 * Builds the same request as getInfoForS3File but posts it to the download-URL endpoint; the
	 * reply is parsed with the same parser.
	 */
	public GetInfoForS3FileRsp getInfoS3FileDownloadUrl(String fileName, long expire, String userid) {
		
		GetInfoForS3FileRsp getInfoForS3FileRsp = new GetInfoForS3FileRsp();
		getInfoForS3FileRsp.setSucc(true);
		try{
			GetInfoForS3FileReq getInfoForS3FileReq = new GetInfoForS3FileReq();
			getInfoForS3FileReq.setFileName(fileName);
			getInfoForS3FileReq.setExpire(expire);
			getInfoForS3FileReq.setBuss(buss);
			String getblkuploadjson = getInfoForS3FileReq.toString();
			ArrayList reqExtraParam = Signature.getReqParam(this.reqPublicParam,getblkuploadjson);
			String requestURL = getRequestURL(GETDOWNLOADURL_METHOD, reqExtraParam, userid);
			if(requestURL.length() == 0){				
				getInfoForS3FileRsp.setSucc(false);
				getInfoForS3FileRsp.setErrorCode(ErrorMessage.GETURL_ERROR.getErrorCode());
				getInfoForS3FileRsp.setErrorMessage(ErrorMessage.GETURL_ERROR.getErrorMessage());
				this.log_error("getInfoS3FileDownloadUrl getUrl error");
			}else{
				String response = sendHttpRequest(requestURL, getblkuploadjson);
			    getInfoForS3FileRsp = ParseUtil.parseGetInfoForS3FileRsp(response);
			}
		}catch(Exception e){			
			log_error("getInfoS3FileDownloadUrl exception:"+e);
			throw new FileOpClientException(e.getMessage(),e);
		}			
	    return getInfoForS3FileRsp;
	}	
	
	/**
	 * Fetches delete information for a file; errors follow the same pattern as the download
	 * methods, with thrown exceptions wrapped in FileOpClientException.
	 */
	public GetInfoForDelRsp getInfoS3FileDelUrl(String fileName, String userid) {
		GetInfoForDelRsp getInfoForS3FileRsp = new GetInfoForDelRsp();
		getInfoForS3FileRsp.setSucc(true);
		try{
			GetInfoDelS3FileReq getInfoForS3FileReq = new GetInfoDelS3FileReq();
			getInfoForS3FileReq.setFileName(fileName);
			getInfoForS3FileReq.setBuss(buss);
			String getblkuploadjson = getInfoForS3FileReq.toString();
			ArrayList reqExtraParam = Signature.getReqParam(this.reqPublicParam,getblkuploadjson);
			String requestURL = getRequestURL(DELETEFILE_METHOD, reqExtraParam, userid);
			if(requestURL.length() == 0){				
				getInfoForS3FileRsp.setSucc(false);
				getInfoForS3FileRsp.setErrorCode(ErrorMessage.GETURL_ERROR.getErrorCode());
				getInfoForS3FileRsp.setErrorMessage(ErrorMessage.GETURL_ERROR.getErrorMessage());
				this.log_error("getInfoS3FileDownloadUrl getUrl error");
			}else{
				String response = sendHttpRequest(requestURL, getblkuploadjson);
			    getInfoForS3FileRsp = ParseUtil.parseGetInfoForDelRsp(response);
			}
		}catch(Exception e){			
			log_error("getInfoS3FileDelUrl exception:"+e);
			throw new FileOpClientException(e.getMessage(),e);
		}			
	    return getInfoForS3FileRsp;
	}	
	
	/**
	 * Always uses api "file" and the buss value as the host type, which together form the key
	 * getHostName uses in the host cache.
	 */
	final String getRequestURL(String method, ArrayList reqExtraParam, String userID) {
		String url = "";
			String api = "file";
			String type = this.buss;
			// A null buss throws NullPointerException here; inside the request methods that
			// surfaces as FileOpClientException, or as a failed response in getMetaInfoS3File.
			if(type.equals(ClientTypeEnum.ALARM_CLOCK.getClientName())){
				type = "tset";
			}
		  url = buildURL(method, reqExtraParam, api, type,userID);
		return url;
	}

	/**
	 * Unlike the other request methods, this starts with succ false and never throws: an exception
	 * is logged and its message is stored in the response.
	 */
	public GetMetaInfoRsp getMetaInfoS3File(String fileName, String userid) {
		
		GetMetaInfoRsp getMetaInfoRsp = new GetMetaInfoRsp();
		getMetaInfoRsp.setSucc(false);
		try{
			GetMetaInfoReq getMetaInfoReq = new GetMetaInfoReq();
			getMetaInfoReq.setFileName(fileName);
			getMetaInfoReq.setBuss(buss);
		
			String getmetainfojson = getMetaInfoReq.toString();
			ArrayList reqExtraParam = Signature.getReqParam(this.reqPublicParam,getmetainfojson);
			String requestURL = getRequestURL(GETMEATAINFO_METHOD,reqExtraParam, userid);
			if(requestURL.length() == 0){				
				getMetaInfoRsp.setSucc(false);
				getMetaInfoRsp.setErrorCode(ErrorMessage.GETURL_ERROR.getErrorCode());
				getMetaInfoRsp.setErrorMessage(ErrorMessage.GETURL_ERROR.getErrorMessage());
				this.log_error("getMetaInfoS3File getUrl error");
			}else{
			    String response = sendHttpRequest(requestURL, getmetainfojson);
			    getMetaInfoRsp = ParseUtil.parseGetMetaInfoRsp(response);					
			}
		}catch(Exception e){
			log_error("getMetaInfoS3File exception:" + e);
			getMetaInfoRsp.setSucc(false);
			// String.valueOf turns a null exception message into the text "null" instead of
			// storing null.
			getMetaInfoRsp.setErrorMessage(String.valueOf(e.getMessage()));
		}		
		return getMetaInfoRsp;
	}

	/**
	 * Reports an upload outcome on a new thread and returns at once; the caller gets no result,
	 * and failures show only in the log.
	 */
	public void uploadSaveData(final FileUploadRsp rsp, final String userid) {
		new Thread() {
			@Override
			public void run() {
				CommonRsp commonRsp = new CommonRsp();
				commonRsp.setSucc(true);
				try {
					UploadSaveReq uploadSaveReq = new UploadSaveReq();
					uploadSaveReq.setBuss(rsp.getBuss());
					uploadSaveReq.setUserid(rsp.getUserid());
					uploadSaveReq.setType(rsp.getType());
					uploadSaveReq.setStarttime(rsp.getStarttime());
					uploadSaveReq.setEndtime(rsp.getEndtime());
					// A successful upload sends object, bucket, hash and size; a failed one sends
					// only the error code and message.
					if (rsp.isSucc()) {
						uploadSaveReq.setSucc(true);
						uploadSaveReq.setObject(rsp.getObject());
						uploadSaveReq.setBucket(rsp.getBucket());
						uploadSaveReq.setFhash(rsp.getFhash());
						uploadSaveReq.setFsize(rsp.getFsize());	
						uploadSaveReq.setFhash(rsp.getFhash());
					}else{
						uploadSaveReq.setSucc(false);
						uploadSaveReq.setErrcode(rsp.getErrorCode());
						uploadSaveReq.setErrmsg(rsp.getErrorMessage());
					}
					String s = uploadSaveReq.toString();
					// Signs with null in place of this.reqPublicParam; operReport does the same.
					ArrayList reqExtraParam = Signature.getReqParam(null,uploadSaveReq.toString());
					String requestURL = getRequestURL(UPLOADSAVE_METHOD,reqExtraParam, userid);
					if(requestURL.length() == 0){				
						commonRsp.setSucc(false);
						commonRsp.setErrorCode(ErrorMessage.GETURL_ERROR.getErrorCode());
						commonRsp.setErrorMessage(ErrorMessage.GETURL_ERROR.getErrorMessage());
						log_error("uploadSaveData getUrl error");
					}else{
					    String httpRsp = sendHttpRequest(requestURL, s);
					    commonRsp = ParseUtil.parseCommonRsp(httpRsp);
					}
				} catch (Exception e) {
					log_error("uploadSaveData exception:"+e);
				}
			}
		}.start();
	}
	
	/**
	 * Sends the operation report on its own thread; the parsed reply is only logged, as the
	 * received text, in debug output.
	 */
	public void operReport(final OperReportReq req, final String userid) {
		new Thread() {
			public void run() {
				CommonRsp commonRsp = new CommonRsp();
				commonRsp.setSucc(true);
				try {
					String s = req.toString();
					ArrayList reqExtraParam = Signature.getReqParam(null,s);
					String requestURL = getRequestURL(OPERREPORT_METHOD,reqExtraParam, userid);
					if(requestURL.length() == 0){				
						commonRsp.setSucc(false);
						commonRsp.setErrorCode(ErrorMessage.GETURL_ERROR.getErrorCode());
						commonRsp.setErrorMessage(ErrorMessage.GETURL_ERROR.getErrorMessage());
						log_error("operReport getUrl error");
					}else{
						log_debug("operReport send:" + s);
					    String httpRsp = sendHttpRequest(requestURL, s);
					    commonRsp = ParseUtil.parseCommonRsp(httpRsp);
					    log_debug("operReport recv:" + httpRsp);
					}
				} catch (Exception e) {
					log_error("operReport exception:"+e);
				}
			}
		}.start();
	}	
	public String buildURL(String path, List params, String api, String type, String userID) {
		String urlString = "";
		try {
			String host = getHostName(api, type, userID);

			// An empty host makes the whole URL empty, which every caller checks as GETURL_ERROR.
			if("".equals(host)) {
				log_error("error on buildURL host is empty");
				return "";
			}
			
			StringBuilder url = new StringBuilder(host);
			url.append(path);
			urlString = url.toString();

		    // The list elements must be name-value pairs for UrlEncodedFormEntity; a null or empty
		    // list leaves just host + path.
		    if (params != null && params.size() > 0){
		     UrlEncodedFormEntity httpEntity = new UrlEncodedFormEntity(params, "utf8");
			 String separator = "&";
			 // A path that already has a query string is joined with "&" instead of "?".
			 if(-1 == path.indexOf("?")) {
				 separator = "?";
			 }
			
			 urlString = url.append(separator).toString();
			 urlString = url.append(EntityUtils.toString(httpEntity)).toString();
		    }
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the method still returns host + path as far as it was built,
			// without the parameters.
			e.printStackTrace();
			log_error("error on buildURL" + path + params);
		} catch (IOException e) {
			e.printStackTrace();
			log_error("error on buildURL" + path + params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return urlString;
	}

	/**
	 * POSTs the body as UTF-8 JSON with a new client from HttpClientFactory on each call and
	 * returns the response text whatever the status code.
	 */
	final String sendHttpRequest(String urlString, String body) {
		HttpClient httpClient = null;
		HttpResponse httpResponse = null;
		String jsonData = "";
		try {
			HttpPost httpPost = new HttpPost(urlString);
			httpPost.setHeader("Content-Type", "application/json");
			StringEntity entity = new StringEntity(body, "UTF-8");
			httpPost.setEntity(entity);
			
			// The client is not shut down here; its connections are left to the client
			// implementation.
			httpClient = HttpClientFactory.makeHttpClient();
			httpResponse = httpClient.execute(httpPost);
			
			int rsp = httpResponse.getStatusLine().getStatusCode();
			jsonData = EntityUtils.toString(httpResponse.getEntity());
			// A non-200 status is only logged; the error body is still returned and left to
			// ParseUtil.
			if (httpResponse.getStatusLine().getStatusCode() != 200) {
				log_error("sendHttpRequest, errcode:" + rsp + " data:" + jsonData);
			}
		} catch (UnsupportedEncodingException e) {
			log_error("sendHttpRequest UnsupportedEncodingException ");
			e.printStackTrace();
		} catch (Exception e) {
			log_error("sendHttpRequest error ");
			e.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * While true, getHostName returns "" before any work and between host probes, so requests fail
	 * with GETURL_ERROR.
	 */
	boolean isCancel = false; 
	
	public String getHostName(String api, String bussinessType, String userID) {
		String hostName = "";
		String url = "";
		boolean isSetDetectHost = false;
		
		int unavailurl_ECONNRESET = 0;
		SQLiteDatabase db = null;
		try {
			if(isCancel) {
				log_error("[getHostName] user cancel");
				return hostName;
			}
			if(context == null) {
				log_error("[getHostName] context is null");
				return hostName;
			}
			
			log_debug("[getHostName] " + api + ":" + bussinessType);

			// The area saved in the helper before this call is compared with the current setting
			// below.
			String oldarea = sqlite.getArea();

			// The "persist.cloud.area" setting defaults to "0", and a null result is also mapped
			// to "0".
			String area = SettingsUtils.getString(context,
					"persist.cloud.area", "0");			
			
			if(area == null) area = "0";
			
			sqlite.setArea(area);
			
			log_debug("[getArea] area: " + sqlite.getArea() + " oldarea:" + oldarea);

			SqlLiteHelper hlp = new SqlLiteHelper(context);
			db = hlp.getWritableDatabase();
			
			// When the area has changed, the cache is cleared so hosts stored for the old area are
			// not reused.
			if(!oldarea.equals(area)) {
				log_debug("[getArea] area chang cleandb. area:" + area + "oldarea:" + oldarea);
				sqlite.cleanDataBase(db);
			}		

			
			// When setup fails, no host is looked up and "" is returned.
			if (!this.sqlite.initDataBase(db, userID)) {
				log_error("[getHostName]initDataBase error");
			} else {
				HostNameBean hostBean = null;
				
				log_debug("[getArea] area: " + sqlite.getArea());
				// The cache key is api plus business type; a missing entry is inserted for this
				// user and read back once.
				hostBean = sqlite.getHostName(db, api, bussinessType);
				if (hostBean == null) {
					sqlite.insHostName(db, api, bussinessType, userID);
					hostBean = sqlite.getHostName(db, api, bussinessType);
				}		
				if (hostBean != null) {
					// The probe loop starts at the saved index upidx and wraps with modulo
					// maxcount. An empty host list makes the array access throw; the outer catch
					// logs it and "" is returned.
					int maxcount = hostBean.getUphost().length;
					int starthost = hostBean.getUpidx();
					int i = starthost;
					long lastdetecttime = hostBean.getChecktime();
					long nowdetecttime = System.currentTimeMillis();
					// Each pass moves i forward at most once. With 3 hosts and upidx 1, the loop
					// tries 1, 2, 0 and stops when i wraps back to 1, so each host is probed at
					// most once.
					do {
						if(isCancel) {
							return "";
						}
						String host = hostBean.getUphost()[i];
						// a host checked within the last three hours is used without a new check
						if (nowdetecttime - lastdetecttime <= 3 * 60 * 60
								* 1000L) {
							hostName = "http://" + host + "/";
							break;
						}
							
						// The probe URL is the host plus the bean's check URI, with an
						// access_token parameter joined by "&" or "?" depending on whether a query
						// is already there.
						url = "http://" + host + "/";
						url += hostBean.getCheckuri();
						if (url.contains("?"))
							url += "&access_token=YOUR_ACCESS_TOKEN";
						else
							url += "?access_token=YOUR_ACCESS_TOKEN";

						log_debug("[getHostName] checkURL: " + url);
						String strNetwork = null;
						try {
							HttpGet httpGet = new HttpGet(url);
							HttpClient httpClient = HttpClientFactory.makeHttpClient();
							HttpResponse httpResponse = httpClient
									.execute(httpGet);

							strNetwork = EntityUtils.toString(httpResponse.getEntity());
						} catch (Exception e) {
								// Only connection resets are counted and marked against the host
								// through incUphosterr; other errors just move on to the next
								// host.
								if(e.getMessage() != null && e.getMessage().contains("ECONNRESET")){
									unavailurl_ECONNRESET++;
									isSetDetectHost = true;
									hostBean.incUphosterr(i);
								}
								// strNetwork stays null on this path, so the later advance below
								// is skipped and i moves only once.
								i = (i + 1) % maxcount;
								log_error("getHostName error[" + url + "] : " + e.getMessage());
								e.fillInStackTrace();
								// Resolves the host name only so the address is written to the
								// log; the result is not used.
								assertHostDNS(host);
						}								
						// Only the exact body "ok" accepts a host; its index and the current time
						// are stored so the next call within three hours skips probing.
						if ("ok".equals(strNetwork)) {
							hostName = "http://" + host + "/";
							hostBean.setUpidx(i);
							hostBean.setChecktime(nowdetecttime);
							hostBean.setApn("");
							isSetDetectHost = true;
							break;
						}
						if (strNetwork != null) {
							// the host answered, but not with "ok": go on with the next one
							i = (i + 1) % maxcount;
						}
						// stop once every host has been tried
						if (starthost == i){
							break;
						}
					} while (true);
					// The count can reach maxcount only if every probed host reset the connection;
					// then the cache entry is updated through the userID overload instead of
					// saving the bean.
					if(unavailurl_ECONNRESET >= maxcount){
						isSetDetectHost = false;
						sqlite.uptHostName(db, api, bussinessType, userID);
					}
					// Otherwise the bean is saved whenever a host was accepted or any reset was
					// recorded.
					if (isSetDetectHost)
						sqlite.uptHostName(db, api, bussinessType, hostBean);			
				}		
			}
		
		} 
		catch (Exception e) {
			url = "getHostName error[" + url + "] : " + e.getMessage();
			log_error(url);
			e.fillInStackTrace();					
		}
		finally {
			// The database is closed here on every path, including the early returns in the loop.
			if(db != null) db.close();
		}

		return hostName;
	}
	
	
	final void log_debug(String msg) {
		if (logger != null) {
			logger.debug(msg);
		}		
	}		
	
	final void log_error(String msg) {
		if (logger != null) {
			logger.error(msg);
		}
	}	
	
	private String assertHostDNS(String url) {
		String result = "";
		
		if(url != null && url.length() > 0) {
			String host;
				 
			if(url.startsWith("https://")) {
				host = url.substring(8);
			}else if(url.startsWith("http://")) {
				host = url.substring(7);
			}else {
				host = url;
			}
				
			if(host.endsWith("/")) {
				host = host.substring(0, host.length()-1);
			}
				
			try {
				InetAddress inputAddress = InetAddress.getByName(host);
				result = url.replace(host, inputAddress.getHostAddress());
					 
				// The successful lookup is also written at error level, so it shows in the logs
				// whatever level is configured.
				log_error("assertHostDNS " + host + " : " + result);
			} catch (UnknownHostException e) {	
				log_error("assertHostDNS error["+host+"] : " + e.getMessage());				         
				e.fillInStackTrace();
			}	
		}

		return result;
	}	


	public String getFileServiceUrl() {
		return fileServiceUrl;
	}




	public void setFileServiceUrl(String fileServiceUrl) {
		this.fileServiceUrl = fileServiceUrl;
	}




	public String getBuss() {
		return buss;
	}




	public void setBuss(String buss) {
		this.buss = buss;
	}




	public ReqPublicParam getReqPublicParam() {
		return reqPublicParam;
	}




	public void setReqPublicParam(ReqPublicParam reqPublicParam) {
		this.reqPublicParam = reqPublicParam;
	}	
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getLocalDir() {
		return localDir;
	}

	/**
	 * Also passed to the SQLite helper; call this before initLogInstance for the logger to use it.
	 */
	public void setLocalDir(String localDir) {
		this.localDir = localDir;
		sqlite.setLocalDir(localDir);
	}

	public String getLogFileName() {
		return logFileName;
	}

	/**
	 * Like setLocalDir, this updates the SQLite helper too and must precede initLogInstance to
	 * take effect.
	 */
	public void setLogFileName(String logFileName) {
		this.logFileName = logFileName;
		sqlite.setLogFileName(logFileName);
	}	
}
