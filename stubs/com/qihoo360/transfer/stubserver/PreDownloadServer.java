// Stand-in for the CMS server of the pre-download list: answers the list from a data file and serves the APKs it names, on loopback.
package com.qihoo360.transfer.stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * POST {@link #LIST_PATH} returns the data file as it is (JSON {"data":[{"fileId", "fileName",
 * "fileS3Path", "fileImageS3Path", "fileIntroduction", "fileSize", "filePackageName",
 * "fileRemark"}, ...]}); in it "${base}" stands for this server's base URL. GET /apk/&lt;name&gt;
 * returns the file of that name beside the data file. Point the app at it with the system property
 * "transfer.predownload.host" = {@link #getHost()}.
 */
public class PreDownloadServer extends LoopbackHttpServer {

    public static final String LIST_PATH = "/cms/file/getFileListByTempletName.action";

    private final File dataFile;

    public PreDownloadServer(File dataFile) {
        this.dataFile = dataFile;
    }

    /** Base URL with the trailing slash the app's host setting carries. */
    public String getHost() {
        return getBaseUrl() + "/";
    }

    @Override
    protected Response handle(Request request) throws IOException {
        if ("POST".equals(request.method) && LIST_PATH.equals(request.path())) {
            String text = new String(Files.readAllBytes(dataFile.toPath()), "UTF-8");
            return new Response(200, "application/json", text.replace("${base}", getBaseUrl()).getBytes("UTF-8"));
        }
        if ("GET".equals(request.method) && request.path().startsWith("/apk/")) {
            File apk = new File(dataFile.getParentFile(), request.path().substring("/apk/".length()));
            if (apk.isFile() && apk.getParentFile().equals(dataFile.getParentFile())) {
                return new Response(200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
            }
        }
        return new Response(404, "text/plain", new byte[0]);
    }
}
