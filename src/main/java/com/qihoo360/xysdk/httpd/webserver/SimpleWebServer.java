package com.qihoo360.xysdk.httpd.webserver;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.xysdk.httpd.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网页分享用的文件服务器：在分享本应用（FastTransferApplication.getShareSelfState()）时，任何地址都返回本应用的安装包
 * （assets/wifi/360hj.apk 存在时用它，否则用本应用自己的 APK）；否则按根目录提供文件和目录列表。
 * 设置了 mWebFileInfoMap（换机的网页分享）时，首页列出 mToSend 中按类型分组的分享文件，/download/fileId 下载其中一个。
 */
public class SimpleWebServer extends NanoHTTPD {

    private static final String MIME_APK = "application/vnd.android.package-archive";

    private static final List<String> INDEX_FILE_NAMES = new ArrayList<String>();

    private static final Map<String, WebServerPlugin> mimeTypeHandlers = new HashMap<String, WebServerPlugin>();

    static {
        INDEX_FILE_NAMES.add("index.html");
        INDEX_FILE_NAMES.add("index.htm");
    }

    private final List<File> rootDirs;

    private final boolean quiet;

    private final String cors;

    /** 网页分享的地址与端口（二维码上的 http://IP:PORT） */
    public String IP;

    public int PORT;

    /** 按类型分组的分享文件 */
    public Map<?, List<WebFileInfo>> mToSend;

    /** fileId 到分享文件 */
    public Map<String, WebFileInfo> mWebFileInfoMap;

    public SimpleWebServer(String host, int port, List<File> wwwroots, boolean quiet, String cors) {
        super(host, port);
        this.quiet = quiet;
        this.cors = cors;
        this.rootDirs = new ArrayList<File>(wwwroots);
    }

    public static void registerPluginForMimeType(String[] indexFiles, String mimeType, WebServerPlugin plugin,
            Map<String, String> commandLineOptions) {
        if (mimeType == null || plugin == null) {
            return;
        }
        if (indexFiles != null) {
            for (String filename : indexFiles) {
                INDEX_FILE_NAMES.add(filename);
            }
        }
        mimeTypeHandlers.put(mimeType, plugin);
        plugin.initialize(commandLineOptions);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        Map<String, String> headers = session.getHeaders();
        if (!quiet) {
            System.out.println(session.getMethod() + " '" + uri + "' ");
        }
        Response response;
        FastTransferApplication app = FastTransferApplication.getInstance();
        if (mWebFileInfoMap != null && uri != null && ("/".equals(uri) || uri.startsWith(DOWNLOAD_PREFIX))) {
            response = serveSharedFiles(app, uri);
        } else if (app != null && app.getShareSelfState()) {
            response = serveSelfApk(app);
        } else {
            response = serveRoot(uri, headers, session);
        }
        if (cors != null && response != null) {
            response.addHeader("Access-Control-Allow-Origin", cors);
        }
        return response;
    }

    private static final String DOWNLOAD_PREFIX = "/download/";

    /** 网页分享：首页为分享文件列表，/download/fileId 为文件本身 */
    private Response serveSharedFiles(Context context, String uri) {
        if ("/".equals(uri)) {
            StringBuilder msg = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>文件分享</title></head><body>");
            if (mToSend != null) {
                for (Map.Entry<?, List<WebFileInfo>> entry : mToSend.entrySet()) {
                    msg.append("<h3>").append(entry.getKey()).append("</h3><ul>");
                    for (WebFileInfo info : entry.getValue()) {
                        msg.append("<li><a href=\"").append(DOWNLOAD_PREFIX).append(info.fileId).append("\">")
                                .append(escapeHtml(info.fileName)).append("</a> ").append(info.fileSize).append("</li>");
                    }
                    msg.append("</ul>");
                }
            }
            return newFixedLengthResponse(Response.Status.OK, MIME_HTML + "; charset=utf-8", msg.append("</body></html>").toString());
        }
        WebFileInfo info = mWebFileInfoMap.get(uri.substring(DOWNLOAD_PREFIX.length()));
        if (info == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Error 404, file not found.");
        }
        try {
            InputStream in;
            long length;
            if (info.fileProviderUri != null) {
                in = context.getContentResolver().openInputStream(info.fileProviderUri);
                length = info.size;
            } else {
                File file = new File(info.filePath);
                in = new FileInputStream(file);
                length = file.length();
            }
            if (in == null) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Error 404, file not found.");
            }
            Response res = newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(info.fileName), in, length);
            res.addHeader("Content-Disposition", "attachment; filename=\"" + info.fileName + "\"");
            return res;
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "Error 403, reading file failed.");
        }
    }

    private static String escapeHtml(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** 本应用的安装包 */
    private Response serveSelfApk(Context context) {
        String path = "";
        if (FastTransferApplication.getInstance().getAssetFile()) {
            path = FastTransferApplication.getInstance().getAssetApkPath();
        }
        if (TextUtils.isEmpty(path)) {
            path = context.getApplicationInfo().sourceDir;
        }
        File apk = path == null ? null : new File(path);
        if (apk == null || !apk.isFile()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Error 404, file not found.");
        }
        try {
            Response res = newFixedLengthResponse(Response.Status.OK, MIME_APK, new FileInputStream(apk), apk.length());
            res.addHeader("Content-Disposition", "attachment; filename=\"" + context.getPackageName() + ".apk\"");
            return res;
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "Error 500, " + e.getMessage());
        }
    }

    private Response serveRoot(String uri, Map<String, String> headers, IHTTPSession session) {
        if (uri == null || uri.contains("../") || uri.endsWith("/..") || "..".equals(uri)) {
            return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "Error 403, won't serve ../ for security reasons.");
        }
        for (File root : rootDirs) {
            File f = new File(root, uri);
            if (f.isDirectory()) {
                for (String index : INDEX_FILE_NAMES) {
                    File indexFile = new File(f, index);
                    if (indexFile.isFile()) {
                        return serveFile(uri, headers, session, indexFile);
                    }
                }
                return newFixedLengthResponse(Response.Status.OK, MIME_HTML, listDirectory(uri, f));
            }
            if (f.isFile()) {
                return serveFile(uri, headers, session, f);
            }
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Error 404, file not found.");
    }

    private Response serveFile(String uri, Map<String, String> headers, IHTTPSession session, File file) {
        String mimeType = getMimeTypeForFile(file.getName());
        WebServerPlugin plugin = mimeTypeHandlers.get(mimeType);
        if (plugin != null && plugin.canServeUri(uri, file.getParentFile())) {
            return plugin.serveFile(uri, headers, session, file, mimeType);
        }
        try {
            return newFixedLengthResponse(Response.Status.OK, mimeType, new FileInputStream(file), file.length());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "Error 403, reading file failed.");
        }
    }

    private String listDirectory(String uri, File dir) {
        StringBuilder msg = new StringBuilder("<html><body><h1>").append(uri).append("</h1><ul>");
        String[] names = dir.list();
        List<String> list = new ArrayList<String>();
        if (names != null) {
            Collections.addAll(list, names);
        }
        Collections.sort(list);
        String base = uri.endsWith("/") ? uri : uri + "/";
        for (String name : list) {
            File child = new File(dir, name);
            String link = base + name + (child.isDirectory() ? "/" : "");
            msg.append("<li><a href=\"").append(link).append("\">").append(name).append("</a></li>");
        }
        return msg.append("</ul></body></html>").toString();
    }
}
