/*
 * Adds each header from its map to every request it is called for, skipping names the request
 * already carries, so headers set on the request itself win. The HttpPoster argument is not kept.
 */
package com.qihoo360.transfer.business.recycle.util;

import java.util.Map;
import java.util.Set;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class HeaderInterceptor implements HttpRequestInterceptor
{
    HeaderInterceptor( HttpPoster client, Map headers )
    {
        this.headers = headers;
    }

    private final Map headers;

    @Override
    public final void process( final HttpRequest request, HttpContext context )
    {
        // Keys and values are cast to String as they are read.
        for ( final String key : (Set<String>)this.headers.keySet() )
        {
            if ( !request.containsHeader( key ) )
            {
                request.addHeader( key, (String)this.headers.get( key ) );
            }
        }
    }
}
