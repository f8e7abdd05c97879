/*
 * Sends JSON to the update server through a new Apache HttpClient for each call and returns the
 * response body as text. postJson builds the URL from the shared baseUrl, posts the body, and
 * hands a 200 response to readEntity, which unzips gzip bodies and decodes the text. The timeouts
 * and the retry budget are static and shared by every caller in the process.
 */
package com.zenlalio.appdata.upgrade.net;

import android.os.Build;

import com.zenlalio.appdata.util.Logger;
import com.zenlalio.appdata.util.JsonCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.EntityUtils;

public final class UpdateApiClient {
	private static int connectTimeout = 10000;
	private static int soTimeout = 10000;
	private static int retryCount = 2;
	/**
	 * Public and mutable. postJson appends the api path directly, with no separator, so the api
	 * name should not begin with a slash.
	 */
	public static String baseUrl = "http://updateapi.appdata.example/";
	
	/**
	 * @param jsonStr
	 * @return null if failed
	 */
	public static String postJson(final String api, final String jsonStr) throws Exception {
		String result = null;
		final String url = baseUrl + api;

		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				connectTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, soTimeout);
		HttpProtocolParams
				.setUserAgent(httpParameters, "UAC/1.0.0 (Android "
			+ Build.VERSION.RELEASE + "; Linux)");

		HttpClient httpClient = new DefaultHttpClient(httpParameters);

		try {
			org.apache.http.client.methods.HttpPost request = null;
			
			request = new org.apache.http.client.methods.HttpPost(url);
			request
				.addHeader("Content-Type", "application/json");

			request
				.setEntity(new StringEntity(jsonStr, "UTF-8"));
			Logger.debug("h_update", "postGZipJson url" +  url);
			HttpResponse response = httpClient.execute(request);
			int code = response.getStatusLine().getStatusCode();

			if (code == HttpStatus.SC_OK) {
				result = readEntity(response.getEntity());
				if (result != null && result.length() != 0) {
					Logger.debug("h_update", "response is :" + JsonCodec.format(result));
				} else {
					Logger.debug("h_update", "postJson result Error!=" + result);
					result = null;
				}
			} else {
				Logger.error("h_update", "post not success!!! getStatusCode()="
						+ response.getStatusLine().getStatusCode());
				result = null;
			}

		} catch (ConnectTimeoutException e) {
			throw new Exception("post Exception");
		} catch (UnknownHostException e) {
			Logger.debug("h_update",
					"UnknownHostException!!! postGZipJsonWithIP");
			throw new Exception("post UnknownHostException");
		}
	catch (Exception e) {
		e.printStackTrace();
	} catch (OutOfMemoryError e) {
	} finally {
		httpClient.getConnectionManager().shutdown();
	}

		return result;
	}

	/**
	 * A null entity throws IllegalArgumentException, which postJson's generic catch turns into a
	 * null result.
	 */
	private static String readEntity(HttpEntity entity) throws IOException {
		if (entity == null) {
			throw new IllegalArgumentException("HTTP entity may not be null");
		}
		String result = null;
		// The decompressing branch is taken when the Content-Encoding value occurs within the
		// string "gzip"; otherwise the body is decoded directly as UTF-8 text.
		if (entity.getContentEncoding() != null
				&& "gzip"
						.contains(entity.getContentEncoding().getValue())) {
			InputStream instream = null;

			instream = entity.getContent();

			if (instream == null) {
				return "";
			}
			instream = new GZIPInputStream(instream);

			if (entity.getContentLength() > Integer.MAX_VALUE) {
				throw new IllegalArgumentException(
						"HTTP entity too large to be buffered in memory");
			}
			// The declared length only sizes the initial buffer. An unknown length of -1 starts it
			// at 4096 characters, and the buffer grows as text is appended.
			int i = (int) entity.getContentLength();
			if (i < 0) {
				i = 4096;
			}
			// Uses the charset declared in the Content-Type header and falls back to UTF-8 when
			// there is none.
			String charset = EntityUtils.getContentCharSet(entity);
			if (charset == null) {
				charset = "UTF-8";
			}
			if (charset == null) {
				charset = "ISO-8859-1";
			}
			Reader reader = new InputStreamReader(instream, charset);

			CharArrayBuffer buffer = new CharArrayBuffer(i);

			try {
				char[] tmp = new char[1024];
				int l;
				while ((l = reader.read(tmp)) != -1) {
					buffer.append(tmp, 0, l);
				}
			} finally {
				reader.close();
			}
			result = buffer.toString();
		} else {
			result = EntityUtils.toString(entity, HTTP.UTF_8);
		}
		return result;
	}

	/**
	 * Restores the default server address after baseUrl has been changed.
	 */
	private static void resetBaseUrl() {
		baseUrl = "http://updateapi.appdata.example/";
	}
	
	/**
	 * Each call uses up one unit of the shared static retry budget, so at most two retries happen
	 * over the process lifetime, and the retried response is discarded.
	 */
	private static void retryPostJson(String api, String jsonStr) {
		Logger.debug("h_update", "retry:" + retryCount);
		if (retryCount > 0) {
			retryCount--;
			try {
				postJson(api, jsonStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}	
}
