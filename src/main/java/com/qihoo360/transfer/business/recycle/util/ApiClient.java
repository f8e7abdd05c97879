package com.qihoo360.transfer.business.recycle.util;

import android.content.Context;

import com.dalrira.http.HttpClientFactory;
import com.talrobex.recycle.utils.Base64;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;

/**
 * Requests to the recycle service: GET with query parameters, POST of an encoded body, and the
 * token that signs a body. Every request returns the reply text, or null on failure.
 */
public final class ApiClient {
    private ApiClient() {
    }

    public static String generateToken(byte[] postData) {
        return Base64.MD5(("TOKEN_PREFIX_" + Base64.MD5(postData) + "_TOKEN_SUFFIX").getBytes());
    }

    public static String postBody(Context context, String url, byte[] postData) {
        return (String) new HttpPoster(HttpPoster.createResponseHandler())
                .postData("application/x-www-form-urlencoded; charset=UTF-8", url, postData);
    }

    public static String getWithParams(Context context, String url, Map params) {
        try {
            StringBuilder sb = new StringBuilder(url);
            char separator = url.indexOf('?') < 0 ? '?' : '&';
            Iterator iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                sb.append(separator).append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                separator = '&';
            }
            return (String) new HttpClientFactory(context, ApiClient.class).createHttpClient()
                    .execute(new HttpGet(sb.toString()), HttpPoster.createResponseHandler());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
