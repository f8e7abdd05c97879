package com.qihoo360.xysdk.httpd;

import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.httpd.callback.HttpServerCallback;
import com.qihoo360.xysdk.vendor.socket.util.CharsetUtil;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPOutputStream;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

/**
 * NanoHTTPD 2.3 moved into this package, with the customised Response (folder streaming, send
 * progress) and the customised accept loop (ServerRunnable). Request parsing (HTTPSession) and
 * the client threads come from the served org.nanohttpd:nanohttpd 2.3.1, through {@link Engine}.
 */
public abstract class NanoHTTPD {

    public static final String TAG = "NanoHTTPD";

    /**
     * logger to log to.
     */
    static final Logger LOG = Logger.getLogger(NanoHTTPD.class.getName());

    /**
     * Maximum time to wait on Socket.getInputStream().read() (in milliseconds) This is required
     * as the Keep-Alive HTTP connections would otherwise block the socket reading thread forever
     * (or as long the browser is open).
     */
    public static final int SOCKET_READ_TIMEOUT = 5000;

    public static final String MIME_PLAINTEXT = "text/plain";

    public static final String MIME_HTML = "text/html";

    /**
     * HTTP Request methods, with the ability to decode a <code>String</code> back to its enum
     * value.
     */
    public enum Method {
        GET,
        PUT,
        POST,
        DELETE,
        HEAD,
        OPTIONS,
        TRACE,
        CONNECT,
        PATCH;

