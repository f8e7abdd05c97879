package com.dalbemex.wifi.server;

import android.util.Log;

import com.dalbemex.nearfield.util.SDKLog;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * A simple, tiny, embeddable HTTP server.
 * 
 */
public abstract class HttpServer {

    /**
     * The server socket.
     */
    ServerSocket serverSocket;

    private Thread listenerThread;

    /**
     * Sockets registered by the listener; read and changed only under this object's lock.
     */
    private Set openSockets = new HashSet();

    private final String hostname = null;

    private final int port = 8080;

    ResponseFactory responseFactory;

    /**
     * Runs the handler of each accepted connection.
     */
    ConnectionRunner connectionRunner;

    public HttpServer() {
        responseFactory = new DefaultResponseFactory(this);
        connectionRunner = new DefaultConnectionRunner();
    }

    /**
     * Decode percent encoded <code>String</code> values.
     * 
     * @param str
     *            the percent encoded <code>String</code>
     * @return expanded form of the input, for example "foo%20bar" becomes
     *         "foo bar"
     */
    protected static String decodeUri(String str) {
        // Returns null if the UTF8 charset is not supported.
        String decoded = null;
        try {
            decoded = URLDecoder.decode(str, "UTF8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return decoded;
    }

    /**
     * Closes every registered socket but leaves it in the set; only unregisterSocket removes one.
     */
    private synchronized void closeAllConnections() {
        for (Object openSocket : openSockets)
            closeSocket((Socket) openSocket);
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    static final void closeSocket(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Override this to customize the server.
     * <p/>
     * By default the body of PUT and POST requests is parsed and
     * "Not Found" is returned.
     * 
     * @param session
     *            the current request
     * @return HTTP response, see class Response for details
     */
    public Response handleRequest(HttpSession session) {
        // PUT and POST bodies are parsed first; an IOException becomes a 500 and a
        // ResponseException keeps its own status.
        HashMap<String, String> files = new HashMap<String, String>();
        Method method = session.getMethod();
        if (Method.PUT.equals(method) || Method.POST.equals(method)) {
            try {
                session.parseBody(files);
            } catch (IOException ioe) {
                return new Response(Status.INTERNAL_ERROR, "text/plain", "SERVER INTERNAL ERROR: IOException: " + ioe.getMessage());
            } catch (ResponseException re) {
                return new Response(re.getStatus(), "text/plain", re.getMessage());
            }
        }

        // The raw query string is added to the params under a fixed key.
        session.getParams().put("NanoHttpd.QUERY_STRING", session.getQueryString());
        // A server that answers requests itself gets them here, keyed by client.
        if (this instanceof RequestHandler) {
            return ((RequestHandler) this).serve(session.getUri(), session.getHeaders(), session.getParams(), files, session.getSessionKey());
        }
        return new Response(Status.NOT_FOUND, "text/plain", "Not Found");
    }

    /**
     * The port the server listens on (bound or to be bound).
     */
    public final int getListeningPort() {
        return serverSocket != null && serverSocket.isBound() ? serverSocket.getLocalPort() : port;
    }

    public final synchronized void registerSocket(Socket socket) {
        openSockets.add(socket);
    }

    public final synchronized void unregisterSocket(Socket socket) {
        openSockets.remove(socket);
    }

    public final void start() throws IOException {
        serverSocket = new ServerSocket();
        // hostname is always null, so this binds port 8080 on every interface; a port already in
        // use makes start throw.
        serverSocket.bind((this.hostname != null) ? new InetSocketAddress(this.hostname, this.port) : new InetSocketAddress(this.port));

        listenerThread = new Thread(new ListenerRunnable(this));
        // As a daemon the listener never keeps the process alive.
        listenerThread.setDaemon(true);
        listenerThread.setName("NanoHttpd Main Listener");
        listenerThread.start();
    }

    /**
     * Stops the server.
     */
    public final void stop() {
        // Closing the server socket first makes accept() throw so the listener exits; join then
        // waits for it. If start never ran, the null thread's exception is caught and logged.
        try {
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (IOException e) {
                }
            }
            closeAllConnections();
            listenerThread.join();
        } catch (Exception e) {
            SDKLog.debug(Log.getStackTraceString(e));
        }
    }

    /**
     * Is the server running?
     */
    public final boolean isRunning() {
        // True only after a successful start and before the socket is closed or the listener ends.
        return (serverSocket != null) && (listenerThread != null) && !serverSocket.isClosed() && listenerThread.isAlive();
    }
}
