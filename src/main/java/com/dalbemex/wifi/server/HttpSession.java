package com.dalbemex.wifi.server;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * One parsed HTTP request: method, decoded uri, query parameters, headers (lower-case keys) and,
 * for PUT and POST, a body read on demand by parseBody.
 */
public final class HttpSession {
    private final InputStream inputStream;
    private final InetAddress remote;
    private Method method;
    private String uri;
    private String queryString;
    private final Map<String, String> params = new HashMap<String, String>();
    private final Map<String, String> headers = new HashMap<String, String>();

    HttpSession(InputStream inputStream, InetAddress remote) {
        this.inputStream = inputStream;
        this.remote = remote;
    }

    /** Reads the request line and the headers; false when the client sent nothing. */
    boolean readRequest() throws IOException, ResponseException {
        String line = readLine();
        if (line == null || line.length() == 0) {
            return false;
        }
        StringTokenizer st = new StringTokenizer(line);
        if (!st.hasMoreTokens()) {
            throw new ResponseException(Status.BAD_REQUEST, "BAD REQUEST: Syntax error.");
        }
        method = Method.lookup(st.nextToken());
        if (method == null) {
            throw new ResponseException(Status.METHOD_NOT_ALLOWED, "METHOD NOT ALLOWED");
        }
        if (!st.hasMoreTokens()) {
            throw new ResponseException(Status.BAD_REQUEST, "BAD REQUEST: Missing URI.");
        }
        String rawUri = st.nextToken();
        int q = rawUri.indexOf('?');
        if (q >= 0) {
            queryString = rawUri.substring(q + 1);
            decodeParams(queryString);
            uri = HttpServer.decodeUri(rawUri.substring(0, q));
        } else {
            uri = HttpServer.decodeUri(rawUri);
        }
        while ((line = readLine()) != null && line.length() > 0) {
            int p = line.indexOf(':');
            if (p > 0) {
                headers.put(line.substring(0, p).trim().toLowerCase(Locale.US), line.substring(p + 1).trim());
            }
        }
        if (remote != null) {
            headers.put("remote-addr", remote.getHostAddress());
        }
        return true;
    }

    /** A line of the header part, read byte by byte so that no body byte is consumed. */
    private String readLine() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int c;
        while ((c = inputStream.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                bos.write(c);
            }
        }
        if (c == -1 && bos.size() == 0) {
            return null;
        }
        return bos.toString("UTF-8");
    }

    private void decodeParams(String query) {
        StringTokenizer st = new StringTokenizer(query, "&");
        while (st.hasMoreTokens()) {
            String e = st.nextToken();
            int sep = e.indexOf('=');
            if (sep >= 0) {
                params.put(HttpServer.decodeUri(e.substring(0, sep)).trim(), HttpServer.decodeUri(e.substring(sep + 1)));
            } else {
                params.put(HttpServer.decodeUri(e).trim(), "");
            }
        }
    }

    /**
     * Reads a form body into the params; any other body is kept whole in files under "postData".
     */
    public void parseBody(Map<String, String> files) throws IOException, ResponseException {
        long size = 0;
        String len = headers.get("content-length");
        if (len != null) {
            try {
                size = Long.parseLong(len);
            } catch (NumberFormatException e) {
                throw new ResponseException(Status.BAD_REQUEST, "BAD REQUEST: Content-Length.");
            }
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (size != 0) {
            int n = inputStream.read(buf, 0, size < 0 ? buf.length : (int) Math.min(buf.length, size));
            if (n <= 0) {
                break;
            }
            bos.write(buf, 0, n);
            if (size > 0) {
                size -= n;
            }
        }
        String body = bos.toString("UTF-8");
        String type = headers.get("content-type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decodeParams(body);
        } else {
            files.put("postData", body);
        }
    }

    public Method getMethod() {
        return method;
    }

    public String getUri() {
        return uri;
    }

    public String getQueryString() {
        return queryString;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** The client's address: each client has its own download session. */
    public String getSessionKey() {
        return remote == null ? "" : remote.getHostAddress();
    }
}
