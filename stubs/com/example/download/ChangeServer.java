// Stand-in for the download host's app-recommendation service (api.download.example), answering on loopback from a data folder.
package com.example.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves what ChangeSdk asks the download host for:
 * GET /cms/app/list.action (the recommended-app list, the file apps.json of the data folder),
 * GET /cms/file/download.action?filePath=... (a file of the data folder, by its last path part),
 * GET any other path (an icon or file of the data folder), POST /cms/stat/report.action (kept in
 * reports()).
 */
public class ChangeServer extends NanoHTTPD {
    private final File dataDir;
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    public ChangeServer(File dataDir) {
        super("127.0.0.1", 0);
        this.dataDir = dataDir;
    }

    /** Base address for the system property transfer.change.host. */
    public String host() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    public List<String> reports() {
        return reports;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        try {
            if (Method.POST.equals(session.getMethod()) && uri.equals("/cms/stat/report.action")) {
                Map<String, String> body = new java.util.HashMap<String, String>();
                session.parseBody(body);
                reports.add(body.get("postData"));
                return newFixedLengthResponse(Response.Status.OK, "application/json", "{\"errno\":0}");
            }
            File file;
            if (uri.equals("/cms/app/list.action")) {
                file = new File(dataDir, "apps.json");
            } else if (uri.equals("/cms/file/download.action")) {
                String path = session.getParms().get("filePath");
                file = new File(dataDir, path == null ? "" : new File(path).getName());
            } else {
                file = new File(dataDir, new File(uri).getName());
            }
            if (!file.isFile()) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
            }
            String mime = file.getName().endsWith(".json") ? "application/json" : "application/octet-stream";
            return newFixedLengthResponse(Response.Status.OK, mime, new FileInputStream(file), file.length());
        } catch (IOException | ResponseException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
        }
    }
}
