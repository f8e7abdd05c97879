// Stand-in for the update server: answers the update check from a version file and serves the APK, on loopback.
package com.qihoo360.transfer.stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * GET {@link #VERSION_PATH} returns the version file as it is (the JSON the update check reads:
 * update, versionCode, versionName, appSize, apkUrl, md5, ...); in it the text "${base}" stands
 * for this server's base URL, so apkUrl can name {@link #APK_PATH}. GET {@link #APK_PATH} returns
 * the APK's bytes. Point the app at it with the system property "transfer.update.url" =
 * {@link #getVersionUrl()}.
 */
public class UpdateServer extends LoopbackHttpServer {

    public static final String VERSION_PATH = "/transferup.xml";
    public static final String APK_PATH = "/apk/transfer.apk";

    private final File versionFile;
    private final File apkFile;

    public UpdateServer(File versionFile, File apkFile) {
        this.versionFile = versionFile;
        this.apkFile = apkFile;
    }

    public String getVersionUrl() {
        return getBaseUrl() + VERSION_PATH;
    }

    public String getApkUrl() {
        return getBaseUrl() + APK_PATH;
    }

    @Override
    protected Response handle(Request request) throws IOException {
        if (!"GET".equals(request.method) && !"HEAD".equals(request.method)) {
            return new Response(405, "text/plain", new byte[0]);
        }
        if (VERSION_PATH.equals(request.path())) {
            String text = new String(Files.readAllBytes(versionFile.toPath()), "UTF-8");
            return new Response(200, "application/json", text.replace("${base}", getBaseUrl()).getBytes("UTF-8"));
        }
        if (APK_PATH.equals(request.path()) && apkFile.isFile()) {
            return new Response(200, "application/vnd.android.package-archive", Files.readAllBytes(apkFile.toPath()));
        }
        return new Response(404, "text/plain", new byte[0]);
    }
}