        static Method lookup(String method) {
            if (method == null) {
                return null;
            }
            try {
                return valueOf(method);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

    /**
     * The request as the served library parsed it.
     */
    public interface IHTTPSession {

        Map<String, String> getHeaders();

        InputStream getInputStream();

        Method getMethod();

        Map<String, String> getParms();

        String getQueryParameterString();

        String getUri();

        String getRemoteIpAddress();
    }

    /**
     * Content type of a response; the charset names the encoding of the header text.
     */
    protected static class ContentType {

        private static final String ASCII_ENCODING = "US-ASCII";

        private final String contentTypeHeader;

        private String encoding;

        public ContentType(String contentTypeHeader) {
            this.contentTypeHeader = contentTypeHeader;
            if (contentTypeHeader != null) {
                for (String part : contentTypeHeader.split(";")) {
                    String p = part.trim();
                    if (p.toLowerCase(Locale.US).startsWith("charset=")) {
                        encoding = p.substring("charset=".length()).replace("\"", "").trim();
                    }
                }
            }
        }

        public String getContentTypeHeader() {
            return contentTypeHeader;
        }

        public String getEncoding() {
            return encoding == null ? ASCII_ENCODING : encoding;
        }
    }

    /**
     * The default server socket: plain and unbound.
     */
    public static class DefaultServerSocketFactory implements ServerSocketFactory {

        @Override
        public ServerSocket create() throws IOException {
            return new ServerSocket();
        }
    }

    protected final String hostname;

    protected final int myPort;

    volatile ServerSocket myServerSocket;

    private ServerSocketFactory serverSocketFactory = new DefaultServerSocketFactory();

    private Thread myThread;

    private final Engine engine = new Engine();

    /**
     * Runs each client connection; the served library's runner, shared with its client handlers.
     */
    final fi.iki.elonen.NanoHTTPD.AsyncRunner asyncRunner = engine.runner();

    /**
     * Constructs an HTTP server on given port.
     */
    public NanoHTTPD(int port) {
        this(null, port);
    }

    /**
     * Constructs an HTTP server on given hostname and port.
     */
    public NanoHTTPD(String hostname, int port) {
        this.hostname = hostname;
        this.myPort = port;
    }

    /**
     * Common Closeable/Socket closer; errors are logged, never thrown.
     */
    public static final void safeClose(Object closeable) {
        try {
            if (closeable != null) {
                if (closeable instanceof Closeable) {
                    ((Closeable) closeable).close();
                } else if (closeable instanceof Socket) {
                    ((Socket) closeable).close();
                } else if (closeable instanceof ServerSocket) {
                    ((ServerSocket) closeable).close();
                } else {
                    throw new IllegalArgumentException("Unknown object to close");
                }
            }
        } catch (IOException e) {
            NanoHTTPD.LOG.log(Level.SEVERE, "Could not close", e);
        }
    }

    /**
     * create a instance of the client handler, subclasses can return a subclass of the
     * ClientHandler.
     */
    protected fi.iki.elonen.NanoHTTPD.ClientHandler createClientHandler(final Socket finalAccept, final InputStream inputStream) {
        return engine.new ClientHandler(inputStream, finalAccept);
    }

    public String getHostname() {
        return hostname;
    }

    public final int getListeningPort() {
        return this.myServerSocket == null ? -1 : this.myServerSocket.getLocalPort();
    }

    public final boolean isAlive() {
        return wasStarted() && !this.myServerSocket.isClosed() && this.myThread.isAlive();
    }

    public final boolean wasStarted() {
        return this.myServerSocket != null && this.myThread != null;
    }

    public ServerSocketFactory getServerSocketFactory() {
        return serverSocketFactory;
    }

    public void setServerSocketFactory(ServerSocketFactory serverSocketFactory) {
        this.serverSocketFactory = serverSocketFactory;
    }

    /**
     * Get MIME type from file name extension, if possible
     */
    public static String getMimeTypeForFile(String uri) {
        return fi.iki.elonen.NanoHTTPD.getMimeTypeForFile(uri);
    }

    /**
     * Create a response with unknown length (using HTTP 1.1 chunking).
     */
    public static Response newChunkedResponse(Response.IStatus status, String mimeType, InputStream data) {
        return new Response(status, mimeType, data, -1);
    }

    /**
     * Create a response with known length.
     */
    public static Response newFixedLengthResponse(Response.IStatus status, String mimeType, InputStream data, long totalBytes) {
        return new Response(status, mimeType, data, totalBytes);
    }

    /**
     * Create a text response with known length.
     */
    public static Response newFixedLengthResponse(Response.IStatus status, String mimeType, String txt) {
        if (txt == null) {
            return newFixedLengthResponse(status, mimeType, new java.io.ByteArrayInputStream(new byte[0]), 0);
        }
        byte[] bytes;
        try {
            bytes = txt.getBytes(new ContentType(mimeType).getEncoding());
        } catch (java.io.UnsupportedEncodingException e) {
            NanoHTTPD.LOG.log(Level.SEVERE, "encoding problem, responding nothing", e);
            bytes = new byte[0];
        }
        return newFixedLengthResponse(status, mimeType, new java.io.ByteArrayInputStream(bytes), bytes.length);
    }

    /**
     * Create a text response with known length.
     */
    public static Response newFixedLengthResponse(String msg) {
        return newFixedLengthResponse(Response.Status.OK, NanoHTTPD.MIME_HTML, msg);
    }

    /**
     * Override this to customize the server.
     *
     * @param uri     Percent-decoded URI without parameters, for example "/index.cgi"
     * @param method  "GET", "POST" etc.
     * @param headers Header entries, percent decoded
     * @param parms   Parsed, percent decoded parameters from URI and, in case of POST, data.
     * @param files   Temporary files of the uploaded body, by parameter name.
     * @return HTTP response, see class Response for details
     */
    public Response serve(String uri, Method method, Map<String, String> headers, Map<String, String> parms, Map<String, String> files) {
        return newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Not Found");
    }

    /**
     * Override this to see the whole request; by default it hands the parsed pieces to the
     * five-argument serve.
     */
    public Response serve(IHTTPSession session) {
        return serve(session.getUri(), session.getMethod(), session.getHeaders(), session.getParms(), new HashMap<String, String>());
    }

    /**
     * Start the server.
     */
    public void start() throws IOException {
        start(NanoHTTPD.SOCKET_READ_TIMEOUT);
    }

    /**
     * Starts the server; returns once the socket is bound, or throws the bind failure.
     */
    public void start(final int timeout) throws IOException {
        start(timeout, true);
    }

    /**
     * Starts the server; daemon tells whether the listener thread is a daemon thread.
     */
    public void start(final int timeout, boolean daemon) throws IOException {
        this.myServerSocket = this.getServerSocketFactory().create();
        this.myServerSocket.setReuseAddress(true);

        ServerRunnable serverRunnable = new ServerRunnable(this, timeout);
        this.myThread = new Thread(serverRunnable);
        this.myThread.setDaemon(daemon);
        this.myThread.setName("NanoHttpd Main Listener");
        this.myThread.start();
        while (!serverRunnable.hasBinded && serverRunnable.bindException == null) {
            try {
                Thread.sleep(10L);
            } catch (Throwable e) {
                // on android this may not be allowed, that's why we
                // catch throwable the wait should be very short because we are
                // just waiting for the bind of the socket
            }
        }
        if (serverRunnable.bindException != null) {
            throw serverRunnable.bindException;
        }
    }

    /**
     * Stop the server.
     */
    public void stop() {
        try {
            safeClose(this.myServerSocket);
            this.asyncRunner.closeAll();
            if (this.myThread != null) {
                this.myThread.join();
            }
        } catch (Exception e) {
            NanoHTTPD.LOG.log(Level.SEVERE, "Could not stop all connections", e);
        }
    }

    /**
     * The served library's server, used for what it already does: parsing each request into a
     * session and running the client connections. Its serve hands the session to this server and
     * sends this server's Response.
     */
    private final class Engine extends fi.iki.elonen.NanoHTTPD {

        Engine() {
            super(0);
        }

        fi.iki.elonen.NanoHTTPD.AsyncRunner runner() {
            return asyncRunner;
        }

        @Override
        protected boolean useGzipWhenAccepted(fi.iki.elonen.NanoHTTPD.Response r) {
            return false;
        }

        @Override
        public fi.iki.elonen.NanoHTTPD.Response serve(final fi.iki.elonen.NanoHTTPD.IHTTPSession session) {
            final com.qihoo360.xysdk.httpd.NanoHTTPD.Method method = com.qihoo360.xysdk.httpd.NanoHTTPD.Method.lookup(session.getMethod() == null ? null : session.getMethod().name());
            final Map<String, String> files = new HashMap<String, String>();
            if (com.qihoo360.xysdk.httpd.NanoHTTPD.Method.PUT.equals(method) || com.qihoo360.xysdk.httpd.NanoHTTPD.Method.POST.equals(method)) {
                try {
                    session.parseBody(files);
                } catch (IOException ioe) {
                    return fi.iki.elonen.NanoHTTPD.newFixedLengthResponse(fi.iki.elonen.NanoHTTPD.Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT,
                            "SERVER INTERNAL ERROR: IOException: " + ioe.getMessage());
                } catch (fi.iki.elonen.NanoHTTPD.ResponseException re) {
                    return fi.iki.elonen.NanoHTTPD.newFixedLengthResponse(re.getStatus(), MIME_PLAINTEXT, re.getMessage());
                }
            }
            final com.qihoo360.xysdk.httpd.NanoHTTPD.Response response = NanoHTTPD.this.serve(new com.qihoo360.xysdk.httpd.NanoHTTPD.IHTTPSession() {
                @Override
                public Map<String, String> getHeaders() {
                    return session.getHeaders();
                }

                @Override
                public InputStream getInputStream() {
                    return session.getInputStream();
                }

                @Override
                public com.qihoo360.xysdk.httpd.NanoHTTPD.Method getMethod() {
                    return method;
                }

                @Override
                public Map<String, String> getParms() {
                    return session.getParms();
                }

                @Override
                public String getQueryParameterString() {
                    return session.getQueryParameterString();
                }

                @Override
                public String getUri() {
                    return session.getUri();
                }

                @Override
                public String getRemoteIpAddress() {
                    return session.getRemoteIpAddress();
                }
            });
            if (response == null) {
                return null;
            }
            response.setRequestMethod(method);
            return new Bridge(response);
        }
    }

    /**
     * Carries this server's Response through the served library's session: sending, keep-alive
     * and closing all go to the Response.
     */
    private static final class Bridge extends fi.iki.elonen.NanoHTTPD.Response {

        private final com.qihoo360.xysdk.httpd.NanoHTTPD.Response response;

        Bridge(final com.qihoo360.xysdk.httpd.NanoHTTPD.Response response) {
            super(new fi.iki.elonen.NanoHTTPD.Response.IStatus() {
                @Override
                public String getDescription() {
                    return response.getStatus().getDescription();
                }

                @Override
                public int getRequestStatus() {
                    return response.getStatus().getRequestStatus();
                }
            }, response.getMimeType(), null, 0);
            this.response = response;
        }

        @Override
        public void setKeepAlive(boolean useKeepAlive) {
            response.setKeepAlive(useKeepAlive);
        }

        @Override
        public boolean isCloseConnection() {
            return response.isCloseConnection();
        }

        @Override
        protected void send(OutputStream outputStream) {
            response.send(outputStream);
        }

        @Override
        public void close() throws IOException {
            response.close();
        }
    }

    /**
     * HTTP response.
     */
    public static class Response implements Closeable {

        /**
         * A status code and its description, as written on the status line.
         */
        public interface IStatus {

            String getDescription();

            int getRequestStatus();
        }

        /**
         * Some HTTP response status codes
         */
        public enum Status implements IStatus {
            SWITCH_PROTOCOL(101, "Switching Protocols"),
            OK(200, "OK"),
            CREATED(201, "Created"),
            ACCEPTED(202, "Accepted"),
            NO_CONTENT(204, "No Content"),
            PARTIAL_CONTENT(206, "Partial Content"),
            MULTI_STATUS(207, "Multi-Status"),
            REDIRECT(301, "Moved Permanently"),
            REDIRECT_SEE_OTHER(303, "See Other"),
            NOT_MODIFIED(304, "Not Modified"),
            BAD_REQUEST(400, "Bad Request"),
            UNAUTHORIZED(401, "Unauthorized"),
            FORBIDDEN(403, "Forbidden"),
            NOT_FOUND(404, "Not Found"),
            METHOD_NOT_ALLOWED(405, "Method Not Allowed"),
            NOT_ACCEPTABLE(406, "Not Acceptable"),
            REQUEST_TIMEOUT(408, "Request Timeout"),
            CONFLICT(409, "Conflict"),
            RANGE_NOT_SATISFIABLE(416, "Requested Range Not Satisfiable"),
            INTERNAL_ERROR(500, "Internal Server Error"),
            NOT_IMPLEMENTED(501, "Not Implemented"),
            UNSUPPORTED_HTTP_VERSION(505, "HTTP Version Not Supported");

            private final int requestStatus;

            private final String description;

            Status(int requestStatus, String description) {
                this.requestStatus = requestStatus;
                this.description = description;
            }

            @Override
            public String getDescription() {
                return "" + this.requestStatus + " " + this.description;
            }

            @Override
            public int getRequestStatus() {
                return this.requestStatus;
            }
        }

        /**
         * Output stream that will automatically send every write to the wrapped OutputStream according
         * to chunked transfer: http://www.w3.org/Protocols/rfc2616/rfc2616-sec3.html#sec3.6.1
         */
        private static class ChunkedOutputStream extends java.io.FilterOutputStream {

            public ChunkedOutputStream(OutputStream out) {
                super(out);
            }

            @Override
            public void write(int b) throws IOException {
                byte[] data = {(byte) b};
                write(data, 0, 1);
            }

            @Override
            public void write(byte[] b) throws IOException {
                write(b, 0, b.length);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (len == 0) {
                    return;
                }
                out.write(String.format("%x\r\n", len).getBytes());
                out.write(b, off, len);
                out.write("\r\n".getBytes());
            }

            public void finish() throws IOException {
                out.write("0\r\n\r\n".getBytes());
            }
        }

        /**
         * HTTP status code after processing, e.g. "200 OK", HTTP_OK
         *
         * 请求编码
         */
        private Response.IStatus status;

        /**
         * MIME type of content, e.g. "text/html"
         *
         * 数据类型
         */
        private String mimeType;

        /**
         * Data of the response, may be null.
         *
         * 文件数据流
         */
        private InputStream data;

        /**
         * Headers for the HTTP response. Use addHeader() to add lines.
         *
         * HTTP头部数据
         */
        private final Map<String, String> header = new HashMap<String, String>() {
            // Every put also stores the value under the lowercased key in lowerCaseHeader, so
            // getHeader("content-length") finds a header added as "Content-Length". A null key is
            // stored as null.
            @Override
            public String put(String key, String value) {
                lowerCaseHeader.put(key == null ? key : key.toLowerCase(), value);
                return super.put(key, value);
            }
        };
        /**
         * copy of the header map with all the keys lowercase for faster searching.
         */
        final Map<String, String> lowerCaseHeader = new HashMap<String, String>();
        /**
         * The request method that spawned this response.
         */
        private Method requestMethod;
        /**
         * Use chunked/streamed transfer encoding
         *
         * 是否唷chunkedTransfer
         */
        private boolean chunkedTransfer;
        private boolean encodeAsGzip;
        private boolean keepAlive;

        private String fileName;

        private HttpServerCallback httpServerCallBack;
        private String clientIp;
        private long contentLength;

        private String fileMd5;
        private String fileType;
        private boolean isThumbnail;
        private long resumeFrom;
        private String dirData;

        /**
         * @param httpServerCallBack the httpServerCallBack to set
         */
        public void setHttpServerCallBack(HttpServerCallback httpServerCallBack) {
            this.httpServerCallBack = httpServerCallBack;
        }

        public long getResumeFrom() {
            return resumeFrom;
        }

        public void setResumeFrom(long resumeFrom) {
            this.resumeFrom = resumeFrom;
        }

        public String getClientIp() {
            return clientIp;
        }

        public void setClientIp(String clientIp) {
            this.clientIp = clientIp;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFileMd5() {
            return fileMd5;
        }

        public void setFileMd5(String fileMd5) {
            this.fileMd5 = fileMd5;
        }

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public boolean isThumbnail() {
            return isThumbnail;
        }

        public void setIsThumbnail(boolean isThumbnail) {
            this.isThumbnail = isThumbnail;
        }

        /**
         * A null stream becomes an empty one, so send() always has something to read. A negative
         * totalBytes means the length is unknown and turns on chunked transfer. Keep-alive is on by
         * default.
         */
        public Response(Response.IStatus status, String mimeType, InputStream data, long totalBytes) {
            this.status = status;
            this.mimeType = mimeType;
            if (data == null) {
                this.data = new ByteArrayInputStream(new byte[0]);
                this.contentLength = 0L;
            } else {
                this.data = data;
            }
            this.contentLength = totalBytes;
            this.chunkedTransfer = this.contentLength < 0;
            keepAlive = true;
        }

        /**
         * Always chunked, whatever totalBytes is; totalBytes is still kept as contentLength. data is
         * stored exactly as given, and msg only fills dirData.
         */
        public Response(Response.IStatus status, String mimeType, InputStream data, long totalBytes, String msg) {
            this.status = status;
            this.mimeType = mimeType;
            this.data = data;
            this.dirData = msg;
            this.contentLength = totalBytes;
            this.chunkedTransfer = true;
            keepAlive = true;
        }

        @Override
        public void close() throws IOException {
            // Does nothing when there is no body stream.
            if (this.data != null) {
                this.data.close();
            }
        }

        /**
         * Adds given line to the header.
         */
        public void addHeader(String name, String value) {
            this.header.put(name, value);
        }

        /**
         * With true, send() writes "connection: close" from the header map and skips its own
         * Connection line.
         */
        public void closeConnection(boolean close) {
            if (close) {
                this.header.put("connection", "close");
            } else {
                this.header.remove("connection");
            }
        }

        /**
         * Matches only the exact lowercase value "close".
         */
        public boolean isCloseConnection() {
            return "close".equals(getHeader("connection"));
        }

        public InputStream getData() {
            return this.data;
        }

        /**
         * The name is matched case-insensitively through lowerCaseHeader and must not be null.
         */
        public String getHeader(String name) {
            return this.lowerCaseHeader.get(name.toLowerCase());
        }

        public String getMimeType() {
            return this.mimeType;
        }

        public Method getRequestMethod() {
            return this.requestMethod;
        }

        public Response.IStatus getStatus() {
            return this.status;
        }

        public void setGzipEncoding(boolean encodeAsGzip) {
            this.encodeAsGzip = encodeAsGzip;
        }

        public void setKeepAlive(boolean useKeepAlive) {
            this.keepAlive = useKeepAlive;
        }

        /**
         * 描述： 发送数据
         *
         * @param outputStream
         */
        protected void send(OutputStream outputStream) {
            // A new formatter is made on every call because SimpleDateFormat is not thread-safe.
            // Locale.US and GMT give English day and month names in the GMT time zone.
            SimpleDateFormat gmtFrmt = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            gmtFrmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                // This is an Error, not an IOException, so the catch below does not take it.
                if (this.status == null) {
                    throw new Error("sendResponse(): Status can't be null.");
                }
                // Header text uses the charset from the MIME type. The writer is flushed before the
                // body so header bytes come first on the raw stream.
                PrintWriter pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(outputStream, new ContentType(this.mimeType).getEncoding())), false);
                pw.append("HTTP/1.1 ").append(this.status.getDescription()).append(" \r\n");
                if (this.mimeType != null) {
                    printHeader(pw, "Content-Type", this.mimeType);
                }
                // Added only when the caller has not set a Date header.
                if (getHeader("date") == null) {
                    printHeader(pw, "Date", gmtFrmt.format(new Date()));
                }
                // Caller headers are written with their original key case.
                for (Map.Entry<String, String> entry : this.header.entrySet()) {
                    printHeader(pw, entry.getKey(), entry.getValue());
                }
                // Set from keepAlive only when no Connection header was added, for example by
                // closeConnection(true).
                if (getHeader("connection") == null) {
                    printHeader(pw, "Connection", (this.keepAlive ? "keep-alive" : "close"));
                }
                // A fixed Content-Length from the caller turns gzip off, because compressing would
                // change the byte count.
                if (getHeader("content-length") != null) {
                    encodeAsGzip = false;
                }
                // The gzip size is not known in advance, so gzip forces chunked transfer.
                if (encodeAsGzip) {
                    printHeader(pw, "Content-Encoding", "gzip");
                    setChunkedTransfer(true);
                }
                // pending is the body byte limit, and it is 0 when there is no stream.
                long pending = this.data != null ? this.contentLength : 0;
                // HEAD requests never take the chunked branch. Without gzip they get a Content-Length
                // line instead.
                if (this.requestMethod != Method.HEAD && this.chunkedTransfer) {
                    printHeader(pw, "Transfer-Encoding", "chunked");
                } else if (!encodeAsGzip) {
                    // A Content-Length header from the caller replaces contentLength as the byte
                    // limit.
                    pending = sendContentLengthHeaderIfNotAlreadyPresent(pw, pending);
                }
                // The blank line ends the header block.
                pw.append("\r\n");
                pw.flush();
                sendBodyWithCorrectTransferAndEncoding(outputStream, pending);
                outputStream.flush();
                // The stream is closed only after a send that succeeds. After an IOException it stays
                // open until close().
                NanoHTTPD.safeClose(this.data);
            } catch (IOException ioe) {
                // Couldn't write? No can do.
                NanoHTTPD.LOG.log(Level.SEVERE, "Could not send response to the client", ioe);
            }
        }

        protected void printHeader(PrintWriter pw, String key, String value) {
            pw.append(key).append(": ").append(value).append("\r\n");
        }

        /**
         * Writes a Content-Length line in every case and returns the size it wrote, which send() uses
         * as the body limit. A value that does not parse is logged, and defaultSize is used instead.
         */
        protected long sendContentLengthHeaderIfNotAlreadyPresent(PrintWriter pw, long defaultSize) {
            String contentLengthString = getHeader("content-length");
            long size = defaultSize;
            if (contentLengthString != null) {
                try {
                    size = Long.parseLong(contentLengthString);
                } catch (NumberFormatException ex) {
                    NanoHTTPD.LOG.severe("content-length was no number " + contentLengthString);
                }
            }
            pw.print("Content-Length: " + size + "\r\n");
            return size;
        }

        /**
         * The chunked path passes -1 so the whole stream is sent, and finish() ends the chunked body.
         */
        private void sendBodyWithCorrectTransferAndEncoding(OutputStream outputStream, long pending) throws IOException {
            if (this.requestMethod != Method.HEAD && this.chunkedTransfer) {
                ChunkedOutputStream chunkedOutputStream = new ChunkedOutputStream(outputStream);
                sendBodyWithCorrectEncoding(chunkedOutputStream, -1);
                chunkedOutputStream.finish();
            } else {
                sendBodyWithCorrectEncoding(outputStream, pending);
            }
        }

        /**
         * Gzip also sends everything. finish() writes the gzip trailer without closing the stream
         * underneath.
         */
        private void sendBodyWithCorrectEncoding(OutputStream outputStream, long pending) throws IOException {
            if (encodeAsGzip) {
                GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream);
                sendBody(gzipOutputStream, -1);
                gzipOutputStream.finish();
            } else {
                sendBody(outputStream, pending);
            }
        }

