package com.talrobex.recycle.utils;

import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Runs one GET or POST and hands the answer to the response handler; null when the request fails.
 */
public class HTTPRequestHelper
{
	private final ResponseHandler<String> responseHandler;

	public HTTPRequestHelper(ResponseHandler<String> responseHandler)
	{
		this.responseHandler = responseHandler != null ? responseHandler : getResponseHandlerInstance();
	}

	/** The body of a 200 answer as text, null for any other status. */
	public static ResponseHandler<String> getResponseHandlerInstance()
	{
		return new ResponseHandler<String>()
		{
			public String handleResponse(HttpResponse response) throws java.io.IOException
			{
				HttpEntity entity = response.getEntity();
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || entity == null)
				{
					return null;
				}
				return EntityUtils.toString(entity, "UTF-8");
			}
		};
	}

	public Object performGet(String url, String user, String pass, Map<String, String> headers)
	{
		return perform(new HttpGet(url), user, pass, headers);
	}

	public Object performPost(String contentType, String url, String user, String pass, Map<String, String> headers, byte[] data)
	{
		HttpPost post = new HttpPost(url);
		if (data != null)
		{
			ByteArrayEntity entity = new ByteArrayEntity(data);
			entity.setContentType(contentType);
			post.setEntity(entity);
		}
		return perform(post, user, pass, headers);
	}

	private Object perform(HttpRequestBase request, String user, String pass, Map<String, String> headers)
	{
		DefaultHttpClient client = HttpHelper.createHttpClient(null);
		try
		{
			if (user != null)
			{
				client.getCredentialsProvider().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(user, pass));
			}
			if (headers != null)
			{
				for (Map.Entry<String, String> header : headers.entrySet())
				{
					request.addHeader(header.getKey(), header.getValue());
				}
			}
			return client.execute(request, responseHandler);
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			client.getConnectionManager().shutdown();
		}
	}
}
