/*
 * Builds a configured DefaultHttpClient for Android callers. The constructor fixes the timeouts
 * and flags. createHttpClient assembles connection parameters, a scheme registry, a thread-safe
 * connection manager, an optional carrier proxy and any extra parameters, then applyDefaultHeaders
 * adds a user agent and encoding parameters. isMobileNetwork decides whether the system proxy is
 * used, and any failure, including cancellation, leaves through rethrow as the original throwable.
 */
package com.dalrira.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import com.dalrira.util.SystemUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpHost;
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
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public final class HttpClientFactory {
	private Context context;
	private int soTimeout;
	private int connectionTimeout;
	private boolean redirecting;
	private Map extraParams;
	private int maxRetries;
	private int retries = 0;
	private String tag;
	/**
	 * When true, createHttpClient discards the finished client by throwing.
	 */
	private boolean canceled;
	
	/**
	 * Both timeouts start at 180000 ms, which is three minutes, and the tag keeps only the simple
	 * class name.
	 */
	public HttpClientFactory(Context context, Class tag) {
		this.context = context;
		
		soTimeout = 180000;
		connectionTimeout = 180000;
		redirecting = true;
		maxRetries = 3;
		this.tag = tag.getSimpleName();
		canceled = false;
	}
	
	/**
	 * True only for an active network whose type name contains MOBILE in any case and whose extra
	 * info is not ctwap; no active network or any exception gives false, so no proxy is set.
	 */
	private static boolean isMobileNetwork(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo net = cm.getActiveNetworkInfo();
			if (net == null) {
				return false;
			}
			
			boolean from_mobile = net.getTypeName().toUpperCase().contains("MOBILE");
			return from_mobile && !"ctwap".equalsIgnoreCase(net.getExtraInfo());
		} catch (Exception e) {
			return false;
		}
	}
	
	public final DefaultHttpClient createHttpClient() {
		try {
			HttpParams httpParams = new BasicHttpParams();
			
			// A zero or negative timeout is skipped, which leaves the library default in place.
			if (connectionTimeout > 0) {
				HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
			}
			
			if (soTimeout > 0) {
				HttpConnectionParams.setSoTimeout(httpParams, soTimeout);
			}

			// 8 * 8192 gives a 65536-byte socket buffer.
			HttpConnectionParams.setSocketBufferSize(httpParams, 8 * 8192);
			HttpClientParams.setRedirecting(httpParams, true);
			
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			
			// The thread-safe manager lets one client serve requests from several threads.
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
			
			// Mobile networks (except ctwap) go through the system proxy, if any
			if (isMobileNetwork(context)) {
				String proxy = Proxy.getHost(context);
				if (!TextUtils.isEmpty(proxy)) {
					int port = Proxy.getPort(context);
					HttpHost httpHost = new HttpHost(proxy, port);
					httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
				}
			}
			
			// Extra parameters are applied after the proxy, so an entry under the same key,
			// including the default proxy route, replaces what was set above.
			if (extraParams != null) {
				Set params = extraParams.keySet();
				if (params != null) {
					Iterator it = params.iterator();
					if (it != null) {
						while (it.hasNext()) {
							String key = (String) it.next();
							httpParams.setParameter(key, extraParams.get(key));
						}
					}
				}
			}
			
			// Requests with bodies are sent without first waiting for a 100-continue reply.
			HttpProtocolParams.setUseExpectContinue(httpParams, false);
			
			DefaultHttpClient httpClient = new DefaultHttpClient(conMgr, httpParams);
			// Zero retries, and requests already sent are not retried, so each failure reaches the
			// caller directly.
			httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
			
			applyDefaultHeaders(httpClient);
			
			// Checked only after the client is built; the exception is caught below and rethrown
			// unchanged.
			if (canceled) {
				throw new Exception("slowsync canceled");
			}
			
			return httpClient;
		} catch (Throwable e) {
			// rethrow never returns, and the throw keyword only tells the compiler that this path
			// ends.
			throw rethrow(e);
		}
	}
	
	/**
	 * The user agent takes the form token/appVersion(Android release;model;deviceId;fingerprint),
	 * and a null device ID appears as the text null. All three values go into the client's
	 * parameters rather than into a single request.
	 */
	public final void applyDefaultHeaders(final DefaultHttpClient httpClient) {
		StringBuffer userAgent = new StringBuffer()
		.append("CP_Transfer").append("/")
		.append(SystemUtils.getAppVersion(context))
		.append("(")
		.append("Android " + Build.VERSION.RELEASE)
		.append(";")
		.append(Build.MODEL)
		.append(";")
		.append(SystemUtils.getDeviceId(context))
		.append(";")
		.append(Build.FINGERPRINT)
		.append(")");
		
		httpClient.getParams().setParameter(HttpProtocolParams.USER_AGENT, userAgent.toString());
		httpClient.getParams().setParameter(HTTP.CONTENT_ENCODING, "deflate");
		httpClient.getParams().setParameter("Accept-Encoding", "gzip,deflate");
	}
	
	// Rethrows any throwable unchecked, without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Because T is erased, this cast is not checked at run time, so checked exceptions escape
		// without being declared.
		throw (T) thrown;
	}
}
