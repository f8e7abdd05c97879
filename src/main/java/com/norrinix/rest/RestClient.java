/*
 * Sends signed HTTP GET, POST, PUT and DELETE requests to one of several base URLs and returns
 * each JSON reply, either directly or through a callback run by a background task. Each public
 * request method builds a connection with openConnection, which picks the base URL, appends
 * URL-encoded query parameters with an HMAC-SHA1 signature and applies any custom TLS trust set up
 * by the constructor. The body is then written and the reply read on the calling thread, or the
 * same work is handed to HttpWorker on a shared thread pool. A reply that is missing or not valid
 * JSON moves the shared host index to the next base URL. After a switch, a request goes back to
 * the first URL once enough time has passed.
 */
package com.norrinix.rest;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class RestClient 
{	
	/**
	 * Log tag for every message, including those HttpWorker writes; setTag replaces it.
	 */
	String tag = "SDKRestClient";
	/**
	 * When true, request URLs, some request bodies and full response text are written to the log.
	 */
	private boolean debug = false;	
	
	/**
	 * Base URLs tried in order; index 0 is the preferred server. It must hold at least one entry,
	 * since switchHost takes the index modulo its length.
	 */
	private String[] baseUrls;
	/**
	 * When not null, sent as the Host header on every connection, whichever base URL is used.
	 */
	private String host = null;
	
	/**
	 * Index into baseUrls for new requests. It is changed only inside synchronized methods but
	 * read without a lock by openConnection, so it is volatile.
	 */
	private volatile int hostIndex = 0;
	/**
	 * Time of the last move away from index 0, or of the last retry of index 0, in units of 1024
	 * ms (milliseconds shifted right by 10).
	 */
	private volatile long lastSwitchTime = 0;
	
	/**
	 * Stays null when no certificates are configured, and then connections use the platform's
	 * default TLS trust.
	 */
	private SSLContext sslContext = null;
	/**
	 * One pool shared by all instances, so at most 20 asynchronous requests run at once across the
	 * whole process.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(20);
	
	/**
	 * Writes each byte as two lowercase hex digits. The mask makes the byte unsigned, so -1
	 * becomes 255 and gives "ff", and 10 is padded to "0a". A 20-byte SHA-1 MAC gives 40
	 * characters.
	 */
	private String toHex(byte[] data)
	{
        StringBuffer sb = new StringBuffer();       
  
        for (byte b : data)
        {
            int v = b & 0xFF;
            if(v < 0x10)
                sb.append("0");
            sb.append(Integer.toHexString(v));
        }
        
        return sb.toString();
	}
	
	/**
	 * Returns the hex HMAC-SHA1 of the value, with the key and the value both turned into bytes
	 * using the platform default charset.
	 */
	private String hmacSha1(String value) throws InvalidKeyException, NoSuchAlgorithmException 
	{
		byte[] keyBytes = "HMAC_KEY_PLACEHOLDER".getBytes();

		Mac mac = Mac.getInstance("HmacSHA1");
	    SecretKeySpec secret =
	            new SecretKeySpec(keyBytes, mac.getAlgorithm());
	    mac.init(secret);
	    
	    byte[] digest = mac.doFinal(value.getBytes());
	    
	    return toHex(digest);
	}

	
	/**
	 * Picks the trust source for TLS. A non-empty certPath loads a JKS store from that file.
	 * Otherwise the certificate strings from CertConfig are loaded, if there are any. If neither
	 * applies, sslContext stays null. certPath must not be null, because isEmpty is called on it.
	 */
	public RestClient(String certPath, String host, String[] baseUrls) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException
	{
		this.baseUrls = baseUrls;
		hostIndex = 0;
		this.host = host;
		
		if (!certPath.isEmpty())
		{
			KeyStore trustStore  = KeyStore.getInstance("JKS");
			InputStream trustStoreStream = null;
			
			try 
			{
				trustStoreStream = new FileInputStream(certPath);
				String trustStorePassword = "changeit";
				trustStore.load(trustStoreStream, trustStorePassword.toCharArray());
			}
			finally
			{
				if (trustStoreStream != null)
					trustStoreStream.close();
			}
							
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(trustStore);
			
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
			this.sslContext = sslContext;
		}
		else if (CertConfig.certificates.length != 0)
		{
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
		
			String keyStoreType = KeyStore.getDefaultType();
			KeyStore keyStore2 = KeyStore.getInstance(keyStoreType);
			
			// Loading with a null stream gives an empty store in memory, which must exist before
			// any entries are added.
			keyStore2.load(null, null);
	
			for (int i = 0; i < CertConfig.certificates.length; i++)
			{
				InputStream inStream = new ByteArrayInputStream(CertConfig.certificates[i].getBytes());
				Certificate cert = null;
				
				try
				{
					cert = cf.generateCertificate(inStream);
				}
				finally
				{
					inStream.close();
				}
				
				Log.i(tag, CertConfig.aliasPrefixes[i] + cert.hashCode());
				keyStore2.setCertificateEntry(CertConfig.aliasPrefixes[i] + cert.hashCode(), cert);
			}
		
			
			TrustManagerFactory trustManagerFactory2 = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory2.init(keyStore2);
			
		
			SSLContext sslContext2 = SSLContext.getInstance("TLS");
			sslContext2.init(null, trustManagerFactory2.getTrustManagers(), null);
			
			this.sslContext = sslContext2;
		}
	}
	
	/**
	 * Moves to the next base URL and wraps to 0 after the last one; with three URLs the index goes
	 * 0, 1, 2, 0.
	 */
	final synchronized void switchHost()
	{
		// The time is recorded only when leaving the first URL. Later moves between other URLs
		// keep the original time, so the retry of index 0 is still timed from the first move.
		if (hostIndex == 0)
			lastSwitchTime = System.currentTimeMillis() >> 10;
		
		hostIndex = (hostIndex + 1) % baseUrls.length;
	}
	
	/**
	 * A failed request to the first URL made while another URL is current leaves the current URL
	 * in place.
	 */
	private synchronized void switchHostAfterFailure(HttpURLConnection connection)
	{
		// A failure always advances when index 0 is current. Otherwise it advances only if the
		// failed URL did not start with the first base URL.
		if (hostIndex == 0 || !connection.getURL().toString().startsWith(baseUrls[0]))
			switchHost();
	}
	
	public void setTag(String tag)
	{
		this.tag = tag;
	}
	
	public void setDebug(boolean debug)
	{
		this.debug = debug;
	}
	
	private HttpURLConnection openConnection(String url, Map<String, String> params)
	{
		return openConnection(url, params, (String) null);
	}

		
	/**
	 * Builds the full request URL and opens the connection without connecting. It returns null if
	 * the signature cannot be computed or the URL cannot be opened. postData, when given, is added
	 * to the signed text.
	 */
	private HttpURLConnection openConnection(String url, Map<String, String> params, String postData)
	{
		HttpURLConnection connection = null;
	    
		// fall back to the first server once 300 time units have passed since the switch
		int currentIndex = hostIndex;
		long currentTime = System.currentTimeMillis() >> 10;
		// hostIndex is never written here, so a retry only affects this one request. Example: a
		// switch to index 1 at unit 1000 sends requests to index 1 until unit 1300, about 307
		// seconds later. That request goes to index 0 and sets the time to 1300, so index 0 is
		// next retried at 1600 unless a failure changes hostIndex.
		if (currentIndex > 0)
		{
			if (currentTime >= lastSwitchTime + 300L)
			{
				currentIndex = 0;
				lastSwitchTime = currentTime;
			}
		}
				
		// Adds exactly one slash between the base URL and the relative path.
		StringBuilder requestUrl = new StringBuilder(baseUrls[currentIndex]);
		if (!baseUrls[currentIndex].endsWith("/"))	
			requestUrl.append("/");
		requestUrl.append(url);

		if (params != null)
		{
			boolean first = true;
			int startIndex = -1, endIndex = -1;
			
			// Entries are added in the map's iteration order, and the signature covers that order,
			// so both sides must read the query string the same way. Only values are URL-encoded;
			// keys are added as given.
			for (Map.Entry<String, String> e : params.entrySet())
			{
				if (!first)
					requestUrl.append("&");
				else
				{	
					requestUrl.append("?");
					// startIndex points just past the "?", so the signed text is the query string
					// alone. For example, a=1&b=x%20y is signed rather than the path.
					startIndex = requestUrl.length();
					first = false;
				}

				requestUrl.append(e.getKey());
				requestUrl.append("=");
					
				try
				{
					// If encoding fails, the key and "=" are still added with an empty value, and
					// the request goes ahead.
					requestUrl.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				} 
				catch (UnsupportedEncodingException e1)
				{ 
					Log.i(tag, "UrlEncode param to UTF-8 Failed");
				}	
			}
				
			// An empty map adds no "?" and leaves startIndex at -1, so no sign parameter is added;
			// a null map skips all of this.
			endIndex = requestUrl.length();
			
			// add sign
			if (startIndex >= 0)
			{
				String sign;
				
				try
				{
					// For POST the JSON body string is added to the query string before the MAC is
					// computed. PUT calls pass no body here, so only their query is signed.
					if (postData == null)
						sign = hmacSha1(requestUrl.substring(startIndex, endIndex));
					else
						sign = hmacSha1(requestUrl.substring(startIndex, endIndex) + postData);
					
					requestUrl.append("&sign=");
					requestUrl.append(sign);
				}
				catch (Exception e)
				{
					Log.i(tag, "Calc Url Sign Failed: ");
					// Any failure to compute the signature cancels the request, and the caller
					// gets null instead of an unsigned URL.
					return null;
				}
			}
		}
			
		try 
		{
			URL requestUrl2 = new URL(requestUrl.toString());
		    connection = (HttpURLConnection) requestUrl2.openConnection();
		}
		catch (MalformedURLException e)
		{
			Log.i(tag, "Malformed URL ");
		}
		catch (IOException e)
		{
			Log.i(tag, "Open Connection failed ");
		}
		
	    if (connection == null)
	        	return null;
	    
	    // The configured trust applies only to HTTPS base URLs; plain HTTP connections ignore
	    // sslContext.
	    if ((connection instanceof HttpsURLConnection) && (sslContext != null))
	    {
	    	HttpsURLConnection httpsConnection = (HttpsURLConnection)connection;
	    	httpsConnection.setSSLSocketFactory(sslContext.getSocketFactory());
	    }

	    connection.setRequestProperty("Connection", "Close");
	    connection.setReadTimeout(10000);
	    connection.setConnectTimeout(15000);
	    connection.setDoInput(true);
	    connection.setRequestProperty("Accept-Encoding", "gzip");
	    connection.setRequestProperty("Accept-Charset", "utf-8");
	    connection.setRequestProperty("Accept","application/json,text/plain;q=0.8" );
	    
	    // The Host header is set last, after all the other request properties.
	    if (host != null)
	    	connection.setRequestProperty("Host", host);
		
		return connection;
	}

	/**
	 * Reads the whole body as text, decompressing it when Content-Encoding is exactly "gzip".
	 * Lines are joined without their line breaks. It returns null if any step throws, and the
	 * connection is always disconnected afterwards.
	 */
	private String readResponse(HttpURLConnection connection)
	{
		InputStream is = null;  
		String result = null;
		
		try 
		{
			StringBuilder builder = new StringBuilder();
			String line;
			boolean gzip = false;
			
			if("gzip".equals(connection.getHeaderField("Content-Encoding")))
			    gzip = true;
				
			if (gzip)
				is = new BufferedInputStream(new GZIPInputStream(connection.getInputStream()));
			else
				is = new BufferedInputStream(connection.getInputStream());

			BufferedReader reader = new BufferedReader(new InputStreamReader(is));

			// readLine drops line endings, so a two-line body "{\n}" comes back as "{}".
			while((line = reader.readLine()) != null)     
				builder.append(line);
			
			result = builder.toString();
		}
		catch(Exception e)
		{  
			e.printStackTrace();
			Log.i(tag, "Error read InputStream");
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				} 
				catch (IOException e) 
				{
					Log.i(tag, "Error Closing InputStream");
				}
			}
				
			// Disconnecting here means a connection cannot be used again once its response has
			// been read.
			connection.disconnect();
		}
		
		return result;
	}
	
	private String getResponse(HttpURLConnection connection)
	{
		String result = readResponse(connection);
		
		if (debug)
			Log.i(tag, "Get Reponse: " + result);
		
	    return result;
	}
	
	final String readDeleteResponse(HttpURLConnection connection)
	{
		String result = readResponse(connection);
		
		if (debug)
			Log.i(tag, "Delete Reponse: " + result);
		
	    return result;
	}
	
	/**
	 * Writes the request body as UTF-8 with an explicit Content-Length and then reads the reply.
	 * The caller must already have set the method and output mode.
	 */
	private String putData(HttpURLConnection connection, String request)
	{
		DataOutputStream os = null;
		boolean succeed = true;
		String result = null;
		
	    try 
	    {
	    	byte[] data = request.getBytes("UTF-8");
	    	connection.setRequestProperty("Content-Length", String.valueOf(data.length));
	    	os = new DataOutputStream(connection.getOutputStream());
	    	os.write(data);
	    	os.flush();
	    } 
	    catch(Exception e)
	    {
	        Log.i(tag, "Put Data To Server Failed");
	        succeed = false;
	    }
	    finally
	    {
	    	if (os != null)
	    	{
	    		try
	    		{
	    			os.close();
	    		}
	    		catch (IOException e)
				{
					Log.i(tag, "Error Closing OutputStream");
				}
	    	}
	    }
	    
	    // If writing the body failed, the reply is never read and null is returned, which callers
	    // treat as a failure.
	    if (succeed)
	    {
	    	result = readResponse(connection);
	    	
	    	if (debug)
		    	Log.i(tag, "Put Reponse: " + result);
	    }
	    
		return result;
	}
	
	/**
	 * Same flow as putData, but the debug log marks the reply as a POST response.
	 */
	final String postData(HttpURLConnection connection, String request)
	{
		DataOutputStream os = null;
		boolean succeed = true;
		String result = null;
		
	    try 
	    {
	    	byte[] data = request.getBytes("UTF-8");
	    	connection.setRequestProperty("Content-Length", String.valueOf(data.length));
	    	os = new DataOutputStream(connection.getOutputStream());
	    	os.write(data);
	    	os.flush();
	    } 
	    catch(Exception e)
	    {
	        Log.i(tag, "Post Data To Server Failed");
	        succeed = false;
	    }
	    finally
	    {
	    	if (os != null)
	    	{
	    		try
	    		{
	    			os.close();
	    		}
	    		catch (IOException e)
				{
					Log.i(tag, "Error Closing OutputStream");
				}
	    	}
	    }
	    
	    if (succeed)
	    {
	    	result = readResponse(connection);
	    	
	    	if (debug)
		    	Log.i(tag, "Post Reponse: " + result);
	    }
	    
		return result;
	}
	
	/**
	 * Runs one request off the main thread. doInBackground performs the I/O on the executor, and
	 * onPostExecute passes the parsed result to the callback on the main thread, as AsyncTask
	 * does.
	 */
	class HttpWorker extends AsyncTask
	{
		final RestClient client;
		
		HttpWorker(RestClient client)
		{
			this.client = client;
		}
		
		@Override
		protected Object doInBackground(Object... tasks)
		{
			// The raw AsyncTask hands over an Object array. The public methods always pass an
			// HttpTask array, which makes this cast valid.
			return performRequest((HttpTask[]) tasks);
		}
		
		@Override
		protected void onPostExecute(Object result)
		{
			deliverResult((HttpTask) result);
		}
		
		/**
		 * Chooses how to send the request from the method already set on the connection. Any
		 * method other than GET, PUT, POST or DELETE leaves the result null.
		 */
		protected HttpTask performRequest(HttpTask... tasks)
		{
			HttpTask task = null;
		    
			// only the first task is handled
			if (tasks.length > 0) 
			{
				String result = null;
				task = tasks[0];
				String requestMethod = task.connection.getRequestMethod();
				
				if (requestMethod.equals("GET"))
					result = client.getResponse(task.connection);
				else if (requestMethod.equals("PUT"))
					result = client.putData(task.connection, task.data);
				else if (requestMethod.equals("POST"))
					result = client.postData(task.connection, task.data);
				else if (requestMethod.equals("DELETE"))
					result = client.readDeleteResponse(task.connection);
		    
				// The task's data field is reused: on input it holds the request body, and here it
				// is replaced by the response text.
				task.data = result;
			}
		    
			return task;
		}
		
		/**
		 * Parses the response as JSON. If the response is missing or not valid JSON, it moves to
		 * the next host and still calls the callback, with null, so the callback runs on success
		 * and on failure.
		 */
		protected void deliverResult(HttpTask result)
		{
			if (result == null)
	    	{
	    		Log.i(client.tag, "Null Result Input");
	    		return;
	    	}
								
			JSONObject response = null;
			if (result.data != null) {
				try {
					response = new JSONObject(result.data);
				} catch (JSONException e1) {
					Log.i(client.tag, "Parse Response To Json Failed: ");
				}
			}
			if (response == null)
				client.switchHostAfterFailure(result.connection);
			
			// callback cannot be null here, because the public methods start a worker only when a
			// callback is given.
			result.callback.onResponse(response);
		}	
	}
	
	/**
	 * With a callback, the request runs asynchronously and this method returns null at once.
	 * Without one, it blocks and returns the parsed JSON, or null on any failure. Network I/O on
	 * the calling thread means synchronous calls should not be made from the main thread.
	 */
	public JSONObject get(String url, Map<String, String> params, ResponseCallback callback) 
	{	
		JSONObject ret = null;
		HttpURLConnection connection = openConnection(url, params);
	    
		if (connection != null) 
		{
			if (callback != null)
			{
				if (debug)
					Log.i(tag, "Get Url Async: " + connection.getURL().toString());
				
				HttpTask httpTask = new HttpTask(callback, connection, null);
				HttpWorker task = new HttpWorker(this);
				HttpWorker httpWorker = task;
				try
				{
					// If the worker cannot be started, the failure is only logged, so the callback
					// is never called and the host index is not changed.
					httpWorker.executeOnExecutor(executor, new HttpTask[] {httpTask});
				}
				catch (IllegalStateException e)
				{
					Log.i(tag, "Execute HttpWorker On Thread Pool Failed");
				}
			}
			else
			{
				if (debug)
					Log.i(tag, "Get Url Sync: " + connection.getURL().toString());
				
				String result = getResponse(connection);
				if (result != null) {
					try {
						ret = new JSONObject(result);
					} catch (JSONException e) {
						Log.i(tag, "Parse Response To Json Failed: ");
					}
				}
				
				// A missing reply and a reply that is not JSON both count as a failure of the
				// server used, which can move hostIndex.
				if (ret == null)
					switchHostAfterFailure(connection);
			}
		}
		
		return ret;
	}
	
	/**
	 * postData must not be null; its string form is signed, sent as the body and, in the
	 * asynchronous case, kept in the task.
	 */
	public JSONObject post(String url, Map<String, String> params, JSONObject postData, ResponseCallback callback) 
	{	
		JSONObject ret = null;
		// The body goes to openConnection so it is part of the signature, since the query string
		// and the body are signed together.
		HttpURLConnection connection = openConnection(url, params, postData.toString());
	    
		if (connection != null) 
		{
			try
			{
				// The method, headers and output mode must be set before getOutputStream is called
				// in postData.
				connection.setRequestMethod("POST");
			}
			catch (ProtocolException e)
			{
				Log.i(tag, "Set Connection Method To DELETE Failed");
			}
			
			String postString = postData.toString();
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setDoOutput(true);
			
			if (callback != null)
			{
				if (debug)
				{
					Log.i(tag, "Post Url Async: " + connection.getURL().toString());
					Log.i(tag, "Post Data Async: " + postString);
				}
				
				HttpTask httpTask = new HttpTask(callback, connection, postString);
				HttpWorker task = new HttpWorker(this);
				HttpWorker httpWorker = task;
				
				try
				{
					httpWorker.executeOnExecutor(executor, new HttpTask[] {httpTask});
				}
				catch (IllegalStateException e)
				{
					Log.i(tag, "Execute HttpWorker On Thread Pool Failed");
				}
			}
			else
			{
				if (debug)
				{
					Log.i(tag, "Post Url Sync: " + connection.getURL().toString());
					Log.i(tag, "Post Data Sync: " + postString);
				}
				
				String result = postData(connection, postString);
				if (result != null) {
					try {
						ret = new JSONObject(result);
					} catch (JSONException e) {
						Log.i(tag, "Parse Response To Json Failed: ");
					}
				}
				
				if (ret == null)
					switchHostAfterFailure(connection);
			}
		}
		
		return ret;
	}
	
	/**
	 * Same flow as post, but the body is not part of the signature. putData must not be null.
	 */
	public JSONObject put(String url, Map<String, String> params, JSONObject putData, ResponseCallback callback) 
	{	
		JSONObject ret = null;
		HttpURLConnection connection = openConnection(url, params);
	    
		if (connection != null) 
		{
			try
			{
				connection.setRequestMethod("PUT");
			}
			catch (ProtocolException e)
			{
				Log.i(tag, "Set Connection Method To DELETE Failed");
			}
			
			String putString = putData.toString();
			
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setDoOutput(true);		
			
			if (callback != null)
			{
				if (debug)
				{
					Log.i(tag, "Put Url Async: " + connection.getURL().toString());
				}
				
				HttpTask httpTask = new HttpTask(callback, connection, putString);
				HttpWorker task = new HttpWorker(this);
				HttpWorker httpWorker = task;
				
				try
				{
					httpWorker.executeOnExecutor(executor, new HttpTask[] {httpTask});
				}
				catch (IllegalStateException e)
				{
					Log.i(tag, "Execute HttpWorker On Thread Pool Failed");
				}
			}
			else
			{
				if (debug)
					Log.i(tag, "Put Url Sync: " + connection.getURL().toString());
				
				String result = putData(connection, putString);
				if (result != null) {
					try {
						ret = new JSONObject(result);
					} catch (JSONException e) {
						Log.i(tag, "Parse Response To Json Failed: ");
					}
				}
				
				if (ret == null)
					switchHostAfterFailure(connection);
			}
		}
		
		return ret;
	}
	
	/**
	 * Sends no body. The HttpTask is built before the branch, but only the asynchronous path uses
	 * it.
	 */
	public JSONObject delete(String url, Map<String, String> params, ResponseCallback callback) 
	{	
		JSONObject ret = null;
		HttpURLConnection connection = openConnection(url, params);

		if (connection != null) 
		{
		    	try
		    	{
		    		connection.setRequestMethod("DELETE");
		    	}
		    	catch (ProtocolException e)
		    	{
		    		Log.i(tag, "Set Connection Method To DELETE Failed");
		    	}
		    	
		    	HttpTask httpTask = new HttpTask(callback, connection, null);
		    	
		    	if (callback != null)
				{
					if (debug)
						Log.i(tag, "Delete Url Async: " + connection.getURL().toString());
					
					HttpWorker task = new HttpWorker(this);
					HttpWorker httpWorker = task;
					
					try
					{
						httpWorker.executeOnExecutor(executor, new HttpTask[] {httpTask});
					}
					catch (IllegalStateException e)
					{
						Log.i(tag, "Execute HttpWorker On Thread Pool Failed");
					}
				}
				else
				{
					if (debug)
						Log.i(tag, "Delete Url Sync: " + connection.getURL().toString());
					
					String result = readDeleteResponse(connection);
					if (result != null) {
						try {
							ret = new JSONObject(result);
						} catch (JSONException e) {
							Log.i(tag, "Parse Response To Json Failed: ");
						}
					}
					
					if (ret == null)
						switchHostAfterFailure(connection);
				}
			}
	    
		return ret;
	}
}
