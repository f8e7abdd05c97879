package com.qihoo360.xysdk.httpd.client;

import com.qihoo360.feichuan.env.AppEnv;
import com.qihoo360.qikulog.Log;

import java.io.OutputStream;
import java.util.StringTokenizer;

public abstract class HttpClientUtil implements Runnable {

    private static final String TAG = "HttpClientUtil";

    private static final String PROTOCOL = "http://";

    protected String mUrl;
    protected OutputStream mResponseOutputStream;
    protected long mRange = 0;

    /**
     * 请求的url
     */
    public static String generateURL(String ip, String controller, String[] args, int port) {
        StringBuilder builder = new StringBuilder();

        builder.append(PROTOCOL);
        builder.append(ip);
        builder.append(':');
        // A port of zero or less falls back to AppEnv.HTTP_PORT.
        builder.append(port > 0 ? port : AppEnv.HTTP_PORT);
        if (controller != null) {
            builder.append('/');
            builder.append(controller);
        }

        if (args != null) {
            builder.append('?');
            for (int i = 0; i < args.length; i++) {
                builder.append(encodeUri(args[i]));
                if (i < args.length - 1) {
                    builder.append('&');
                }
            }
        }

        String encodeUri = builder.toString();
        Log.e(TAG, "encodeUri = " + encodeUri);
        return encodeUri;
    }

    /**
     * Encode uri String, only encode some special literal.
     *
     * @param uri
     * @return encoded uri
     */
    private static String encodeUri(String uri) {
        StringBuffer newUri = new StringBuffer();
        // Delimiters are returned as tokens, so each special character arrives alone; '/' is kept,
        // and characters such as '=' and '?' pass through unchanged.
        StringTokenizer st = new StringTokenizer(uri, "/ +#%&", true);
        while (st.hasMoreTokens()) {
            String tok = st.nextToken();
            if ("/".equals(tok)) {
                newUri.append("/");
            } else if (" ".equals(tok)) {
                newUri.append("%20");
            } else if ("+".equals(tok)) {
                newUri.append("%2B");
            } else if ("#".equals(tok)) {
                newUri.append("%23");
            } else if ("%".equals(tok)) {
                newUri.append("%25");
            } else if ("&".equals(tok)) {
                newUri.append("%26");
            } else {
                newUri.append(tok);
            }
        }
        return newUri.toString();
    }
}
