package com.dalbemex.wifi.server;

/**
 * Makes the response for one parsed request.
 */
interface ResponseFactory {
    Response create(HttpSession session);
}