        /**
         * Sends the body to the specified OutputStream. The pending parameter limits the maximum amounts of bytes sent unless it is -1, in
         * which case everything is sent.
         *
         * @param outputStream the OutputStream to send data to
         * @param pending      -1 to send everything, otherwise sets a max limit to the number of bytes sent
         * @throws IOException if something goes wrong while sending the data.
         */
        private void sendBody(OutputStream outputStream, long pending) throws IOException {
            int BUFFER_SIZE = 16384;
            byte[] buff = new byte[BUFFER_SIZE];

            boolean sendEverything = pending == -1;
            long totalResSize = 0;
            long startTime = System.currentTimeMillis();
            long sendTime;
            long sendedBytes = 0;
            // 相册发送功能
            if (getFileType() == null || (!getFileType().equals("ALBUM")) && !getFileType().equals("DIR_ALBUM") || isThumbnail()) {
                int count = 0;
                long toReadCount;
                while (pending > 0 || sendEverything) {
                    // With a limit, a read never goes past pending. The value is at most 16384, so the
                    // int cast cannot overflow.
                    toReadCount = sendEverything ? BUFFER_SIZE : Math.min(pending, BUFFER_SIZE);
                    count = this.data.read(buff, 0, (int) toReadCount);
                    // End of stream stops the loop even when pending is still above zero.
                    if (count <= 0) {
                        break;
                    }
                    outputStream.write(buff, 0, count);
                    Utils.mHeart = 5;
                    totalResSize += count;
                    sendedBytes += count;
                    if (!sendEverything) {
                        pending -= count;
                    }

                    // 防止回调太频繁,每秒更新一次发送进度
                    sendTime = System.currentTimeMillis();
                    // Progress is reported at most once a second, offset by resumeFrom. Example: with
                    // resumeFrom 1000, 500 bytes sent and Content-Length 2000, it reports 1500 of
                    // 3000. This reads the header under the exact key "Content-Length", because
                    // header.get is case-sensitive.
                    if (httpServerCallBack != null && sendTime - startTime >= 1000) {
                        long contentLen = Long.parseLong(header.get("Content-Length"));
                        httpServerCallBack.onSendProgress(this.clientIp, this.fileName, this.fileMd5, resumeFrom + totalResSize, resumeFrom + contentLen, sendedBytes);
                        sendedBytes = 0;
                        startTime = sendTime;
                    } else {
                        // Between ticks, one final report fires once the byte count reaches
                        // Content-Length, so the last part-second is not lost.
                        if (httpServerCallBack != null) {
                            long contentLen = Long.parseLong(header.get("Content-Length"));
                            if (totalResSize >= contentLen) {
                                // 增加发送进度触发若有数据未触发的部分全部发送
                                httpServerCallBack.onSendProgress(this.clientIp, this.fileName, this.fileMd5, resumeFrom + contentLen, resumeFrom + contentLen, sendedBytes);
                                sendedBytes = 0;
                                startTime = sendTime;
                            }
                        }
                    }
                }
            } else {
                // 相册或者文件夹传输方式
                Log.d(NanoHTTPD.TAG, "相册或者文件夹发送，打包方式传输");
                sendAlbumData(outputStream);
            }
        }

