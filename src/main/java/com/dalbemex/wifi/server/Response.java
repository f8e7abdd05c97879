package com.dalbemex.wifi.server;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * An HTTP response: status, mime type, headers and a body stream. A file body reports its progress
 * to a TransferListener, counted from the range offset, and onFinished once it is written out.
 */
public class Response {
    private final Status status;
    private final String mimeType;
    private final InputStream data;
    private final Map<String, String> header = new LinkedHashMap<String, String>();
    private final TransferListener listener;
    private final long offset;

    public Response(Status status, String mimeType, String txt) {
        this.status = status;
        this.mimeType = mimeType;
        byte[] bytes;
        try {
            bytes = (txt == null ? "" : txt).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = new byte[0];
        }
        this.data = new ByteArrayInputStream(bytes);
        this.listener = null;
        this.offset = 0;
        addHeader("Content-Length", String.valueOf(bytes.length));
    }

    /**
     * handler is the server answering (unused by the stream itself); offset is where a range
     * starts in the file.
     */
    public Response(Status status, String mimeType, InputStream data, TransferListener listener,
                    RequestHandler handler, long offset) {
        this.status = status;
        this.mimeType = mimeType;
        this.data = data;
        this.listener = listener;
        this.offset = offset;
    }

    public void addHeader(String name, String value) {
        header.put(name, value);
    }

    public Status getStatus() {
        return status;
    }

    void send(OutputStream out) throws IOException {
        SimpleDateFormat gmt = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        StringBuilder sb = new StringBuilder();
        sb.append("HTTP/1.1 ").append(status.getDescription()).append("\r\n");
        if (mimeType != null) {
            sb.append("Content-Type: ").append(mimeType).append("\r\n");
        }
        sb.append("Date: ").append(gmt.format(new Date())).append("\r\n");
        sb.append("Connection: close\r\n");
        for (Map.Entry<String, String> e : header.entrySet()) {
            sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        sb.append("\r\n");
        out.write(sb.toString().getBytes("UTF-8"));
        if (data != null) {
            long remaining = -1;
            String len = header.get("Content-Length");
            if (len != null) {
                remaining = Long.parseLong(len);
            }
            byte[] buf = new byte[16 * 1024];
            long sent = 0;
            try {
                while (remaining != 0) {
                    int n = data.read(buf, 0, remaining < 0 ? buf.length : (int) Math.min(buf.length, remaining));
                    if (n <= 0) {
                        break;
                    }
                    out.write(buf, 0, n);
                    sent += n;
                    if (remaining > 0) {
                        remaining -= n;
                    }
                    if (listener != null) {
                        listener.onProgress(offset + sent);
                    }
                }
                out.flush();
                if (listener != null && remaining <= 0) {
                    listener.onFinished();
                }
            } finally {
                HttpServer.closeQuietly(data);
            }
        }
        out.flush();
    }
}
