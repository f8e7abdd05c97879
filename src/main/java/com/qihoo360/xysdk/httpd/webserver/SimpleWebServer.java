package com.qihoo360.xysdk.httpd.webserver;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.xysdk.httpd.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网页分享用的文件服务器：在分享本应用（FastTransferApplication.getShareSelfState()）时，任何地址都返回本应用的安装包
 * （assets/wifi/360hj.apk 存在时用它，否则用本应用自己的 APK）；否则按根目录提供文件和目录列表。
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
        if (app != null && app.getShareSelfState()) {
            response = serveSelfApk(app);
        } else {
            response = serveRoot(uri, headers, session);
        }
        if (cors != null && response != null) {
            response.addHeader("Access-Control-Allow-Origin", cors);
        }
        return response;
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
        if (uri == null || uri.contains("../")) {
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
