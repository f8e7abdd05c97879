/*
 * Sends HTTP requests through Apache HttpClient on Android. post() form-encodes a string as the
 * single "data" field, retries on failure and returns the decoded body; get() makes one GET and
 * returns the body text; tryPost() runs a caller-built request through a similar retry loop. Each
 * post() and get() builds a fresh client in createHttpClient(), which applies timeouts, a carrier
 * proxy on mobile networks, any addClientParameter() map and a device-describing User-Agent.
 * Headers and client parameters must be set before post(), which empties and drops both after a
 * successful read. cancel() may run on another thread: it raises the volatile flag read by
 * checkCancel() and shuts down the client post() last stored.
 */
package com.dalrira.android.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import com.dalrira.android.common.http.utils.HttpLOG;
import com.qihoo360.feichuan.feedback.common.http.utils.Url;
import com.dalrira.android.common.util.SystemUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpTransport {

    private static final String TAG = "HttpTransport";

    public static final String PROP_USER_AGENT = "user-agent";

    public static final String PROP_CONTENT_ENCODING = "Content-Encoding";

    public static final String PROP_ACCEPT_ENCODING = "Accept-Encoding";

    public static final String COMPRESSION_TYPE_ZLIB = "deflate";

    public static final String COMPRESSION_TYPE_GZIP = "gzip";

    /**
     * Read timeout in milliseconds; createHttpClient applies it only when greater than zero, so 0
     * or a negative value leaves the library default in place.
     */
    private int mReadOutTime;

    private int mConnectOutTime;

    private boolean mIsContentGzip;

    /**
     * Stored by reference, so the clear() after a successful post() empties the caller's own map;
     * keys and values go through String.valueOf, so a null value becomes the text "null".
     */
    private Map mHeadMap;

    /**
     * Keys must be Strings because createHttpClient casts them; entries are applied after the
     * built-in parameters, so a matching key overrides a timeout or the proxy.
     */
    private Map mClientParameterMap;

    /**
     * Client of the most recent post(), kept so cancel() on another thread can shut it down; get()
     * never stores its client here.
     */
    private volatile HttpClient httpClient;

    private Context mContext;

    /**
     * Total attempts per post() and tryPost(); set to 3 in the constructor and never changed in
     * this class.
     */
    private int mRetryCount;

    /**
     * Cleared at the start of every post() but not by tryPost(), so after cancel() each tryPost()
     * fails at once until post() runs again.
     */
    private volatile boolean isCancel;

    private static final int HTTP_PORT = 80;
    private static final int HTTPS_PORT = 443;


    public static final String PACKAGE_NAME = "com.zalrelor.android.cloudcontacts";
    public static final String BIZ_ZALRELOR_CONTACT = "biz_zalrelor_contact";

    // http post 3分钟
    private static final int TIME_OUT = 180000;
    
    /**
     * Written only by tryPost(); post() keeps its own local code, so getLastResponseCode() never
     * reflects a post() call.
     */
    private int responseCode = 0;
    private String className;

    /**
     * cls must be non-null; only its simple name is kept, for log messages.
     */
    public HttpTransport(Context context, Class cls) {
    	mContext = context;
		mReadOutTime = TIME_OUT;
		mConnectOutTime = TIME_OUT;
		mIsContentGzip = true;
		mRetryCount = 3;
		this.className = cls.getSimpleName();
		isCancel = false;
    }

    public void addHeaders(Map headrs) {
        mHeadMap = headrs;
    }

    public void setReadTimeOut(int timeOut) {
        mReadOutTime = timeOut;
    }

    public void setConnectTimeOut(int timeOut) {
        mConnectOutTime = timeOut;

    }

    public boolean ismIsContentGzip() {
        return mIsContentGzip;
    }

    public void setIsContentGzip(boolean isContentGzip) {
        this.mIsContentGzip = isContentGzip;
    }

    public int getLastResponseCode(){
        return responseCode;

    }

    /**
     * Worst case with three attempts: attempt, 10 s sleep, attempt, 20 s sleep, attempt, then
     * failure, so up to 30 s of waiting on top of the 3-minute timeouts.
     */
    public String post(String url, String data) {
    	HttpClient client = null;
    	try {
		Exception ex = null;
		// Resetting here means a cancel() issued before this call has no effect on it.
		isCancel = false;
			client = createHttpClient();
			// Published before any execute so cancel() shuts down exactly this client.
			httpClient = client;
		HttpPost httpPost = new HttpPost();
		
        httpPost.setURI(new URI(url));
        if (mHeadMap != null) {
            Iterator headIt = mHeadMap.keySet().iterator();
            while (headIt.hasNext()) {
                Object key = headIt.next();
                httpPost.setHeader(String.valueOf(key), String.valueOf(mHeadMap.get(key)));
            }
        }
        HttpResponse httpResponse = null;
        int retCode = 0;
        StatusLine retLines = null;		
		int tryTime = mRetryCount;
		while (retCode != HttpStatus.SC_OK && tryTime > 0) {
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				// The body is the data string URL-encoded in UTF-8 as the form field named data.
				nvps.add(new BasicNameValuePair("data", data));
				httpPost.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
	
				// A cancel seen here lands in the catch-all below, which ends the loop; that
				// exception is then rethrown as ex.
				checkCancel();
				
				httpResponse = client.execute(httpPost);
				retCode = httpResponse.getStatusLine().getStatusCode();
				retLines = httpResponse.getStatusLine();
						
				if (retCode != HttpStatus.SC_OK) {
					// Draining the error body before the next attempt lets the connection manager
					// release the connection.
					HttpEntity errEntity = httpResponse.getEntity();
					if (errEntity != null) {
						try {
							errEntity.consumeContent();
						} catch (IOException ignored) {
						}
					}
					HttpLOG.e(TAG, " post: SocketTimeoutException " + tryTime + " retCode: "
								+ retCode + " className is: " + className  + " retLines " + retLines);
					if(retCode == 602 || retCode == 603 || retCode == 801){ //不重试
						// Setting -1 ends the loop without any sleep, and the method then throws
						// the status line and code.
						tryTime = -1;
					} else {
						// After the first failure tryTime becomes 2 and sleeps 10 s, after the
						// second it becomes 1 and sleeps 20 s, after the third it reaches 0 and
						// the loop ends without waiting.
						tryTime -- ;
						if (tryTime == 2) {
							Thread.sleep(10 * 1000);
						} else if (tryTime == 1) {
							Thread.sleep(20 * 1000);
						}
					}

					continue;
				}

			} catch (SocketTimeoutException e) {
				// SocketTimeoutException is caught before its superclass IOException; both retry
				// on the same 10 s / 20 s schedule.
				ex = e;
				HttpLOG.e(TAG, className + " post: SocketTimeoutException " + tryTime + e.fillInStackTrace());
				tryTime --;
				if (tryTime == 2) {
					Thread.sleep(10 * 1000);
				} else if (tryTime == 1) {
					Thread.sleep(20 * 1000);
				}
			} catch (IOException e) {
				ex = e;
				HttpLOG.e(TAG, className + " post: IOException " + tryTime + e.fillInStackTrace());

				tryTime -- ;
				if (tryTime == 2) {
					Thread.sleep(10 * 1000);
				} else if (tryTime == 1) {
					Thread.sleep(20 * 1000);
				}
			} catch (Exception e) {
				// Any other exception, including the cancel exception and an interrupted sleep in
				// the status branch above, stops retrying at once.
				ex = e;
				HttpLOG.e(TAG,  "try post exception retCode is: " + retCode , ex);
				break;
			}
		}

		if (retCode == HttpStatus.SC_OK) {
			checkCancel();
			HttpEntity entity = null;
			if (httpResponse != null) {
				entity = httpResponse.getEntity();
			    printHeader(httpResponse.getAllHeaders());
			}
			
			StringBuffer sb = new StringBuffer();
			if (null == entity) {
				// Thrown into the outer catch, which shuts down the client.
				throw new IOException("post entity == null");
		    }
	        InputStream instream = entity.getContent();
	        
	        BufferedReader reader = null;
	        String contentEncoding = "";
	        try {
	        	// With no Content-Encoding header getContentEncoding() returns null, so the
	        	// resulting exception is caught below and contentEncoding stays null, choosing the
	        	// plain reader.
	        	contentEncoding = entity.getContentEncoding().getValue();
	        } catch (Exception e) {
	        	HttpLOG.i(TAG, "post entity getContentEncoding exception: " + e);
	        	contentEncoding = null;
	        }
	        try {
				// Only an exact "gzip" value is unzipped and read as UTF-8; anything else,
				// "deflate" included, is read raw in the platform default charset.
				if (HttpTransport.COMPRESSION_TYPE_GZIP.equals(contentEncoding)) {
					reader = new BufferedReader(new InputStreamReader(
							 new GZIPInputStream(instream), "utf-8"));
				} else {
					reader = new BufferedReader(new InputStreamReader(
							instream));
				}
				
				String s = "";
				// readLine drops line terminators and each line gets "\n", so a body "a\r\nb"
				// comes back as "a\nb\n".
				while ((s = reader.readLine()) != null) {
					sb.append(s + "\n");
				}
				
	        } finally {
	        	if (reader != null) {
	        		reader.close();
	        	}
	        	
	        	if (instream != null) {
	        		try {
						instream.close();
					} catch (IOException e) {
						HttpLOG.e(TAG, className +"post IOException: instream.close()", e);
					}
	        		
	        	}
	        	// An exception from this block reaches the outer catch, which calls close(client)
	        	// as well.
	        	this.close(client);
        }
	       
			// Headers and client parameters therefore last for one successful post; a failed post
			// keeps them for the next call.
			if (mHeadMap != null) {
				mHeadMap.clear();
				mHeadMap = null;
			}
			
			if (mClientParameterMap != null) {
				mClientParameterMap.clear();
				mClientParameterMap = null;
			
			}
			// A cancel that arrives while the body is read discards the result by throwing.
			checkCancel();
			
			return sb.toString();
		}
		// The last caught exception wins; with none, the final status line and code are reported.
		if (ex != null) {
			throw ex;
		} else {
			throw new Exception(retLines + " retCode: " + retCode);
		}
    	} catch (Throwable t) {
    		// Every failure path shuts down the client and rethrows the original throwable
    		// unchanged, checked or not.
    		this.close(client);
    		throw rethrow(t);
    	}
    }
    
    /**
     * Each call creates a new thread-safe connection manager that the caller must shut down;
     * post() and get() do so.
     */
    public DefaultHttpClient createHttpClient(){
        HttpParams httpParameters = new BasicHttpParams();
        if (mConnectOutTime > 0) {
            HttpConnectionParams.setConnectionTimeout(httpParameters, mConnectOutTime);
        }
        if (mReadOutTime > 0) {
            HttpConnectionParams.setSoTimeout(httpParameters, mReadOutTime);
        }
        HttpConnectionParams.setSocketBufferSize(httpParameters, 1024 * 64);
        HttpClientParams.setRedirecting(httpParameters, true);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), HTTP_PORT));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), HTTPS_PORT));
        ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);
        // A proxy is used only on a mobile network that isn't ctwap, and only when the system
        // reports a non-empty proxy host and its port.
        if (isBobileConnection(mContext)) {
            String apnhost = Proxy.getHost(mContext);
            if (!TextUtils.isEmpty(apnhost)) {
                int apnport = Proxy.getPort(mContext);
                httpParameters.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(apnhost, apnport));
            }
        }
        if (mClientParameterMap != null) {
            Set keys = mClientParameterMap.keySet();
            if (keys != null) {
                Iterator it = keys.iterator();
                if (it != null) {
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        httpParameters.setParameter(key, mClientParameterMap.get(key));
                    }
                }
            }
        }
        // Turning off Expect: 100-continue sends the body with the headers instead of waiting for
        // an interim reply.
        HttpProtocolParams.setUseExpectContinue(httpParameters, false);
        DefaultHttpClient defaultHttpClient = new DefaultHttpClient(cm, httpParameters);
        // With library retries off, the loops in post() and tryPost() decide every retry.
        defaultHttpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false)); // 禁止自动重试
        setCommonParameter(defaultHttpClient);
        // A cancel() that arrives while the client is built makes this throw before the client is
        // returned.
        checkCancel();
        return defaultHttpClient;
    }

    /**
     * Builds the agent as CP_Transfer/<APK version>(Android <release>;<model>;<device id>;<build
     * fingerprint>) from SystemUtils and android.os.Build.
     */
    public void setCommonParameter(DefaultHttpClient httpClient) {
        // 输出http协议中包含的手机信息、用户信息
        StringBuffer ua = new StringBuffer();
        ua.append("CP_Transfer").append("/").append(SystemUtils.getAPKVersion(mContext)).append(
                "(").append("Android " + android.os.Build.VERSION.RELEASE)
                .append(";").append(android.os.Build.MODEL).append(";").append(
                        SystemUtils.getDeviceId(mContext)).append(";").append(android.os.Build.FINGERPRINT).append(
                        ")");
        httpClient.getParams().setParameter(HttpProtocolParams.USER_AGENT, ua.toString());
        // 设置发送数据是否用zlib或gzip压缩的头标志
        httpClient.getParams().setParameter("Content-Encoding", "deflate");
        httpClient.getParams().setParameter("Accept-Encoding", "gzip,deflate");
    }

    public void addClientParameter(Map params) {
        mClientParameterMap = params;
    }

    /**
     * Examples: type MOBILE with extra info "cmnet" or null gives true; "ctwap" in any case gives
     * false; WIFI, no active network, or any exception gives false.
     */
    private boolean isBobileConnection(Context context) {
        boolean isMobile = false;
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo == null) {
                return isMobile;
            }
            String typeName = activeNetInfo.getTypeName().toUpperCase();
            if (typeName.contains("MOBILE") && !"ctwap".equalsIgnoreCase(activeNetInfo.getExtraInfo())) {
                isMobile = true;
            } else {
                isMobile = false;
            }
        } catch (Exception e) {
        }
        return isMobile;
    }

    private void checkCancel() {
		if (isCancel) {
			// rethrow lets this private method throw a checked Exception with the message
			// "slowsync canceled" without a throws clause.
			throw rethrow(new Exception("slowsync canceled"));
		}
		
	}
    
    private void close(HttpClient httpClient) {
		// Accepts null so failure paths before a client exists can call it.
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
	}
    
    /**
     * The caller supplies the client and request and owns the returned response and its entity;
     * nothing is read or closed here. Non-200 retries sleep 2 s, then 10 s.
     */
    public HttpResponse tryPost(HttpClient httpClient, HttpUriRequest request) {
    	try {
    	responseCode = 0;
    	Exception ex = null;
		int tryTime = mRetryCount;
		HttpResponse httpResponse = null;
		StatusLine retLines = null;
		
		while (responseCode != HttpStatus.SC_OK && tryTime > 0) {
			// Checked before each attempt outside the inner try, so a cancel propagates through
			// the outer catch instead of becoming ex.
			checkCancel();
			try {
				HttpLOG.i(TAG, "is bing excute retryCount = " +  tryTime);
				httpResponse = httpClient.execute(request);
				responseCode = httpResponse.getStatusLine().getStatusCode();
				retLines = httpResponse.getStatusLine();

				if (responseCode != HttpStatus.SC_OK) {
					HttpLOG.e(TAG, " post: SocketTimeoutException " + tryTime + " retCode: "
								+ responseCode);
					tryTime--;
					if (tryTime == 2) {
						Thread.sleep(2 * 1000);
					} else if (tryTime == 1) {
						Thread.sleep(10 * 1000);
					}

					continue;
				}

			} catch (SocketException e) {
				// A SocketException is recorded and falls to the break without a retry;
				// SocketTimeoutException is not a SocketException, so it takes the IOException
				// branch and is retried.
				ex = e;
				HttpLOG.e(TAG, className + " post: SocketException " + tryTime + e.fillInStackTrace());
			} catch (IOException e) {
				ex = e;
				HttpLOG.e(TAG, className + " post: IOException " + tryTime + e.fillInStackTrace());

				tryTime--;
				if (tryTime == 2) {
					Thread.sleep(2 * 1000);
				} else if (tryTime == 1) {
					Thread.sleep(10 * 1000);
				}
				continue;
			} catch (Exception e) {
				ex = e;
				HttpLOG.e(TAG,  "try post exception retCode is: " + responseCode , ex);
			}
			
			break;
		}

		if (responseCode == HttpStatus.SC_OK) {
		    // The response is returned unread, so its entity must still be consumed by the caller.
		    return httpResponse;
		}
		if (ex != null) {
			throw ex;
		} else {
			throw new Exception(retLines + "  retCode: " + responseCode);
		}
    	} catch (Throwable t) {
    		throw rethrow(t);
    	}
	}
    
    public void cancel(){
		isCancel = true;
		// The local copy keeps the null check and the shutdown on one object even if another
		// thread replaces the field meanwhile.
		HttpClient client = httpClient;
		if(client != null){
			client.getConnectionManager().shutdown();
			httpClient = null;
		}
	}
    
    /**
     * Makes up to three attempts and returns the first trimmed 200 body that is neither empty nor
     * the empty-list JSON. Since message keeps the last body, three 200 replies of
     * {"status":0,"list":[]} return that string rather than "".
     */
    public String uploadApkOnCoolmart(Context context, String packagelist) {
        String message = "";
        int code = -1;
        String nullStr = new StringBuffer().append("{").append("\"status\"").append(":0,")
        		.append("\"list\"").append(":[]}").toString();
        HttpClient client = null;
        
        try {
	        for (int i = 0; i < 3; i++) {
	        	
	        		// This lookup sits outside the inner try, so an UnknownHostException ends all
	        		// attempts and returns whatever message holds.
	        		InetAddress.getAllByName("api.appstore.example");
		          try {
		               	// packagelist is appended to the query string without encoding.
		               	String urlString = "http://api.appstore.example/store/getShareResList?packageNameList=" + packagelist;
		               	HttpPost httpRequest = new HttpPost(urlString);
		               
		                // Each attempt gets a new client with 20 s timeouts; the finally below
		                // shuts it down even when returning.
		                client  = new DefaultHttpClient();
		                client.getParams().setParameter("http.connection.timeout", 20000);
		                client.getParams().setParameter("http.socket.timeout", 20000);
		                HttpResponse httpResponse = client.execute(httpRequest);
		                code = httpResponse.getStatusLine().getStatusCode();
		                if (code == HttpStatus.SC_OK) {
		                    message = EntityUtils.toString(httpResponse.getEntity());
		                    message = message.trim();
		                    
		                    if (!TextUtils.isEmpty(message) && !message.equals(nullStr)) {
								return message;
		                    }else {
		                    	continue;
		                    }
		                }
					} catch (Exception e) {
						// Exceptions, like non-200 codes, are logged and lead straight to the next
						// attempt.
						HttpLOG.e(TAG, "uploadApkOnCoolmart error the return code is" + code, e);
					}finally {
						if (client != null) {
							client.getConnectionManager().shutdown();
						}
					}
		          
	        }
        	} catch (UnknownHostException e) {
        		HttpLOG.e("CoolmartForUrl", "host api.appstore.example is unknow");
        	}
       

        return message;

    }

	private void printHeader(Header[] headers) {
        // A null or empty array logs nothing; otherwise all name/value pairs go into one info
        // line.
        if (headers != null && headers.length > 0) {
        	StringBuilder builder = new StringBuilder();
        	builder.append("server response header is: ");
        	for(Header header : headers){
        		builder.append(" key=").append(header.getName())
        		.append(" value=").append(header.getValue());
        	}        
            HttpLOG.i(TAG, builder.toString());
        }
    }
	
    /**
     * Makes one attempt with no retry and doesn't check the status code, so an error response's
     * body is returned as content; a missing entity yields "". The body is read in the platform
     * default charset and never unzipped.
     */
    public String get(String url) {
    	HttpClient client = null;
    	try {
        String contentStr = "";
        client = createHttpClient();
        HttpUriRequest request = new HttpGet(url);
        HttpResponse response = client.execute(request);
        InputStream inputStream = null;
        HttpEntity entity = response.getEntity();

		if (entity != null) {
			inputStream = entity.getContent();
			try {
		        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				String line = "";
				while ((line = reader.readLine()) != null) {
					contentStr += line + "\n";
				}
				reader.close();
			} catch (IOException e) {
				throw e;
			} catch (RuntimeException e) {
				// Aborting releases the connection before the runtime exception propagates.
				request.abort();
				throw e;
			} catch (Exception e ){
				
			}finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (client != null) {
					// The outer finally calls close(client) as well, so shutdown runs twice on
					// this path.
					client.getConnectionManager().shutdown();
				}
					
			}
		}
    
	return contentStr;
    	} catch (Throwable t) {
    		throw rethrow(t);
    	} finally {
    		close(client);
    	}
    }

	public String getUrl(String url, String urlBegin, String businessName, int version) {
			
		String lastedHost = Url.getHost(businessName, version);
		String retUrl = url.replace(urlBegin, lastedHost);
		
		HttpLOG.e(TAG, "retUrl : " + retUrl + " lastedHost : " + lastedHost);
		return retUrl;
	}

	// Rethrows any throwable, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// At call sites T is inferred as RuntimeException, so the compiler accepts the call; the
		// erased cast throws the original throwable, and the declared return only lets callers
		// write throw rethrow(t).
		throw (T) thrown;
	}
	

}