        private byte[] long2bytes(long sep) {
            byte[] b = new byte[8];
            for (int i = 0; i < b.length; i++) {
                int offset = 64 - (i + 1) * 8;
                b[i] = (byte) (sep >>> offset);
            }
            return b;
        }

        /**
         * Little-endian: the low byte comes first. Example: 300 (0x012C) gives {0x2C, 0x01, 0x00,
         * 0x00}. The cast to byte keeps only the low 8 bits, so the sign of the top byte does no harm.
         */
        private byte[] int2bytes(int sep) {
            byte[] b = new byte[4];
            b[0] = (byte) (sep & 0xff);
            b[1] = (byte) ((sep & 0xff00) >> 8);
            b[2] = (byte) ((sep & 0xff0000) >> 16);
            b[3] = (byte) ((sep & 0xff000000) >> 24);
            return b;

        }

        /**
         * 描述：发送相册数据
         *
         * @param outputStream
         */
        private void sendAlbumData(OutputStream outputStream) {
            long startTime = System.currentTimeMillis();
            int BUFFER_SIZE = 16384;
            long sendedBytes = 0;
            long clacPos = 0;
            // 记录连接的断点续传进度
            long currentPos = this.resumeFrom;
            long sendTime;
            long statrTime2 = System.currentTimeMillis();

            // 发送列表从数据库获取
            long contentLen = Long.parseLong(header.get("Content-Length"));
            // Resume offsets are summed in this list order, so the order must match the one used when
            // resumeFrom was counted.
            List<History_FileInfo> havedSendInfos = DataCenter.getInstance().getDbOperator().getFileInfosByParentMd5(fileMd5);
            byte[] buff = new byte[BUFFER_SIZE];
            byte[] bh = {0x1f, 0x1f};
            String temp;
            List<History_FileInfo> SendOkList = new ArrayList<History_FileInfo>();
            int currentCount = 0;
            for (History_FileInfo tmpFileinfo : havedSendInfos) {
                File f = new File(tmpFileinfo.filePath);
                currentCount++;
                StringBuffer sb = new StringBuffer();
                // 构造标记头
                sb.append("{");
                if (f.isDirectory()) {
                    sb.append("\"isdir\":\"true\",");
                } else {
                    sb.append("\"isdir\":\"false\",");
                }
                sb.append("\"filename\":\"" + f.getName() + "\",");
                sb.append("\"filelength\":\"" + f.length() + "\",");
                sb.append("\"filepath\":\"" + f.getAbsolutePath() + "\",");
                sb.append("\"fileMd5\":\"" + tmpFileinfo.md5 + "\"");
                sb.append("}");
                temp = sb.toString();
                byte[] mlen = CharsetUtil.stringToData(temp, "UTF-8");
                byte[] mint = int2bytes(mlen.length);
                byte[] mh = new byte[bh.length + mint.length + mlen.length];
                System.arraycopy(bh, 0, mh, 0, bh.length);
                System.arraycopy(mint, 0, mh, bh.length, mint.length);
                System.arraycopy(mlen, 0, mh, bh.length + mint.length, mlen.length);
                // clacPos is the end offset of this frame in the full stream. Example: a 100-byte
                // header plus a 900-byte file gives 1000. With resumeFrom 1000 the frame is skipped,
                // and with resumeFrom 999 all 1000 bytes are resent.
                clacPos = mh.length + clacPos + f.length();

                if (clacPos <= this.resumeFrom) {
                    // 断点之前已发送的部分直接跳过
                    continue;
                }
                // 当前文件追加头部
                // 增加头长度
                currentPos += mh.length;
                // 写头
                InputStream in = new ByteArrayInputStream(mh);
                try {
                    int count = in.read(buff, 0, mh.length);
                    outputStream.write(buff, 0, count);
                } catch (IOException e) {
                    Log.e(NanoHTTPD.TAG, "read error" + e.getMessage());
                }
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(NanoHTTPD.TAG, "close error" + e.getMessage());
                }
                // A directory sends only its header frame. It gets no data, no completion record and
                // no callbacks.
                if (f.isDirectory()) {
                    // 文件夹直接跳过
                    continue;
                }

                InputStream dataStream;
                long filesize = f.length();
                try {
                    dataStream = new BufferedInputStream(new FileInputStream(f));
                } catch (IOException e) {
                    Log.e(NanoHTTPD.TAG, "[BufferedInputStream][Send file][lfilesize]" + filesize + "[filename]" + f.getName() + " error---" + e.getMessage());
                    // If a file cannot be opened, the rest of the list is abandoned and no further
                    // callbacks run.
                    return;
                }
                int count = 0;
                long toReadCount;
                while (filesize > 0) {
                    toReadCount = Math.min(filesize, BUFFER_SIZE);
                    try {
                        count = dataStream.read(buff, 0, (int) toReadCount);
                        outputStream.write(buff, 0, count);
                        Utils.mHeart = 5;
                        currentPos += count;
                        sendedBytes += count;

                        sendTime = System.currentTimeMillis();
                        // Progress is limited to once a second, with a final report once the whole
                        // length is reached.
                        if (httpServerCallBack != null && sendTime - statrTime2 >= 1000) {
                            httpServerCallBack.onSendProgress(this.clientIp, this.fileName, this.fileMd5, currentPos, this.resumeFrom + contentLen, sendedBytes);
                            sendedBytes = 0;
                            statrTime2 = sendTime;
                        } else {
                            // 增加发送进度触发若有数据未触发的部分全部发送
                            if (httpServerCallBack != null && currentPos >= this.resumeFrom + contentLen) {
                                httpServerCallBack.onSendProgress(this.clientIp, this.fileName, this.fileMd5, currentPos, this.resumeFrom + contentLen, sendedBytes);
                                sendedBytes = 0;
                                statrTime2 = sendTime;
                            }
                        }
                        filesize -= count;
                    } catch (Exception e) {
                        Log.e(NanoHTTPD.TAG, "Send file" + f.getName() + "error---" + e.getMessage());
                        return;
                    }
                }

                // The finished entry is queued as state 2, with its downloadSize set to fileSize.
                History_FileInfo tempfile = new History_FileInfo();
                tempfile.downloadSize = tmpFileinfo.fileSize;
                tempfile.state = 2;
                tempfile.md5 = tmpFileinfo.md5;
                SendOkList.add(tempfile);
                Log.i("onSendFilesCountOK", "currentCount=" + currentCount + " file=" + f.getAbsolutePath());
                sendTime = System.currentTimeMillis();
                // 每1s 调用一次onSendFilesCountOK
                if (httpServerCallBack != null && sendTime - startTime >= 1000) {
                    DataCenter.getInstance().getDbOperator().updateFilesInfoStateAndDownLoadSize(SendOkList);
                    History_FileInfo updateInfo = new History_FileInfo();
                    updateInfo.md5 = fileMd5;
                    updateInfo.subDownCount = "" + currentCount;
                    DataCenter.getInstance().getDbOperator().updateFileInfoSubDownCount(updateInfo);
                    httpServerCallBack.onSendFilesCountOK(SendOkList, currentCount, fileMd5);
                    startTime = System.currentTimeMillis();
                    SendOkList.clear();
                }
                // 最后一个文件发送完成
                if (httpServerCallBack != null && currentCount == havedSendInfos.size()) {
                    DataCenter.getInstance().getDbOperator().updateFilesInfoStateAndDownLoadSize(SendOkList);
                    History_FileInfo updateInfo = new History_FileInfo();
                    updateInfo.md5 = fileMd5;
                    updateInfo.subDownCount = "" + currentCount;
                    DataCenter.getInstance().getDbOperator().updateFileInfoSubDownCount(updateInfo);
                    httpServerCallBack.onSendFilesCountOK(SendOkList, currentCount, fileMd5);
                    startTime = System.currentTimeMillis();
                    SendOkList.clear();
                }

                if (httpServerCallBack != null) {
                    // Called after every file that is sent in full.
                    httpServerCallBack.onSendCountOK(this.clientIp, this.fileName, this.fileMd5, currentCount, tmpFileinfo.md5);
                }

                try {
                    dataStream.close();
                } catch (IOException e) {
                    Log.e(NanoHTTPD.TAG, e.getLocalizedMessage());
                }
            }
        }

