// Stand-in for the analytics (QDAS) report server: receives the stat agent's /pstat/plog.php uploads on loopback and keeps them.
package com.qihoo360.transfer.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answers POST /pstat/plog.php with 200 and keeps each body (the agent's cached data as JSON). Point
 * the app at it with the system property "qhstat.report.host" = {@link #getHostAndPort()}.
 */
public class StatReportServer extends LoopbackHttpServer {

    private final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());

    @Override
    protected Response handle(Request request) {
        if ("POST".equals(request.method) && "/pstat/plog.php".equals(request.path())) {
            uploads.add(new String(request.body, StandardCharsets.UTF_8));
            return new Response(200, "text/plain", new byte[0]);
        }
        return new Response(404, "text/plain", new byte[0]);
    }

    /** The bodies received so far, oldest first. */
    public List<String> getUploads() {
        synchronized (uploads) {
            return new ArrayList<String>(uploads);
        }
    }
}
