/*
 * Performs file operations over HTTP against a storage service, each call taking a response object
 * from an earlier step that supplies the target URL and a token. Uploads send a multipart POST: a
 * formUpload overload builds the file part, and uploadData adds the token and sends it. Downloads
 * send a GET with the token in a header and either stream the body to a local file or collect it
 * in memory. Deletion and metadata lookups send a POST with the same header, and every call makes
 * its own HTTP client, so calls share no state. Upload and delete rethrow any exception as
 * FileOpClientException, while the other calls report failures in the returned object.
 */
package com.ixnenor.s3.cfs.api;

import com.ixnenor.s3.cfs.common.Consts;
import com.ixnenor.s3.cfs.common.HttpClientFactory;
import com.ixnenor.s3.cfs.common.ParseUtil;
import com.ixnenor.s3.cfs.common.rsp.CommonRsp;
import com.ixnenor.s3.cfs.common.rsp.ErrorMessage;
import com.ixnenor.s3.cfs.common.rsp.FileOpClientException;
import com.ixnenor.s3.cfs.common.rsp.FileUploadRsp;
import com.ixnenor.s3.cfs.common.rsp.FileUploadSuc;
import com.ixnenor.s3.cfs.common.rsp.GetInfoForDelRsp;
import com.ixnenor.s3.cfs.common.rsp.GetInfoForS3FileRsp;
import com.ixnenor.s3.cfs.common.rsp.GetInfoForUploadRsp;
import com.ixnenor.s3.cfs.common.rsp.GetMetaInfoForS3Rsp;
import com.ixnenor.s3.cfs.common.rsp.GetMetaInfoRsp;
import com.ixnenor.s3.cfs.common.rsp.GetS3FileRsp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;

public class S3FileOpClient {
	
	/**
	 * The file part is added first under Consts.FILE_LEY, and uploadData then appends the token
	 * part, so the file precedes the token in the multipart body.
	 */
	public static FileUploadRsp formUpload(GetInfoForUploadRsp getUploadRsp,String filepath){
		MultipartEntity reqEntity = new MultipartEntity();
		
		reqEntity.addPart(Consts.FILE_LEY,new FileBody(new File((filepath))));
		
		return uploadData(getUploadRsp, reqEntity);
	}
	
	/**
	 * The same key is used as both the part name and the filename sent with the byte content.
	 */
	public static FileUploadRsp formUpload(GetInfoForUploadRsp getUploadRsp,byte[] fileContent){
		MultipartEntity reqEntity = new MultipartEntity();
		
		reqEntity.addPart(Consts.FILE_LEY,new ByteArrayBody(fileContent, Consts.FILE_LEY));
		
		return uploadData(getUploadRsp, reqEntity);
	}
	
	/**
	 * On a non-200 reply the result carries STATUS_CODE_IS_NOT_OK. On a 200 reply it copies
	 * bucket, object, hash, size and the server's own errcode and errmsg from the parsed body. The
	 * result stays successful only for a 200 reply with a non-empty fhash.
	 */
	private static FileUploadRsp uploadData(
			GetInfoForUploadRsp getUploadRsp,
			MultipartEntity reqEntity
			){
		FileUploadRsp fRsp = new FileUploadRsp();
		fRsp.setSucc(true);
		try {
			HttpClient client = HttpClientFactory.makeHttpClient();
            //设置要上传的目的地址
            String url = getUploadRsp.getUploadPostUrl();
            HttpPost post = new HttpPost(url);
            //添加token并设置上传数据
            String token = getUploadRsp.getToken();
            reqEntity.addPart(Consts.TOKEN_KEY, new StringBody(token));
            post.setEntity(reqEntity);
            //发送请求，获得响应
            HttpResponse response = client.execute(post);
            HttpEntity entity = response.getEntity();
            int statuscode = response.getStatusLine().getStatusCode();
            // The body is read before the status check, so the entity is consumed in both
            // branches.
            String resultStr = EntityUtils.toString(entity);

            if(statuscode!=200){//上传文件成功默认返回200
            	fRsp.setSucc(false);
            	fRsp.setErrorCode(ErrorMessage.STATUS_CODE_IS_NOT_OK.getErrorCode());
            	fRsp.setErrorMessage(ErrorMessage.STATUS_CODE_IS_NOT_OK.getErrorMessage());
            }else{
            	FileUploadSuc uSuc = ParseUtil.parseFileUploadSuc(resultStr);
            	fRsp.setBucket(uSuc.getBucket());
            	fRsp.setObject(uSuc.getObject());
            	
            	fRsp.setFhash(uSuc.getFhash());
            	fRsp.setFsize(uSuc.getFsize());
            	
            	fRsp.setErrorCode(uSuc.getErrcode());
            	fRsp.setErrorMessage(uSuc.getErrmsg());
            	
            	String fhash = uSuc.getFhash();
            	// A 200 reply with no hash counts as failure, but keeps the server's errcode and
            	// errmsg set just above.
            	if(fhash==null||fhash.length()==0){
            		fRsp.setSucc(false);
            	}
            	
            }
            
            return fRsp;
        } catch (Exception e) {
        	fRsp.setSucc(false);
        	throw new FileOpClientException(e.getMessage(), e);
        }
	}
	
