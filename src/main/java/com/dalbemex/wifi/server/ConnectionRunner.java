package com.dalbemex.wifi.server;

/**
 * Runs the handler of one accepted connection.
 */
interface ConnectionRunner {
    void execute(Runnable handler);
}
