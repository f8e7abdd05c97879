/*
 * Runs the HTTP requests of a cloud file client and picks which upload host to send them to.
 * getHostName reads the saved host list and health record for a token and DDNS name from a SQLite
 * store. If that record is older than three hours, it probes the hosts in turn and writes back the
 * index of the host that answered. doGet, doGetToFile and doPostMultipart send requests through
 * one lazily built HttpClient that all of them share. cancel sets a volatile flag that every entry
 * point checks and aborts the request in flight; the flag stays set until resetIsCancel is called.
 */
package com.ixnenor.s3.cfs.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixnenor.s3.cfs.exception.CfsHttpException;
import com.ixnenor.s3.cfs.hostutils.HostNameBean;
import com.ixnenor.s3.cfs.hostutils.SettingsUtils;
import com.ixnenor.s3.cfs.hostutils.SqlLiteHelper;
import com.ixnenor.s3.cfs.hostutils.SqlLiteUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpHelper {
	
	/**
	 * Both timeouts are in milliseconds, so 30000 is 30 seconds; newHttpClient applies them to
	 * connecting and to waiting on socket reads.
	 */
	private static final int CONNECT_TIMEOUT = 30000;
	private static final int T_TIMEOUT = 30000;
	/**
	 * Static, so every instance shares the last logger set up by an initLog call; it stays null
	 * until then, which is why each log call is guarded.
	 */
	private static CfsLogger logger = null;
	/**
	 * Shared empty list that stands in for a null params argument, so buildURL can call size()
	 * without a null check.
	 */
	private static final List EMPTY_PARAMS = new ArrayList(); 
	/**
	 * Built on first use by execute or doGetToFile and reused until close() shuts down its
	 * connection manager and clears it.
	 */
	private HttpClient httpclient = null;
	/**
	 * Holds the request in flight so cancel(), possibly from another thread, can abort it;
	 * volatile so that thread sees the latest value.
	 */
	private volatile HttpRequestBase requestBase = null;
	private SqlLiteUtil sqlite = new SqlLiteUtil();
	private Context context = null;
	private String tag = "JavaCFS(Android)";	// user client tag
	private String localDir = "";
	private String logFileName = "";
	private ProgressListener listener = null;
	
	private volatile boolean isCancel = false;	// user cancel request
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void resetIsCancel(){
		isCancel = false;
	}
	
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getLocalDir() {
		return localDir;
	}

	/**
	 * Also passes the folder to the SQLite helper; call this and setLogFileName before
	 * initLogInstance, which reads both values.
	 */
	public void setLocalDir(String localDir) {
		this.localDir = localDir;
		sqlite.setLocalDir(localDir);
	}
	
	public String getLogFileName() {
		return logFileName;
	}

	public void setLogFileName(String logFileName) {
		this.logFileName = logFileName;
		sqlite.setLogFileName(logFileName);
	}

	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	/**
	 * @function	log instance
	 */
	public void initLogInstance(){
		logger = CfsLogger.getInstance(HttpHelper.class, localDir, logFileName);
		sqlite.initLogInstance();
	}
	
	/**
	 * @function	log instance
	 */
	public void initLogInstance(int logLevel){
		logger = CfsLogger.getInstance(HttpHelper.class, localDir, logFileName, logLevel);
		sqlite.initLogInstance(logLevel);
	}

	/**
	 * default log instance 
	 */
	public void initLogDefaultInstance(){
		logger = CfsLogger.getLOGInstance(HttpHelper.class);
		sqlite.initLogDefaultInstance();
	}
	
	/**
	 * Appends the name/value pairs as a UTF-8 form-encoded query, joining with "&" when the URL
	 * already has "?"; for example "a?x=1" with b=2 gives "a?x=1&b=2". An empty list returns the
	 * URL unchanged.
	 */
	@SneakyThrows
	public static String buildURL(String url, List params) {
		if (params == null)
			params = EMPTY_PARAMS;
		try {
			if (params.size() > 0) {
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, "utf8");
				String query = EntityUtils.toString(formEntity);
				url += (url.contains("?") ? "&" : "?") + query;
			}
			return url;
		} catch (UnsupportedEncodingException ex) {
			throw new BadRequestException("error on buildURL" + url + params);
		} catch (IOException ex) {
			throw new BadRequestException("error on buildURL" + url + params);
		}
	}
	
	@SneakyThrows
	public String buildURL(String uri, List params, String accessToken, String ddnsname, String cityName){
		
		if (params == null)
			params = EMPTY_PARAMS;
		try {
			String url = getHostName(accessToken, ddnsname, cityName);
			if("".equals(url))
			{
				return "";
			}
			url += uri;
			
			if (params.size() > 0) {
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, "utf8");
				String query = EntityUtils.toString(formEntity);
				url += (uri.contains("?") ? "&" : "?") + query;
			}
			return url;
		} catch (UnsupportedEncodingException ex) {
			throw new BadRequestException("error on buildURL" + uri + params);
		} catch (IOException ex) {
			throw new BadRequestException("error on buildURL" + uri + params);
		}
	}
	
	private String assertHostDNS(String url){
		if(null == url || url.length() <= 0)
			return "";
		
		String uriparams = url;
		if(uriparams.startsWith("https://"))
			uriparams = uriparams.substring("https://".length());
		else if(uriparams.startsWith("http://"))
			uriparams = uriparams.substring("http://".length());
		
		if(uriparams.endsWith("/"))
			uriparams = uriparams.substring(0,uriparams.length()-1);
		
		try {
			InetAddress addr = InetAddress.getByName(uriparams); 
		    url = url.replace(uriparams, addr.getHostAddress());
		    
		    if (logger != null) {
				logger.error(new StringBuilder().append("assertHostDNS ")
						.append(uriparams).append(" : ").append(url).toString());
			}
		} catch (UnknownHostException e) {
			if (logger != null) {
				logger.error(new StringBuilder()
						.append("assertHostDNS error[").append(uriparams)
						.append("] : ").append(e.getMessage()).toString(), e.fillInStackTrace());
			}

			return "";
		}
		
		return url;
	}
	
	/**
	 * Rethrows the exception only so the catch clauses can sort it by type. Connection-level
	 * failures (unknown host, no route, refused connection, socket errors, interrupted or
	 * timed-out I/O) give true; null or any other exception gives false.
	 */
	public boolean needChangeUpAddress(Exception ex){
		
		boolean bRes = false;
		
		try{
			if(ex != null)
				throw ex;
		}catch(UnknownHostException e){
			bRes = true;
		}
		catch(NoRouteToHostException e){
			bRes = true;
		}
		catch(PortUnreachableException e){
			bRes = true;
		}
		catch(HttpHostConnectException e){
			bRes = true;
		}
		catch(UnknownServiceException e){
			bRes = true;
		}
		catch(SocketException e){
			bRes = true;
		}
		catch(InterruptedIOException e){
			bRes = true;
		}
		catch(Exception e){
			return bRes;
		}
		
		return bRes;
	}
	
	public String getHostName(String accessToken, String ddnsname, String cityName) {
		
		String url = "";
		String urlParam = "";
		long checkLasttime = 0;
		int selectIdx = 0;
		int totalErr = 0;
		boolean isUpdate = false; 
		String nowArea;
		String newArea;
		SQLiteDatabase db = null;
		
		try{
			if(isCancel){
				// cancel do nothing
				if (logger != null) {
					logger.error("[getHostName] user cancel");
				}
				return url;
			}
			if(context == null){
				if (logger != null) {
					logger.error("[getHostName] context is null");
				}
				return url;
			}
			
			if (logger != null) {
				logger.debug("[getHostName] "+accessToken+":"+ddnsname);
			}
			
			nowArea = sqlite.getArea();
			// A change in the device's area setting wipes the stored host data, so hosts saved for
			// the old area are never reused.
			newArea = SettingsUtils.getString(context, "persist.cloud.area", "0");
			sqlite.setArea(newArea);
			
			if (logger != null) {
				logger.debug("[getArea] area: "+sqlite.getArea() +" oldarea:"+ nowArea);
			}
			
			SqlLiteHelper helper = new SqlLiteHelper(context);
			db = helper.getWritableDatabase(); 

			if(nowArea.equals(newArea)==false){
				if (logger != null) {
					logger.debug("[getArea] area chang cleandb. area:"+newArea +"oldarea:"+ nowArea);
				}
				sqlite.cleanDataBase(db);
			}
			if(sqlite.initDataBase(db,cityName)==false){
				if (logger != null) {
					logger.error("[getHostName]initDataBase error");
				}
				return url;
			}
			
			if (logger != null) {
				logger.debug("[getArea] area: "+sqlite.getArea());
			}
			
			// When no row exists yet, one is inserted for this city and read back; if it is still
			// null, the probe is skipped and "" is returned.
			HostNameBean hostName = sqlite.getHostName(db,accessToken, ddnsname);
			if(hostName==null){
				sqlite.insHostName(db,accessToken, ddnsname, cityName);
				hostName = sqlite.getHostName(db,accessToken, ddnsname);
			}
			
			if (hostName != null) {// start at the saved host and try the others in turn
				// The probe starts at the saved index and wraps modulo len, stopping when it comes
				// back to the start. For example, len=3 and upidx=1 tries hosts 1, 2, 0. The
				// continue in the catch jumps to that same loop test.
				int interval,len = hostName.getUphost().length;
				interval = selectIdx = hostName.getUpidx();
				checkLasttime = hostName.getChecktime();
				long nowtime = System.currentTimeMillis();
				do
				{
					if(isCancel)
						return "";
					String host = hostName.getUphost()[selectIdx];
					// 10800000 ms is three hours. nowtime and checkLasttime do not change inside
					// the loop, so this either returns the saved host on the first pass or never
					// fires.
					if(nowtime-checkLasttime<=10800000L){ // checked within the last three hours, no need to check again
						return "http://" + host + "/";
					}
					else
					{// check the host
						urlParam = "http://" + host + "/"+hostName.getCheckuri();
						urlParam += urlParam.contains("?") ? "&" : "?";
						urlParam += "access_token=YOUR_ACCESS_TOKEN";
						
						if (logger != null) {
							logger.debug(new StringBuilder()
									.append("[getHostName] checkURL: ").append(urlParam).toString());
						}
						
						String result;
						try{
							// doGet goes through execute, so a non-2xx status or an I/O failure
							// lands in the catch below and moves on to the next host.
							result =  doGet(urlParam);
						}catch(Exception e)
						{
							// Only connection resets count against a host and mark the record for
							// saving; other failures just advance to the next host.
							if(e.getMessage().contains("ECONNRESET"))
							{
								totalErr++;
								isUpdate = true;
								hostName.incUphosterr(selectIdx);
							}
							selectIdx = (selectIdx + 1) % len;
							if (logger != null) {
								logger.error(new StringBuilder()
										.append("getHostName error[").append(urlParam)
										.append("] : ").append(e.getMessage()).toString(), e.fillInStackTrace());
							}
							assertHostDNS(host);
							continue;
						}
						// Only the exact body "ok" accepts a host. Its index and the check time
						// are stored so later calls within three hours skip the probe.
						if ("ok".equals(result)) {
							url =  "http://" + host + "/";
							hostName.setUpidx(selectIdx);
							hostName.setChecktime(nowtime);
							hostName.setApn("");
							isUpdate = true;// update only one time for first success check
							break;
						}
						selectIdx = (selectIdx + 1) % len;
					}
				}while(interval != selectIdx);
				
				// If every host in the list reset the connection, the record is rewritten from the
				// city name. Otherwise, a changed index or changed error counts are saved.
				if(totalErr>=len) // every host reset the connection
					sqlite.uptHostName(db,accessToken, ddnsname, cityName);
				else if(isUpdate) // save the new index or error counts
					sqlite.uptHostName(db,accessToken, ddnsname, hostName);
			}
		} catch (Exception e) {
			if (logger != null) {
				logger.error(new StringBuilder()
				.append("getHostName error[").append(urlParam)
				.append("] : ").append(e.getMessage()).toString(), e.fillInStackTrace());
			}
		}finally{
			if(db != null){
				db.close();
			}
		}
		
		return url;
	}
	
	public String doGet(String url) throws HttpException, RestHttpException {
		if (isCancel) {
			return "";
		}
		if (logger != null) {
			logger.debug("doget: " + url);
		}
		if(url==null || url.length()<7){
			if(logger!=null){
				logger.error("url is empty: "+url);
			}
			return "";
		}
		requestBase = new HttpGet(url);
		return execute(requestBase);
	}
	
	/**
	 * Return codes: 1 when cancelled, 401 on an unauthorized response, and 0 once the body is
	 * saved. Any other status throws RestHttpException carrying the body, and I/O failures become
	 * HttpException.
	 */
	public int doGetToFile(String url, String accessToken, String savePath)
			throws HttpException, RestHttpException, FileNotFoundException {

		if (isCancel) {
			return 1;
		}

		if (logger != null) {
			logger.debug("doGetToFile: " + url);
		}

		if(url==null || url.length()<7){
			if(logger!=null){
				logger.error("url is empty: "+url);
			}
			throw new HttpException("url is empty: "+url);
		}
		
		if (httpclient == null) {
			httpclient = newHttpClient();
		}
		
		if (httpclient == null)
			throw new HttpException("create newHttpClient error");

		requestBase = new HttpGet(url);
		try {
			requestBase.setHeader("User-Agent", tag);

			// The access token goes in a request header only when it is non-empty.
			if (null != accessToken && accessToken.length() > 0) {
				requestBase.addHeader(Consts.S3_ACCESSTOKEN_HEAD, accessToken);
			}

			HttpResponse response = httpclient.execute(requestBase);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				FileOutputStream out;
				out = new FileOutputStream(savePath);
				try {
				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdir();
				}
				// With a listener set, the body is copied in 8 KB chunks and the running total is
				// reported after each one. totalLength is negative when the server sends no
				// length.
				if(null != listener){
					byte[] buffer = new byte[8 * 1024];
					long total = 0;
					long totalLength = response.getEntity().getContentLength();
					InputStream in = response.getEntity().getContent();
					int len;
					while ((len = in.read(buffer, 0, buffer.length)) != -1) {
						out.write(buffer, 0, len);
						total += len;
						listener.transferred(total, totalLength);
					}
				}else{
					response.getEntity().writeTo(out);
				}
				} finally {
					out.close();
				}
			} else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
				if (logger != null) {
					logger.error("http request error " + EntityUtils.toString(response.getEntity()));
				}
				return 401;
			} else {
				if (logger != null) {
					logger.error("http request error " + response.getStatusLine().toString());
				}
				String content = EntityUtils.toString(response.getEntity());
				throw new RestHttpException(response.getStatusLine()
						.getStatusCode(), response.getStatusLine().toString(),
						content);
			}

		} catch (FileNotFoundException e) {
			if (requestBase != null) requestBase.abort();
			if (logger != null) {
				logger.error("Exception in http request ", e.fillInStackTrace());
			}
			throw e;
		} catch (IOException e) {
			if (requestBase != null) requestBase.abort();
			if (logger != null) {
				logger.error("Exception in http request ", e.fillInStackTrace());
			}
			throw new HttpException("IOException " + e.toString());
		}

		return 0;
	}
	
	
	public String doPostMultipart(String url, String in_array, String file)
			throws UnsupportedEncodingException, HttpException, RestHttpException {
		return doPostMultipart(url, in_array, file,null);
	}
	public String doPostMultipart(String url, String in_array, byte[] data)
			throws UnsupportedEncodingException, HttpException, RestHttpException {
		return doPostMultipart(url, in_array, null,data);
	}

	/**
	 * Sends a multipart POST whose file part comes from filePath when that is non-blank, otherwise
	 * from data, plus a text part holding in_array. Returns "" when cancelled, when the URL is too
	 * short, or when neither source is given.
	 */
	private String doPostMultipart(String url, String in_array, String filePath,byte[] data)
			throws UnsupportedEncodingException, HttpException, RestHttpException {
		if (isCancel) {
			return "";
		}

		if (logger != null) {
			logger.debug("doPostMultipart: " + url);
		}
		if(url==null || url.length()<7){
			if(logger!=null){
				logger.error("url is empty: "+url);
			}
			return "";
		}
		if ((filePath == null || filePath.trim().length() <= 0) && null == data) {
			if (logger != null) {
				logger.error("filePath is null or in_array is null");
			}
			return "";
		}

		HttpPost request = new HttpPost(url);

		MultipartEntity reqEntity;
		// With a listener set, the custom entity is used so upload progress can be reported.
		if (null != listener) {
			reqEntity = new CustomMultipartEntity(
					listener);
		} else {
			reqEntity = new MultipartEntity();
		}
		if(null != filePath && filePath.trim().length() > 0)
			reqEntity.addPart(Consts.FILE_LEY, new FileBody(new File(filePath)));
		else
			reqEntity.addPart(Consts.FILE_LEY, new ByteArrayBody(data,Consts.FILE_LEY));
		reqEntity.addPart(Consts.TOKEN_KEY, new StringBody(in_array));
		request.setEntity(reqEntity);

		requestBase = request;

		return execute(requestBase);
	}
	
	
	
	/**
	 * Sends the request on the shared client and reads the whole body before checking the status,
	 * so error responses carry their body in RestHttpException. Only 200 and 201 count as success.
	 */
	private String execute(HttpRequestBase request) throws HttpException, RestHttpException {
		if (isCancel) {
			return "";
		}

		if (logger != null) {
			logger.debug("execute: " + request.getMethod());
		}
		request.addHeader("User-Agent", tag);
		if (httpclient == null) {
			httpclient = newHttpClient();
		}
		if(httpclient==null)
			throw new HttpException("create newHttpClient error");
		try {

			HttpResponse response = httpclient.execute(request);
			
			String content = EntityUtils.toString(response.getEntity());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ||
					response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED) {
				if (logger != null) {
					logger.debug("http response: " + content);
				}
			} else {
				if (logger != null) {
					logger.error("http execute error " + response.getStatusLine().toString());
				}
				throw new RestHttpException(response.getStatusLine()
						.getStatusCode(), response.getStatusLine().toString(),
						content);
			}
			return content;

		} catch (IOException e) {
			request.abort();
			if (logger != null) {
				logger.error("IOException in response", e.fillInStackTrace());
			}
			throw new HttpException("IOException " + e.toString());
		} catch (RestHttpException e) {
			throw e;
		} catch (Exception e) {
			request.abort();
			if (logger != null) {
				logger.error("Exception in response", e.fillInStackTrace());
			}
			throw new HttpException("Exception " + e.toString());
		}
	}
	
	/**
	 * @function cancel request
	 * @throws CfsHttpException
	 */
	public void cancel() throws CfsHttpException {
		isCancel = true;
		if (requestBase != null) {// 关闭访问通道
			requestBase.abort();
		}

		close(); // disable pool

		throw new CfsHttpException("user canceled request!");
	}

	/**
	 * @function finish request
	 */
	public void close() {
		if (this.httpclient != null) {
			this.httpclient.getConnectionManager().shutdown(); // disable pool
		}
		this.httpclient = null;
		this.requestBase = null;
	}
	
	/**
	 * Returns null when cancelled or when setup throws; execute and doGetToFile turn that null
	 * into an HttpException. Redirects are followed, including circular ones, and the socket
	 * buffer is 1024 * 1024 = 1048576 bytes.
	 */
	private HttpClient newHttpClient() {
		
		HttpClient httpclient = null;
		
		try {
			if (isCancel) {
				return null;
			}
			
			httpclient = HttpClientFactory.makeHttpClient();

			HttpParams params = httpclient.getParams();
			params.setParameter("http.protocol.allow-circular-redirects",true);
			HttpClientParams.setCookiePolicy(params, CookiePolicy.BROWSER_COMPATIBILITY);
			HttpClientParams.setRedirecting(params, true);

			HttpConnectionParams.setConnectionTimeout(params,
					CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, T_TIMEOUT);
			HttpConnectionParams.setTcpNoDelay(params, true);
			HttpConnectionParams.setSocketBufferSize(params, 1024 * 1024);

		} catch (Exception e) {
			if (logger != null) {
				logger.error("Exception in createHttpClient",
						e.fillInStackTrace());
			}
		}

		return httpclient;
	}
	
	public static class BadRequestException
	  extends Exception
	{
		private static final long serialVersionUID = 1L;
	  
		public BadRequestException (String info) 
		{
			super(info);
		}
	}

	/**
	 * Carries the HTTP status code, status line and response body of a failed request; the
	 * two-argument constructor leaves statusCode at 0.
	 */
	public static class RestHttpException
	  extends Exception
	{
		private static final long serialVersionUID = 1L;
		public int statusCode;
		public String statusLine;
		public String responseBody;

		public RestHttpException(String statusLine, String responseBody) {
			super(statusLine);
			this.statusLine = statusLine;
			this.responseBody = responseBody;
		}

		public RestHttpException(int statusCode, String statusLine,
				String responseBody) {
			super(statusLine);
			this.statusCode = statusCode;
			this.statusLine = statusLine;
			this.responseBody = responseBody;
		}
	}
	
}
