package com.qihoo360.xysdk.httpd.webserver;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.xysdk.httpd.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Web share server: a phone without the app opens http://ip:port in its browser. While "share
 * self" is set it gets a page with the app's APK (the bundled assets/wifi/360hj.apk when the asset
 * is chosen, else this app's own package); otherwise it browses and downloads the files under the
 * root folders. Plugins registered by mime type may serve matching files.
 */
public class SimpleWebServer extends NanoHTTPD {

    private static final String SELF_APK_NAME = "transfer.apk";

    private static final Map<String, WebServerPlugin> mimeTypeHandlers = new HashMap<String, WebServerPlugin>();

    private static final List<String> INDEX_FILE_NAMES = new ArrayList<String>(Arrays.asList("index.html", "index.htm"));

    private final boolean quiet;

    private final String cors;

    private final List<File> rootDirs;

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
                int dot = filename.lastIndexOf('.');
                if (dot >= 0) {
                    INDEX_FILE_NAMES.add(filename);
                }
            }
        }
        mimeTypeHandlers.put(mimeType, plugin);
        plugin.initialize(commandLineOptions);
    }

    /**
     * Starts the listener; daemon is accepted for the callers' sake (the listener thread is
     * always a daemon).
     */
    public void start(int timeout, boolean daemon) throws IOException {
        start(timeout);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        if (!quiet) {
            System.out.println(session.getMethod() + " '" + uri + "' ");
        }
        Response response;
        if (FastTransferApplication.getInstance() != null && FastTransferApplication.getInstance().getShareSelfState()) {
            response = serveSelf(uri);
        } else {
            response = serveFiles(uri, session);
        }
        if (cors != null && response != null) {
            response.addHeader("Access-Control-Allow-Origin", cors);
        }
        return response;
    }

    private Response serveSelf(String uri) {
        if (uri.toLowerCase().endsWith(".apk")) {
            FastTransferApplication app = FastTransferApplication.getInstance();
            String path = app.getAssetFile() ? app.getAssetApkPath() : app.getApplicationInfo().sourceDir;
            File apk = path == null ? null : new File(path);
            if (apk == null || !apk.isFile()) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Error 404, file not found.");
            }
            return serveFile(apk, "application/vnd.android.package-archive");
        }
        String page = "<html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "</head><body><h3><a href=\"/" + SELF_APK_NAME + "\">" + SELF_APK_NAME + "</a></h3></body></html>";
        return newFixedLengthResponse(Response.Status.OK, MIME_HTML + "; charset=UTF-8", page);
    }

    private Response serveFiles(String uri, IHTTPSession session) {
        if (uri.contains("../")) {
            return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "FORBIDDEN: Won't serve ../ for security reasons.");
        }
        for (File root : rootDirs) {
            File f = new File(root, uri);
            if (!f.exists()) {
                continue;
            }
            if (f.isDirectory()) {
                if (!uri.endsWith("/")) {
                    Response redirect = newFixedLengthResponse(Response.Status.REDIRECT, MIME_HTML, "");
                    redirect.addHeader("Location", uri + "/");
                    return redirect;
                }
                for (String index : INDEX_FILE_NAMES) {
                    File indexFile = new File(f, index);
                    if (indexFile.isFile()) {
                        return serveByPlugin(uri + index, indexFile, session);
                    }
                }
                return newFixedLengthResponse(Response.Status.OK, MIME_HTML + "; charset=UTF-8", listDirectory(uri, f));
            }
            return serveByPlugin(uri, f, session);
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Error 404, file not found.");
    }

    private Response serveByPlugin(String uri, File file, IHTTPSession session) {
        String mime = getMimeTypeForFile(uri);
        WebServerPlugin plugin = mime == null ? null : mimeTypeHandlers.get(mime);
        if (plugin != null && plugin.canServeUri(uri, file.getParentFile())) {
            return plugin.serveFile(uri, session.getHeaders(), session, file, mime);
        }
        return serveFile(file, mime == null ? "application/octet-stream" : mime);
    }

    private Response serveFile(File file, String mime) {
        try {
            Response res = newFixedLengthResponse(Response.Status.OK, mime, new FileInputStream(file), file.length());
            res.addHeader("Content-Length", String.valueOf(file.length()));
            return res;
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "FORBIDDEN: Reading file failed.");
        }
    }

    private String listDirectory(String uri, File dir) {
        StringBuilder msg = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>" + uri + "</title></head><body><h1>" + uri + "</h1>");
        if (uri.length() > 1) {
            String up = uri.substring(0, uri.length() - 1);
            int slash = up.lastIndexOf('/');
            msg.append("<p><a href=\"").append(slash >= 0 ? up.substring(0, slash + 1) : "/").append("\">..</a></p>");
        }
        String[] names = dir.list();
        if (names != null) {
            Arrays.sort(names);
            msg.append("<ul>");
            for (String name : names) {
                File f = new File(dir, name);
                String shown = f.isDirectory() ? name + "/" : name;
                msg.append("<li><a href=\"").append(encodeUri(uri + shown)).append("\">").append(shown).append("</a>");
                if (f.isFile()) {
                    msg.append(" &nbsp;(").append(f.length()).append(" bytes)");
                }
                msg.append("</li>");
            }
            msg.append("</ul>");
        }
        msg.append("</body></html>");
        return msg.toString();
    }

    private String encodeUri(String uri) {
        String[] parts = uri.split("/", -1);
        for (int i = 0; i < parts.length; i++) {
            try {
                parts[i] = URLEncoder.encode(parts[i], "UTF-8").replace("+", "%20");
            } catch (UnsupportedEncodingException ignored) {
                // keep the part as it is
            }
        }
        return String.join("/", parts);
    }
}
