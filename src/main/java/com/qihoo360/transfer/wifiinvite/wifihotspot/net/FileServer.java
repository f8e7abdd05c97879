/*
 * Serves registered files over HTTP from one lazily created server instance. Request paths map to
 * real files through an alias table that addFile fills, and bundled assets are copied to app
 * storage first. Each request goes from serve into serveFile, which handles the two logout paths,
 * redirects the root to the home path, and otherwise answers with a full, partial (Range),
 * not-modified or error response. ClientSession records, keyed by session key, are created on
 * demand and updated by the progress callbacks attached to file responses through access$1500 and
 * access$1600, while the server's own lock is held.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.net;

import android.content.Context;
import android.text.TextUtils;

import com.dalbemex.wifi.server.HttpServer;
import com.dalbemex.wifi.server.RequestHandler;
import com.dalbemex.wifi.server.Response;
import com.dalbemex.wifi.server.Status;
import com.qihoo360.transfer.util.FileUtils2;
import com.qihoo360.transfer.wifiinvite.wifihotspot.control.IpAddressUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class FileServer extends HttpServer implements RequestHandler {
    private final boolean debug = true;
    /**
     * Maps a lowercased file extension to a MIME type for serveFile; unknown extensions fall back
     * to application/octet-stream.
     */
    private static final Map mimeTypes = new MimeTypes();
    /**
     * Its values are the paths a session must have finished for its complete flag to become true;
     * isIdle is true while this is empty.
     */
    private final HashMap openFiles = new HashMap();
    /**
     * Template byte counts, cloned into the byteCounts of each new session.
     */
    private final HashMap defaultCounts = new HashMap();
    /**
     * Maps an alias (a request path without its leading slash) to a real file path; addFile fills
     * it.
     */
    private HashMap aliases = new HashMap();
    /**
     * Appended to "/" to form the redirect target for a root request.
     */
    private String homePath;
    /**
     * Maps a session key to its ClientSession; getSession adds entries and logout removes them.
     */
    private final HashMap sessions = new HashMap();
    /**
     * Both sets hold WeakReferences; pruneObservers drops cleared observer entries and updateBytes
     * drops cleared listener entries.
     */
    Set observers = new HashSet();
    Set listeners = new HashSet();
    /**
     * Copied into createdAt of each session that getSession creates.
     */
    private long startTime = 0;
    static FileServer instance;
    int connectionCount = 0;

    boolean started = false;

    private FileServer() {

    }

    /**
     * Builds the response for one request. Only the logout checks parse the URI path; the root
     * check and the alias lookup use the raw uri, so "/a.apk?x=1" does not match alias "a.apk".
     */
    private Response serveFile(String uri, Map headers, String sessionKey) {
        Response result = null;

        // 退出登录
        boolean isQuit = (URI.create(uri).getPath().equalsIgnoreCase("/method/logout"));
        // Removing the session means a later request with the same key starts a fresh
        // ClientSession with empty progress.
        if(isQuit) {
            synchronized (this) {
                sessions.remove(sessionKey);
            }

            pruneObservers();

            result = new Response(Status.OK, "text/plain", "exit success.");
        }
        else if((URI.create(uri).getPath().equalsIgnoreCase("/method/nvlogout"))) {
            synchronized (this) {
                sessions.remove(sessionKey);
            }
            pruneObservers();
            result = new Response(Status.OK, "text/plain", "exit success.");
        } else if (uri.equals("/")) {
            Response response = new Response(Status.REDIRECT, "text/plain", "");
            // uri is always "/" here, so with homePath "index.html" the Location is "/index.html".
            response.addHeader("Location", uri + homePath);
            result = response;
        } else {
            //转换成真实路径
            String realUrl = (String) aliases.get(uri.substring(1));
            boolean exists = (realUrl != null);
            // 获取文件
            File file = (realUrl != null) ? new File(realUrl) : null;
            // QRCodeFlag: 是否为二维码文件
            boolean QRCodeFlag = false;
            if (realUrl != null) {
                // Downloads of this fixed QRCode path get no progress callback, so they never
                // change session byte counts or completion.
                if (realUrl.equalsIgnoreCase("/data/data/com.qihoo.appstore/cache/QRCode")) {
                    QRCodeFlag = true;
                }
            }
            // Takes the file out of the session's finished set before serving, so a re-download
            // counts as unfinished until its callback reports completion; this also creates the
            // session on a first request.
            updateFileFlag(realUrl, sessionKey, false);
            if (file == null || !file.exists()) {
                result = new Response(Status.NOT_FOUND, "text/plain", "Error 404, file not found.");
            }
            // Reached only when the file exists, so file is non-null below.
            if (result == null) {
                try {
                    String mimeType = null;
                    // The extension is taken after the last dot of the canonical path and
                    // lowercased, so ".../App.APK" looks up "apk".
                    int dot = file.getCanonicalPath().lastIndexOf('.');
                    if (dot >= 0) {
                        Map mt = mimeTypes;
                        mimeType = (String)mt.get(
                                file.getCanonicalPath().substring(dot + 1).toLowerCase());
                    }
                    if (mimeType == null) {
                        mimeType = "application/octet-stream";
                    }
                    //取得可供修改和校验的唯一tag
                    String str = new StringBuilder ().append (file.getAbsolutePath ()).append (file.lastModified ()).append (file.length ()).toString ();
                    String etag = Integer.toHexString(
                          str.hashCode());
                    long offset = 0;
                    long rangeEnd = -1;
                    //检查客户端请求头部的 Range字段
                    String range = (String) headers.get("range");
                    // 下载请求
                    if (range != null && range.startsWith("bytes=")) {
                        range = range.substring("bytes=".length());
                        int minus = range.indexOf('-');
                        if (minus > 0) {
                            try {
                                offset = Long.parseLong(range.substring(0, minus));
                                rangeEnd = Long.parseLong(range.substring(minus+1));
                            } catch (NumberFormatException ignored) { }
                        }
                    }
                    long fileLen = file.length();

                    // 是否是断点续传
                    if (range != null && offset >= 0) {
                        if (offset >= fileLen) {
                            result = new Response(Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
                            result.addHeader("Content-Range", "bytes */" + fileLen);
                            result.addHeader("ETag", etag);
                        } else {
                            // An open-ended range runs to the last byte.
                            if (rangeEnd < 0) {
                                rangeEnd = fileLen - 1;
                            }
                            // For a 1000-byte file and "bytes=100-199", dataLen is 100 and
                            // Content-Range is "bytes 100-199/1000"; an end below the offset is
                            // clamped to 0 bytes.
                            long dataLen = rangeEnd - offset + 1;
                            if (dataLen < 0) {
                                dataLen = 0;
                            }
                            // The stream opens at the start of the file and skips forward by
                            // offset; its available() reports dataLen.
                            final FileInputStream is = new LimitedFileInputStream(this,file, dataLen);
                            if (is.skip(offset) == -1) {

                                throw new RuntimeException(": unexpected EOF");
                            }
                            // Range responses report through SessionFileCallback and whole-file
                            // responses through FileStreamCallback; both feed the same session
                            // updates.
                            ProgressListener callback = new SessionFileCallback(this, realUrl, sessionKey);

                            result = new Response(Status.PARTIAL_CONTENT, mimeType, is,
                                    (QRCodeFlag ? null : callback),
                                    (exists ? null : this),offset);
                            result.addHeader("Content-Length", "" + dataLen);
                            result.addHeader("Content-Range", "bytes " + offset + "-"
                                    + rangeEnd + "/" + fileLen);
                            result.addHeader("ETag", etag);
                        }
                    } else {
                        // A matching If-None-Match gets a 304 with an empty body.
                        if (etag.equals(headers.get("if-none-match")))
                            result = new Response(Status.NOT_MODIFIED, mimeType, "");
                        else {
                            ProgressListener callback = new FileStreamCallback(this, realUrl, sessionKey);

                            FileInputStream inputStream = new FileInputStream(file);

                            result = new Response(Status.OK, mimeType, inputStream,
                                    (QRCodeFlag ? null : callback),
                                    (exists ? null : this),offset);
                            result.addHeader("Content-Length", "" + fileLen);
                            result.addHeader("ETag", etag);

                        }
                    }
                } catch (IOException ioe) {
                    // Any IOException from resolving the path or opening the file becomes a 403.
                    result = new Response(Status.FORBIDDEN, "text/plain", "FORBIDDEN: Reading file failed.");
                }
            }
            // Added to every file response, including 404, 304 and 416.
            result.addHeader("Accept-Ranges", "bytes");
        }
        return result;
    }
    /**
     * Stores the latest reported count for one file, replacing its previous value, and recomputes
     * the session total as the sum of all entries: entries of 300 and 500 give 800. It then drops
     * cleared listener references.
     */
    private synchronized void updateBytes(String id, String sessionKey, long numBytes) {
        ClientSession session = getSession(sessionKey);
        session.byteCounts.put(id, Long.valueOf(numBytes));
        long totalBytes = 0;
        for (Map.Entry entry : (Set<Map.Entry>) session.byteCounts.entrySet()) {
            totalBytes += ((Long)entry.getValue()).longValue();
        }
        session.totalBytes = totalBytes;
        synchronized (listeners) {
            Set<WeakReference> toRemove = new HashSet<WeakReference>();
            for (WeakReference wr : (Set<WeakReference>) listeners) {
                if (((Listener)wr.get()) == null) {
                    toRemove.add(wr);
                }
            }
            listeners.removeAll(toRemove);
        }
    }

    /**
     * Adds the file to the session's finished set (flag true) or removes it, then sets complete
     * when that set contains every path in openFiles; an empty openFiles makes complete true.
     * Observers are pruned unless id is null or the QRCode path.
     */
    private synchronized void updateFileFlag(String id, String sessionKey, boolean flag) {
        ClientSession session = getSession(sessionKey);
        Set files = session.files;
        if (flag) {
            files.add(id);
        } else {
            files.remove(id);
        }
        session.complete = files.containsAll(openFiles.values());
        if (id != null && !id.equalsIgnoreCase("/data/data/com.qihoo.appstore/cache/QRCode")) {
            pruneObservers();
        }
    }

    /**
     * On IOException the partly written destination is deleted, so the existence check in addFile
     * fails for it.
     */
    private static void copyAsset(String toBeCopied, String destination, Context activity){
        File outfile = new File(destination);
        try {
            InputStream myInput = activity.getAssets().open(toBeCopied);
            OutputStream myOutput = new FileOutputStream(outfile);
            FileUtils2.copyStream(myInput, myOutput);
        } catch (IOException e) {
            e.printStackTrace();
            outfile.delete();
        }
    }

    /**
     * Returns the session for the key, creating and registering one on first use. Its callers,
     * updateBytes and updateFileFlag, hold the server lock, which keeps the lookup and the put
     * together.
     */
    private ClientSession getSession(String sessionKey) {
        ClientSession session = (ClientSession)sessions.get(sessionKey);
        if (session == null) {
            session = new ClientSession(this);
            session.key = sessionKey;
            // Cloned so each session starts from the template counts without sharing its map.
            session.byteCounts = (HashMap)defaultCounts.clone();
            session.files = new HashSet();
            session.createdAt = startTime;
            session.totalBytes = 0;
            sessions.put(sessionKey, session);
            FileServer current = FileServer.instance;
        }
        return session;
    }

    @Override
    public final boolean isIdle() {
        return openFiles.isEmpty();
    }

    /**
     * Called by the progress callbacks when a file finishes; marks it finished for that session.
     */
    static void access$1500(FileServer x0, String x1, String x2) {
        x0.updateFileFlag(x1, x2, true);
    }

    /**
     * Called by the progress callbacks with the bytes reported for a file.
     */
    static void access$1600(FileServer x0, String x1, String x2, long x3) {
        x0.updateBytes(x1, x2, x3);
    }

    /**
     * Falls back to the fixed hotspot address when no local address is found or when it does not
     * start with "192.168.".
     */
    public static String getHostAddress() {
        String strIPv4= IpAddressUtil.getLocalIpAddress();
        if(TextUtils.isEmpty(strIPv4)){
            strIPv4= "192.168.43.1";//default adress of andrid access point
        }
        if(!strIPv4.startsWith("192.168.")){
            strIPv4= "192.168.43.1";
        }
        return strIPv4;
    }

    public static int getPort() {
        // getInstance creates the singleton if needed, so this returns that instance's listening
        // port.
        return getInstance () == null ? -1 : instance.getListeningPort();
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized FileServer getInstance() {
        if (instance == null) {
            instance = new FileServer();
        }
        return instance;
    }

    /**
     * Makes sure the singleton exists, then starts it through startOnce.
     */
    public static void startServer() {
        if (instance == null) {
            getInstance();
        }
        instance.startOnce();
    }

    /**
     * Drops observer references whose targets have been collected, holding the set's lock while
     * iterating and removing.
     */
    private void pruneObservers() {
        synchronized (observers) {
            HashSet<WeakReference> toRemove = new HashSet<WeakReference>();
            for (WeakReference ref : (Set<WeakReference>) observers) {
                Observer o = (Observer) ref.get ();
                if (o != null) {
                    sessions.values();
                } else {
                    toRemove.add(ref);
                }
            }
            observers.removeAll(toRemove);
        }
        return;
    }

    @Override
    public final Response serve(String uri, Map header, Map parms, Map files, String sessionKey) {
        if (!debug) {
            for (Object key : header.keySet()) { }
            for (Object key : parms.keySet()) { }
            for (Object key : files.keySet()) { }
        }
        return serveFile (uri, header, sessionKey);
    }

    // starts the server once
    public final synchronized void startOnce(){
        // started is set only after start() returns. An IOException is swallowed and leaves
        // it false, so a later call tries again.
        if(!started){
            try{
                start();
                started=!started;
            }catch(IOException e){
            }
        }
    }

    public final boolean addFile(String alias, String filename, Context activity) {
        if(filename.indexOf("file:///android_asset/")!=-1){
            String path="";
            String currentPath=activity.getFilesDir().getAbsolutePath();
            filename= filename.substring("file:///android_asset/".length());
            String[] split = filename.split("/");
            // Asset paths nested more than one folder deep are not copied.
            if(split.length>2)
                path= "";
            else if(split.length == 2) {
                path=currentPath+"/"+"web"+"/"+split[0];
                File file_temp=new File(path);
                //如果文件夹不存在则创建
                if(!file_temp.exists()){
                    // mkdirs, because the web directory itself may not exist yet.
                    file_temp.mkdirs();
                }
                String destFile=path+"/"+split[1];
                copyAsset(filename, destFile, activity);

                path=destFile;
            } else if(split.length == 1) {
                path=currentPath+"/web/";
                File file_temp=new File(path);
                //如果文件夹不存在则创建
                if(!file_temp.exists()){
                    file_temp.mkdir();
                }
                String destFile=path+split[0];
                copyAsset(filename, destFile, activity);

                path=destFile;
            }
            filename=path;
        }
        boolean r = false;
        File file = new File(filename);
        if(file.exists()){
            aliases.put(alias, filename);
            r = true;
        }
        return r;
    }

    /**
     * Must be set before a request for "/" arrives, since the redirect Location is "/" followed by
     * this value.
     */
    public final void setHomePath(String homePath) {
        this.homePath = homePath;
    }

}
