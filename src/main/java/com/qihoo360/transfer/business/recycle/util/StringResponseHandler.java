/*
 * Turns an HTTP response into text. For a 2xx status it reads the entity line by line; for any
 * other status it returns null. A read failure or a missing entity yields a string starting
 * "RESPONSE Error - ".
 */
package com.qihoo360.transfer.business.recycle.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ResponseHandler;

final class StringResponseHandler implements ResponseHandler {
    /**
     * 读取应答中的字符串信息
     */
    private static String readResponseBody(final HttpResponse resp) {
        String result = null;
        StatusLine status = resp.getStatusLine();
        int statusCode = status.getStatusCode();
        // Any status outside 200 to 299 returns null, including the synthetic 500 that HttpPoster
        // builds on failure.
        if (statusCode >= 200 && statusCode < 300) {
            // 接口根据Content-Type类型返回了文本数据
            HttpEntity entity = resp.getEntity();
            if (entity != null) {
                try {
                    InputStream content = entity.getContent();
                    // No charset is given, so the platform default is used to decode the body.
                    BufferedReader reader =
                            new BufferedReader(new InputStreamReader(content));
                    StringBuilder builder = new StringBuilder();
                    for (String line; (line = reader.readLine()) != null;) {
                        // Every line, the last included, gets a "\n", so the body "a\r\nb" becomes
                        // "a\nb\n".
                        builder.append(line + "\n"); //$NON-NLS-1$
                    }
                    reader.close();
                    result = builder.toString();
                } catch (IOException e) {
                    result = "RESPONSE Error - " + e.getMessage(); //$NON-NLS-1$
                }
            } else {
                result =
                        "RESPONSE Error - " + status.getReasonPhrase(); //$NON-NLS-1$
            }
        }

        return result;
    }

    @Override
	public final Object handleResponse(final HttpResponse response) {
        return StringResponseHandler.readResponseBody(response);
    }
}
