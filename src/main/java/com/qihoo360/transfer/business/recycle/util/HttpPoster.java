/*
 * Sends a byte array as an HTTP POST body through a client that HttpClientFactory creates for each
 * call, with a Content-Type header added by HeaderInterceptor. postData builds the client and
 * request, and executeRequest runs it and passes the response to the ResponseHandler given at
 * construction. postData then shuts down the client's connection manager. The caller gets the
 * handler's return value, or null when there is no handler, no data, or a failure.
 */
package com.qihoo360.transfer.business.recycle.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.ProtocolVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;

import com.dalrira.http.HttpClientFactory;
import com.qihoo360.transfer.TransferApplication;

/**
 * 封装HTTP POST请求，以byte数组作为请求体，并设置Content-Type请求头。
 */
public final class HttpPoster
{
    /**
     * This may be null. The request is then still sent, but its response is dropped and null is
     * returned.
     */
    private final ResponseHandler responseHandler;

    public HttpPoster( ResponseHandler responseHandler )
    {
        this.responseHandler = responseHandler;
    }

    private Object executeRequest( final HttpClient client, final HttpRequestBase request )
    {
        Object result = null;

        final BasicHttpResponse fakeResponse =
                new BasicHttpResponse( new ProtocolVersion( "HTTP_ERROR", 1, 1 ), 500, "ERROR" ); //$NON-NLS-1$

        try
        {
            if ( this.responseHandler != null )
            {
                result = client.execute( request, this.responseHandler );
            }
            else
            {
                client.execute( request );
            }
        }
        catch ( final Exception e )
        {
            // On any exception, including one thrown by the handler itself, the handler is called
            // again with this synthetic 500 response carrying the exception message. That call's
            // return value is discarded, so null is returned, and anything it throws is swallowed.
            fakeResponse.setReasonPhrase( e.getMessage() );

            try
            {
                if ( this.responseHandler != null )
                {
                    this.responseHandler.handleResponse( fakeResponse );
                }
            }
            catch ( final Exception t )
            {
            }
        }

        return result;
    }

    /**
     * 如果要请求的接口返回了符合规定的Content-Type类型数据，可采用该方法生成默认的StringResponseHandler<br>
     * 或者根据需要进行自定义
     */
    public static ResponseHandler createResponseHandler()
    {
        return new StringResponseHandler();
    }

    /**
     * 该方法用来发送请求<br>
     * 如果要请求的接口返回的Content-Type类型为文本类型的数据，可指定requestHandler为StringResponseHandler<br>
     * 否则可根据返回数据组织方式进行相应设计
     */
    public final Object postData( final String userAgent, final String url, final byte[] data )
    {
        Object result = null;
        final DefaultHttpClient client = new HttpClientFactory( TransferApplication.getInstance(), HttpPoster.class ).createHttpClient();

        final Map headers = new HashMap();

        // The userAgent argument becomes the Content-Type value, which HeaderInterceptor adds
        // unless the request already has one.
        headers.put( "Content-Type", userAgent ); //$NON-NLS-1$
        if ( headers.size() > 0 )
        {
            client.addRequestInterceptor( new HeaderInterceptor( this, headers ) );
        }
        // Null or empty data sends nothing and returns null.
        if ( ( data != null ) && ( data.length > 0 ) )
        {
            final HttpPost request = new HttpPost( url );
            request.setEntity( new ByteArrayEntity( data ) );
            try
            {
                result = this.executeRequest( client, request );
            }
            finally
            {
                // This runs even if execution throws, so the per-call client's connections are
                // released.
                client.getConnectionManager().shutdown();
            }
        }
        return result;
    }
}
