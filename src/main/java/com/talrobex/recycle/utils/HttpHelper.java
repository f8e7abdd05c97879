/*
 * Wraps Apache HttpClient for two jobs: streaming a URL's body into an OutputStream, and
 * exchanging JSON with a ranking service. UrlDownloadToStream builds a GET, optionally with a
 * Range header, and passes it to internalRequest. internalRequest executes the request, maps
 * failures to negative ERR_ codes, and otherwise copies the body while reporting through
 * IProgressHandler. The commit methods instead call HTTPRequestHelper, parse the reply as JSON and
 * hand its data object to the handler. createHttpClient builds the client that callers pass in and
 * later shut down.
 */
package com.talrobex.recycle.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpHelper 
{
	/**
	 * Callbacks for a request. onProgress returning false stops a download early, onError gets one
	 * of the negative ERR_ codes with a message, and onHavePhoneData gets the reply's data object
	 * or null.
	 */
	public interface IProgressHandler
	{
		boolean onProgress(int idx, long size);
		void onHavePhoneData(JSONObject jobject_phone);
		void onServerResponse(HttpResponse message);
		void onError(int errCode, String msg);
	}

	private static final int ERR_FATAL_ERROR 		= -1; 
	private static final int ERR_DOWNLOAD_ERROR 	= -2; 
	private static final int ERR_DOWNLOAD_TIMEOUT 	= -3; 
	private static final int ERR_DOWNLOAD_EMPTY_BODY= -5; 
	private static final int ERR_PROTOCOL_ERROR 	= -6; 
	private static final int ERR_CONNECT_ERROR 		= -7; 
	private static final int ERR_CONNECT_REFUSED 	= -8; 
	private static final int ERR_CONNECT_TIMEOUT 	= -9; 
	private static final int ERR_DNS_ERROR 			= -10; 
	private static final int ERR_URL_FORMAT_ERROR 	= -11; 
	

	
	static String CASE		= "900150983cd24fb0d6963f7d28e17f72";
	static String TEST_PARAM= "A\"ction=batterylog&Imei=860173011198979&UiVersion=145&MyVersion=1.1.0.0027&Channel=100140&Model=MI-ONE Plus&Data=%1000,2";
	public static String STAT_URL		= "http://stat.example/index.php?para=";
	public static String STAT_CHANNEL	= "100999";
	
	/**
	 * Self-check that asserts the MD5 and DES helpers against CASE, then sends TEST_PARAM
	 * Base64-encoded in STAT_URL, once through HTTPRequestHelper and once as a download with a
	 * fresh client. It returns true only if that download wrote at least one byte. The asserts act
	 * only when assertions are enabled.
	 */
	public static boolean TestCASE()
	{
		int stub = Base64.MD5("abc".getBytes()).compareTo(CASE);
		assert(stub==0);
		
		stub = (new String(Base64.encodeByDES(CASE.getBytes()))).compareTo(CASE);
		assert(stub==0);
		
		String b64enc = Base64.encode(TEST_PARAM.getBytes());
		String b64param = new String(Base64.decode(b64enc));
		
		String url = HttpHelper.STAT_URL + b64enc.replaceAll(" ", "+");
		Object x = new HTTPRequestHelper(null).performGet(url, null, null, null);
		
		DefaultHttpClient hc = createHttpClient(null);
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try
		{
			return UrlDownloadToStream(hc,  url, os, null)>0 ? true : false;
		}finally
		{
			// Runs even when the download fails, releasing the client's pooled connections.
			hc.getConnectionManager().shutdown();
		}

	}
	
	/**
	 * Returns the bytes written by this call or a negative ERR_ code. With offset > 0 a Range
	 * header asks for the rest of the resource; for example, offset 1024 sends bytes=1024-, and
	 * the returned count then excludes those first 1024 bytes.
	 */
	public static int UrlDownloadToStream(HttpClient hc,String url, OutputStream os, long offset, IProgressHandler callback)
	{
		HttpGet request = null;
		
		try
		{
			// HttpGet throws on a malformed URI, so a bad url is reported as ERR_URL_FORMAT_ERROR
			// before any network use.
			request = new HttpGet(url);
		}catch(Exception e)
		{
			if (callback!=null) callback.onError(ERR_URL_FORMAT_ERROR, e.getLocalizedMessage());
			return ERR_URL_FORMAT_ERROR;
		}
		if (offset>0)
		{
			request.addHeader("Range", String.format("bytes=%d-", offset));
		}
		
		return internalRequest(hc,request,os,callback);

    }
	

	public static int UrlDownloadToStream(HttpClient hc,String url, OutputStream os, IProgressHandler callback)
	{
		return UrlDownloadToStream(hc,url,os,0,callback);
	}
	

	/**
	 * Succeeds only when the reply text starts with ok; no reply, or any other text, gives false.
	 */
	public static boolean commitUrlGet(String url,IProgressHandler callback)
	{
		ResponseHandler<String> responseHandler = HTTPRequestHelper.getResponseHandlerInstance();

		Object obj = new HTTPRequestHelper(responseHandler).performGet(url, null, null, null);

		if (obj!=null)
		{
			String result = (String)obj;
			
			if (result.startsWith("ok"))
			{
				return true;
			}
		}
		return false;
	}
	

	/**
	 * Returns true when the JSON reply has retcode 0, passing its data object to callback if one
	 * is given; any other retcode calls onHavePhoneData(null) and gives false. Parse errors, a
	 * non-object reply or a missing key are printed and also give false.
	 */
	public static boolean commitScoreGet(String action,IProgressHandler callback)
	{
		String url = "http://rank.example/rank_v3/index.php?";

		url += "action="+action;
		
		ResponseHandler<String> responseHandler = HTTPRequestHelper.getResponseHandlerInstance();

		Object obj = new HTTPRequestHelper(responseHandler).performGet(url, null, null, null);

		if (obj!=null)
		{
			String result = (String)obj;
			
			if (result!=null && result.length()>0)
			{
				JSONTokener jsonParser = new JSONTokener(result);
				try
				{
					JSONObject jobject = (JSONObject) jsonParser.nextValue();
					boolean bOK = false;
					if (jobject.getLong("retcode")==0)
					{
						bOK = true;
					}
					if (bOK)
					{
						if (callback !=null)
						{
							JSONObject jdata = jobject.getJSONObject("data");

							if (jdata!=null)
							{
								callback.onHavePhoneData(jdata);
							}
						}
						return true;
					}else
					{
						if (callback!=null) callback.onHavePhoneData(null);
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	
	/**
	 * Encrypts jsonData with the DES helper and posts those bytes as the body, with action and a
	 * token over them in the query. Returns 0 on retcode 0, the server's retcode otherwise, and -1
	 * for no reply or an unparsable one, so a server retcode of -1 looks the same as a local
	 * failure.
	 */
	public static int commitScorePost(String jsonData, String action, IProgressHandler callback)
	{
		int code = -1;
		byte[] buffer = Base64.encodeByDES(jsonData);
		
		// The token is taken over the encrypted bytes, not the plain JSON, so it must come after
		// encryption.
		String token = getToken(buffer);

        String url = "http://rank.example/rank_v3/index.php?";	
		
		url += "action="+action+"&token="+token;
		
		
		ResponseHandler<String> responseHandler = HTTPRequestHelper.getResponseHandlerInstance();

		Object obj = new HTTPRequestHelper(responseHandler).performPost("application/x-www-form-urlencoded; charset=UTF-8",url, null, null, null, buffer);

		if (obj!=null)
		{
			String result = (String)obj;
			
			if (result!=null && result.length()>0)
			{
				JSONTokener jsonParser = new JSONTokener(result);
				try
				{
					JSONObject jobject = (JSONObject) jsonParser.nextValue();
					code = jobject.getInt("retcode");
					if (code==0)
					{
						if (callback !=null)
						{
							JSONObject jdata = jobject.getJSONObject("data");
							
							if (jdata!=null)
							{
								callback.onHavePhoneData(jdata);
							}
						}
						return 0;
					}else
					{
						if (callback!=null) callback.onHavePhoneData(null);
						return code;
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return -1;
	}
	
	/**
	 * Hashes twice: the MD5 of buffer is wrapped in fixed prefix and suffix text, and that
	 * string's bytes are hashed again.
	 */
	public static String getToken(byte[] buffer)
	{
		return Base64.MD5(("TOKEN_PREFIX_"+Base64.MD5(buffer)+"_TOKEN_SUFFIX").getBytes());
	}
	
	/**
	 * Builds a pooled, thread-safe client for plain http on port 80 only. It allows at most 10
	 * connections, 5 s to get a pooled connection, 5 s to connect and a 30 s read timeout, with
	 * stale checks on and an 8192-byte socket buffer. gateway becomes the default proxy for every
	 * request.
	 */
	public static DefaultHttpClient createHttpClient( HttpHost gateway ) 
	{
		BasicHttpParams params = new BasicHttpParams();

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUserAgent(params, "");
		ConnManagerParams.setMaxTotalConnections(params, 10);
		ConnManagerParams.setTimeout(params, (long) (5 * 1000));
		HttpConnectionParams.setConnectionTimeout(params, (int) (5 * 1000));
		HttpConnectionParams.setSoTimeout(params, (int) (30 * 1000));
		HttpConnectionParams.setStaleCheckingEnabled(params, true);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		// Use the gateway as default proxy.
		
		ConnRouteParams.setDefaultProxy(params, gateway);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

		return new DefaultHttpClient(cm, params);
	}

	
	/**
	 * Copies a 2xx body into os in 2560-byte chunks and returns the running byte count. Every
	 * failure calls progress.onError before its negative code is returned.
	 */
	private static int internalRequest(HttpClient hc, HttpUriRequest request, 
			OutputStream os, IProgressHandler progress)
	{
		long fileSize = 0;
		
		int retValue = 0;
		
		HttpResponse response = null;
		
		// network error process
		try 
		{
			// Each specific exception caught below extends IOException, so they must stay above
			// that branch or they would all be reported as ERR_CONNECT_ERROR.
			response = hc.execute(request);
			
		}catch(UnknownHostException e)
		{
			if (progress!=null) progress.onError(ERR_DNS_ERROR, e.getLocalizedMessage());
			return ERR_DNS_ERROR;
		}catch(java.net.SocketTimeoutException e)
		{
			if (progress!=null) progress.onError(ERR_CONNECT_TIMEOUT, e.getLocalizedMessage());
			return ERR_CONNECT_TIMEOUT;
		}catch(org.apache.http.conn.HttpHostConnectException e)
		{
			if (progress!=null) progress.onError(ERR_CONNECT_REFUSED, e.getLocalizedMessage());
			return ERR_CONNECT_REFUSED;
		}catch(org.apache.http.client.ClientProtocolException e)
		{
			if (progress!=null) progress.onError(ERR_PROTOCOL_ERROR, e.getLocalizedMessage());
			return ERR_PROTOCOL_ERROR;
		}catch(java.io.IOException e)
		{
			if (progress!=null) progress.onError(ERR_CONNECT_ERROR, e.getLocalizedMessage());
			return ERR_CONNECT_ERROR;
		}catch(Exception e)
		{
			if (progress!=null) progress.onError(ERR_FATAL_ERROR, e.getLocalizedMessage());
			return ERR_FATAL_ERROR;
		}
		
		//process data transfer
		InputStream in=null;
		HttpEntity entity = null;
		try {
			// begin transfer
			StatusLine sl = response.getStatusLine();
			if (sl!=null)
			{
				// onServerResponse sees every response that has a status line, error statuses
				// included, before any body is read.
				if (progress!=null) progress.onServerResponse(response);
				
				int rc = sl.getStatusCode();
				// Only 200 to 299 succeed, so a 206 answer to a Range request is accepted, while a
				// 304 or 404 returns ERR_DOWNLOAD_ERROR with the status line as message.
				if((rc >= HttpStatus.SC_OK) &&(rc < HttpStatus.SC_MULTIPLE_CHOICES)) 
				{
					// get entity
					entity = response.getEntity();
					in = entity.getContent();

					// get entity content
					fileSize = entity.getContentLength();
					if (in!=null)
					{
						// copy body to the output stream
						byte[] buf = new byte[2560];
						int len;
						while((len=in.read(buf))>0)
						{
							os.write(buf,0,len);
							retValue+=len;
							// fileSize is the entity's declared length, or -1 if unknown. If
							// onProgress returns false, the copy stops and the partial count is
							// returned as a normal result.
							if (progress!=null && progress.onProgress(retValue, fileSize)==false)
							{
								break;
							}
							// Pauses 10 ms per chunk; an interrupt here is caught by the generic
							// branch as ERR_FATAL_ERROR.
							Thread.sleep(10);

							
						}
					}else
					{
						if (progress!=null) progress.onError(ERR_DOWNLOAD_EMPTY_BODY, "Empty body");
						return ERR_DOWNLOAD_EMPTY_BODY;
					}
				}else
				{
					//err log
					if (progress!=null) progress.onError(ERR_DOWNLOAD_ERROR, sl.toString());
					return ERR_DOWNLOAD_ERROR;
				}
			}else
			{
				if (progress!=null) progress.onError(ERR_DOWNLOAD_EMPTY_BODY, "Empty header");
				return ERR_DOWNLOAD_EMPTY_BODY;
			}
		}catch(java.net.SocketTimeoutException e)
		{
			// Returns at once and drops the count of bytes already written, though the finally
			// block still closes the stream.
			if (progress!=null) progress.onError(ERR_DOWNLOAD_TIMEOUT, e.getLocalizedMessage());

			return ERR_DOWNLOAD_TIMEOUT;
		}catch(java.io.IOException e)
		{
			if (progress!=null) progress.onError(ERR_DOWNLOAD_ERROR, e.getLocalizedMessage());

			// Unlike the timeout branch, these replace the byte count and fall through, so the
			// error code is returned after cleanup.
			retValue = ERR_DOWNLOAD_ERROR;
		}catch(Exception e)
		{
			if (progress!=null) progress.onError(ERR_FATAL_ERROR, e.getLocalizedMessage());
			retValue = ERR_FATAL_ERROR;
		}finally
		{
			// Closing the stream and consuming the entity hands the connection back to the pool.
			// Errors here are swallowed so they cannot replace the result.
			try {
				if(in != null)
				{
					in.close();
				}if (entity!=null)
				{
					entity.consumeContent();
				}
			} catch (Exception e) 
			{
				
			}
		}
		return retValue; 
	}
}
