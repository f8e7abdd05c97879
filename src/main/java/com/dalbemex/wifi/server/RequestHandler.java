package com.dalbemex.wifi.server;

import java.util.Map;

/**
 * A server that answers requests itself: HttpServer hands it every request, with the client's
 * address as the session key.
 */
public interface RequestHandler {
    Response serve(String uri, Map header, Map parms, Map files, String sessionKey);

    /** True while no download is pending. */
    boolean isIdle();
}