	/**
	 * Streams the body to localfilename in 8 KB chunks. On a non-200 reply the error code and
	 * message are first taken from the S3_ERROR_NO and S3_ERROR_MSG headers, then overwritten by
	 * the values parsed from the body.
	 */
	public static GetS3FileRsp getFileFromS3(GetInfoForS3FileRsp getInfoRsp,String localfilename){
		InputStream in = null;
		FileOutputStream out = null;
		GetS3FileRsp getFileRsp = new GetS3FileRsp();
		getFileRsp.setSucc(true);
		try {
			String url = getInfoRsp.getRequsetUrl();
			String accessToken = getInfoRsp.getAccessToken();
			HttpClient httpclient = HttpClientFactory.makeHttpClient();
            HttpGet httpget = new HttpGet(url);
            httpget.setHeader(Consts.S3_ACCESSTOKEN_HEAD, accessToken);
            HttpResponse response  = httpclient.execute(httpget);
            StatusLine statusLine = response.getStatusLine();
            if(statusLine.getStatusCode()!=200){
            	getFileRsp.setSucc(false);
            	//获得错误信息
            	HeaderIterator headerIt = response.headerIterator();
            	while(headerIt.hasNext()){
            		Header head = headerIt.nextHeader();
            		if(head.getName().equals(Consts.S3_ERROR_NO)){
            			// A non-numeric header value makes parseInt throw, which lands in the
            			// catch with succ false and the parse message as error text.
            			getFileRsp.setErrorCode(Integer.parseInt(head.getValue()));
            		}else if(head.getName().equals(Consts.S3_ERROR_MSG)){
            			getFileRsp.setErrorMessage(head.getValue());
            		}
            	}
            }
            if(statusLine.getStatusCode()==200){
            	
            	// Opening the stream creates or truncates localfilename before any data is read,
            	// so a later failure leaves a partial file for the catch to remove.
            	out = new FileOutputStream(localfilename);
            	File d = new File(localfilename);
            	if(!d.exists()){
            		d.mkdir();
            	}
            	byte[] buf = new byte[8192];
            	int len = 0;
                response.getEntity().getContentLength();
                in = response.getEntity().getContent();
                while ((len = in.read(buf, 0, buf.length)) != -1) {
                        out.write(buf, 0, len);
                }
                
            } else {
            	// Body parsing runs after the header loop, so its code and message replace any
            	// taken from headers.
            	HttpEntity httpEntity = response.getEntity();
            	String entityStr = EntityUtils.toString(httpEntity);
            	CommonRsp commRsp = ParseUtil.parseCommonRsp(entityStr);
            	getFileRsp.setSucc(false);
            	getFileRsp.setErrorCode(commRsp.getErrorCode());
            	getFileRsp.setErrorMessage(commRsp.getErrorMessage());
            }
		} catch (Exception ex) {
			getFileRsp.setSucc(false);
			getFileRsp.setErrorMessage(ex.getMessage());
			if(out!=null){
				try { out.close(); } catch (IOException e) { }
				// The file is deleted only when out was opened, which happens only on a 200 reply,
				// so an existing localfilename is left alone when the request or status check
				// fails earlier.
				new File(localfilename).delete();
			}
			return getFileRsp;
                   	
		} finally {
			try {
				if(in!=null){
					in.close();
				}
				if(out!=null){
					out.close();
				}
			} catch (IOException ex) {
                    ex.printStackTrace();
			}
		}
		return getFileRsp;
	}
	
	
	/**
	 * Collects the whole body in memory and stores it via setFileContents. Unlike the file
	 * variant, error details come only from the parsed body and not from headers.
	 */
	public static GetS3FileRsp getFileFromS3(GetInfoForS3FileRsp getInfoRsp){
		InputStream in = null;
		ByteArrayOutputStream out = null;
		GetS3FileRsp getFileRsp = new GetS3FileRsp();
		getFileRsp.setSucc(true);
		try {
			String url = getInfoRsp.getRequsetUrl();
			String accessToken = getInfoRsp.getAccessToken();
			HttpClient httpclient = HttpClientFactory.makeHttpClient();
            HttpGet httpget = new HttpGet(url);
            httpget.setHeader(Consts.S3_ACCESSTOKEN_HEAD, accessToken);
            HttpResponse response  = httpclient.execute(httpget);
            
            if(response.getStatusLine().getStatusCode()==200){
            	
            	in = response.getEntity().getContent();
            	long fileLen = response.getEntity().getContentLength();
            	byte[] buf = new byte[8192];
            	int len = 0;
            	
            	//初始容量不超过读缓冲大小，随实际读取的数据增长
            	out = new ByteArrayOutputStream(fileLen >= 0 && fileLen <= buf.length ? (int)fileLen : buf.length);
            	while(true){
            		len = in.read(buf, 0, buf.length);
            		if(len==-1){
            			break;
            		}
            		out.write(buf, 0, len);
            	}
            	
            	getFileRsp.setFileContents(out.toByteArray());
 
            }else{
            	HttpEntity httpEntity = response.getEntity();
            	String entityStr = EntityUtils.toString(httpEntity);
            	CommonRsp commRsp = ParseUtil.parseCommonRsp(entityStr);
            	getFileRsp.setSucc(false);
            	getFileRsp.setErrorCode(commRsp.getErrorCode());
            	getFileRsp.setErrorMessage(commRsp.getErrorMessage());
            }
		} catch (Exception ex) {
			getFileRsp.setSucc(false);
			getFileRsp.setErrorMessage(ex.getMessage());
			return getFileRsp;
                   	
		} finally {
			try {
				if(in!=null){
					in.close();
				}
				if(out!=null){
					out.close();
				}
			} catch (IOException ex) {
                    ex.printStackTrace();
			}
		}
		return getFileRsp;
	}
	
