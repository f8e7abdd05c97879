package com.dalbemex.wifi.server;

/**
 * One daemon thread per connection.
 */
final class DefaultConnectionRunner implements ConnectionRunner {
    private long requestCount;

    @Override
    public void execute(Runnable handler) {
        requestCount++;
        Thread t = new Thread(handler);
        t.setDaemon(true);
        t.setName("NanoHttpd Request Processor (#" + requestCount + ")");
        t.start();
    }
}