        /**
         * 描述：数据发送函数
         *
         * @param diretory
         * @param outputStream
         */
        private void sendDirData(File diretory, OutputStream outputStream) {
            File[] files = diretory.listFiles();// 遍历目录中的所有文件
            byte[] bh = {0x1f, 0x1f};
            String temp;
            int BUFFER_SIZE = 16384;
            byte[] buff = new byte[BUFFER_SIZE];
            for (File f : files) {
                // 文件夹时进行递归处理
                if (f.isDirectory()) {
                    sendDirData(f, outputStream);
                }
                StringBuffer sb = new StringBuffer();
                // 构造标记头
                sb.append("{");
                if (f.isDirectory()) {
                    sb.append("\"isdir\":\"true\",");
                } else {
                    sb.append("\"isdir\":\"false\",");
                }
                sb.append("\"filename\":\"" + f.getName() + "\",");
                sb.append("\"filelength\":\"" + f.length() + "\",");
                sb.append("\"filepath\":\"" + f.getAbsolutePath() + "\",");
                sb.append("}");
                temp = sb.toString();
                byte[] mlen = CharsetUtil.stringToData(temp, "UTF-8");
                byte[] mint = int2bytes(mlen.length);
                byte[] mh = new byte[bh.length + mint.length + mlen.length];
                System.arraycopy(bh, 0, mh, 0, bh.length);
                System.arraycopy(mint, 0, mh, bh.length, mint.length);
                System.arraycopy(mlen, 0, mh, bh.length + mint.length, mlen.length);
                // 写头
                InputStream in = new ByteArrayInputStream(mh);
                try {
                    int count = in.read(buff, 0, mh.length);
                    outputStream.write(buff, 0, count);
                } catch (IOException e) {
                    Log.e("NNNNNNNNNNNNNNNNNN", "AAA=" + e.getMessage());
                }
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("NNNNNNNNNNNNNNNNNN", "BBB=" + e.getMessage());
                }
                if (!f.isDirectory()) {
                    InputStream dataStream;
                    long filesize = f.length();
                    try {
                        dataStream = new BufferedInputStream(new FileInputStream(f));
                    } catch (IOException e) {
                        Log.e("NNNNNNNNNNNNNNNNNN", "FFFFFFFFF=" + f.getName() + "---------" + e.getMessage());
                        return;
                    }
                    int count = 0;
                    long toReadCount;
                    while (filesize > 0) {
                        toReadCount = Math.min(filesize, BUFFER_SIZE);
                        try {
                            count = dataStream.read(buff, 0, (int) toReadCount);
                            outputStream.write(buff, 0, count);
                        } catch (IOException e) {
                            Log.e("NNNNNNNNNNNNNNNNNN", "FFFFFFFFF=" + f.getName() + "---------" + e.getMessage());
                            return;
                        }
                        filesize -= count;
                    }
                    try {
                        dataStream.close();
                    } catch (IOException e) {
                    }
                }// if
            }// for
        }

        public void setChunkedTransfer(boolean chunkedTransfer) {
            this.chunkedTransfer = chunkedTransfer;
        }

        public void setData(InputStream data) {
            this.data = data;
        }

        public void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }

        public void setRequestMethod(Method requestMethod) {
            this.requestMethod = requestMethod;
        }

        public void setStatus(Response.IStatus status) {
            this.status = status;
        }
    }

    /**
     * A checked exception that carries the HTTP status to answer with, along with the message and an
     * optional cause.
     */
    public static final class ResponseException extends Exception {

        private static final long serialVersionUID = 6569838532917408380L;

        private final Response.Status status;

        public ResponseException(Response.Status status, String message) {
            super(message);
            this.status = status;
        }

        public ResponseException(Response.Status status, String message, Exception e) {
            super(message, e);
            this.status = status;
        }

        public Response.Status getStatus() {
            return this.status;
        }
    }

    /**
     * The runnable that will be used for the main listening thread.
     */
    public static class ServerRunnable implements Runnable {

        final NanoHTTPD httpd;

        private final int timeout;

        IOException bindException;
        boolean hasBinded;

        public ServerRunnable(NanoHTTPD httpd, int timeout) {
            this.httpd = httpd;
            this.hasBinded = false;
            this.timeout = timeout;
        }

        /**
         * A bind failure is stored in bindException rather than thrown, and hasBinded stays false, so
         * the thread that starts the server must check both.
         */
        @Override
        public void run() {
            try {
                httpd.myServerSocket.bind(httpd.hostname != null ? new InetSocketAddress(httpd.hostname, httpd.myPort) : new InetSocketAddress(httpd.myPort));
                hasBinded = true;
            } catch (IOException e) {
                this.bindException = e;
                return;
            }
            // Failures in accept are logged and the loop goes on. It ends only when the server socket
            // is closed. Each client runs on asyncRunner, so accept is never held up.
            do {
                try {
                    final Socket finalAccept = httpd.myServerSocket.accept();
                    // A read timeout is set only when timeout is positive.
                    if (this.timeout > 0) {
                        finalAccept.setSoTimeout(this.timeout);
                    }
                    final InputStream inputStream = finalAccept.getInputStream();
                    httpd.asyncRunner.exec(httpd.createClientHandler(finalAccept, inputStream));
                } catch (IOException e) {
                    NanoHTTPD.LOG.log(Level.FINE, "Communication with the client broken", e);
                }
            } while (!httpd.myServerSocket.isClosed());
        }
    }

    /**
     * The ServerSocketFactory is responsible for the creation of the server sockets.
     */
    public interface ServerSocketFactory {

        /**
         * ServerRunnable binds the socket itself, so it should be returned unbound.
         */
        ServerSocket create() throws IOException;

    }

    /**
     * Creates SSL server sockets with the given protocols and without client authentication.
     */
    public static class SecureServerSocketFactory implements ServerSocketFactory {

        private SSLServerSocketFactory sslServerSocketFactory;

        private String[] sslProtocols;

        public SecureServerSocketFactory(SSLServerSocketFactory sslServerSocketFactory, String[] sslProtocols) {
            this.sslServerSocketFactory = sslServerSocketFactory;
            this.sslProtocols = sslProtocols;
        }

        /**
         * With a null sslProtocols, every supported protocol is enabled, not just the defaults. The
         * socket works in server mode and neither asks for nor requires client certificates. Binding
         * is left to the caller.
         */
        @Override
        public ServerSocket create() throws IOException {
            SSLServerSocket ss = (SSLServerSocket) this.sslServerSocketFactory.createServerSocket();
            if (this.sslProtocols != null) {
                ss.setEnabledProtocols(this.sslProtocols);
            } else {
                ss.setEnabledProtocols(ss.getSupportedProtocols());
            }
            ss.setUseClientMode(false);
            ss.setWantClientAuth(false);
            ss.setNeedClientAuth(false);
            return ss;
        }

    }

    /**
     * Temp file.
     */
    public interface TempFile {

        /**
         * Delete the temp file.
         */
        void delete() throws Exception;

        /**
         * Get the file name.
         */
        String getName();

        /**
         * Returns an output stream opened to this file.
         */
        OutputStream open();

    }

    /**
     * Temp file manager.
     */
    public interface TempFileManager {

        /**
         * Create a new temp file.
         *
         * @param filename_hint used to propose the filename for the to be created temp file
         */
        TempFile createTempFile(String filename_hint) throws IOException;

        /**
         * Clears the temp files.
         */
        void clear();

    }

    /**
     * Factory to create temp file managers.
     */
    public interface TempFileManagerFactory {

        /**
         * Supplies a TempFileManager, and that manager's clear() removes the files it created.
         */
        TempFileManager create();

    }
}