	/**
	 * Sends a POST carrying the access token header, and success depends only on a 200 status. The
	 * returned object is a FileUploadRsp with just succ and, on failure, the STATUS_CODE_IS_NOT_OK
	 * code and message set.
	 */
	public static CommonRsp deleteFile(GetInfoForDelRsp getInfDelRsp){
		FileUploadRsp commRsp = new FileUploadRsp();
		commRsp.setSucc(true);
		try {
			HttpClient client = HttpClientFactory.makeHttpClient();
            String url = getInfDelRsp.getRequsetUrl();
            HttpPost httpget = new HttpPost(url);
            String accessToken = getInfDelRsp.getAccessToken();
            httpget.setHeader(Consts.S3_ACCESSTOKEN_HEAD, accessToken);
            HttpResponse response  = client.execute(httpget);
            HttpEntity entity = response.getEntity();
            int statuscode = response.getStatusLine().getStatusCode();
            // The body is read to consume the entity, but its content is not inspected.
            EntityUtils.toString(entity);
            
            if(statuscode!=200){//删除成功默认返回200
            	commRsp.setSucc(false);
            	commRsp.setErrorCode(ErrorMessage.STATUS_CODE_IS_NOT_OK.getErrorCode());
            	commRsp.setErrorMessage(ErrorMessage.STATUS_CODE_IS_NOT_OK.getErrorMessage());
            }
            
            return commRsp;
        } catch (Exception e) {
        	commRsp.setSucc(false);
        	throw new FileOpClientException(e.getMessage(), e);
        }
	}
	
	
	/**
	 * The result starts as failed. On a 200 reply the parsed object replaces it entirely and is
	 * marked successful. Exceptions while sending or parsing are caught, and the preset failed
	 * object is returned without an error message.
	 */
	public static GetMetaInfoForS3Rsp getMetaInfoFile(
			GetMetaInfoRsp metaRsp){		
		GetMetaInfoForS3Rsp metaInfoRsp = new GetMetaInfoForS3Rsp();
		metaInfoRsp.setSucc(false);
		try {
			//设置请求地址
            String url = metaRsp.getReqMetaInfoUrl();
            HttpPost post = new HttpPost(url);
            String token = metaRsp.getToken();
            post.setHeader(Consts.S3_ACCESSTOKEN_HEAD,token);
            //发送请求，获得响应
            HttpClient client = HttpClientFactory.makeHttpClient();
            HttpResponse response = client.execute(post);
            HttpEntity entity = response.getEntity();
            int statuscode = response.getStatusLine().getStatusCode();
            String resultStr = EntityUtils.toString(entity);

            if(statuscode!=200){//请求成功默认返回200
            	metaInfoRsp.setSucc(false);
            	metaInfoRsp.setErrorCode(ErrorMessage.STATUS_CODE_IS_NOT_OK.getErrorCode());
            	metaInfoRsp.setErrorMessage(ErrorMessage.STATUS_CODE_IS_NOT_OK.getErrorMessage());
            }else{
            	metaInfoRsp = ParseUtil.parseGetMetaInfoSuc(resultStr);
            	metaInfoRsp.setSucc(true);
            }
            return metaInfoRsp;
        } catch (Exception e) {
        	metaInfoRsp.setSucc(false);
        }
		
		return metaInfoRsp;
	}
	
	public static void main(String[] args){
		
	}

}
