// Stand-in for the feedback server: receives the multipart feedback uploads on loopback and keeps them.
package com.qihoo360.transfer.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Answers POST .../feedback?method=report with 200 and keeps each upload. Point the app at it
 * with the system property "transfer.feedback.host" = {@link #getHostAndPort()}.
 */
public class FeedbackServer extends LoopbackHttpServer {

    /** One received upload: the query string and the whole multipart body as text. */
    public static final class Upload {
        public final String query;
        public final String body;

        Upload(String query, String body) {
            this.query = query;
            this.body = body;
        }
    }

    private final List<Upload> uploads = Collections.synchronizedList(new ArrayList<Upload>());

    @Override
    protected Response handle(Request request) {
        if ("POST".equals(request.method) && request.path().endsWith("/feedback")
                && request.query().contains("method=report")) {
            synchronized (uploads) {
                uploads.add(new Upload(request.query(), new String(request.body, StandardCharsets.UTF_8)));
                uploads.notifyAll();
            }
            return new Response(200, "application/json", "{\"errno\":0}".getBytes(StandardCharsets.UTF_8));
        }
        return new Response(404, "text/plain", new byte[0]);
    }

    public List<Upload> getUploads() {
        synchronized (uploads) {
            return new ArrayList<Upload>(uploads);
        }
    }

    /** Waits up to the timeout for at least one upload. */
    public Upload awaitUpload(long timeout, TimeUnit unit) throws InterruptedException {
        long end = System.currentTimeMillis() + unit.toMillis(timeout);
        synchronized (uploads) {
            while (uploads.isEmpty()) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                uploads.wait(left);
            }
            return uploads.get(0);
        }
    }
}
