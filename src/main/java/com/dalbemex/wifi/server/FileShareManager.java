/*
 * Lazily created singleton that shares a file over a hotspot. init builds the AP manager, the
 * connector, a FileShareHandler and a FileServer. sendFile opens the AP and remembers the file,
 * startServing waits for the AP gateway IP and starts a ServeThread, and stopSharing shuts the
 * server down and closes the AP. Progress is posted as codes to FileShareHandler: 1 on send, 1030
 * when there is no IP or serving fails, 1031 after the server is removed, and 1028 when stopping
 * throws. init must run first, because every other call uses handler, server or wifiController.
 */
package com.dalbemex.wifi.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.wifi.WifiApManager;
import com.dalbemex.wifi.WifiConnector;
import com.dalbemex.wifi.hotspot.HotspotConstants;

import java.io.File;
import java.util.UUID;

public final class FileShareManager {
    private static FileShareManager instance;

    public static FileShareManager getInstance() {
        if (instance == null) {
            instance = new FileShareManager();
        }
        return instance;
    }

    private FileShareManager() {
        restoreWifi = true;
    }

    private Context context;
    private WifiApManager wifiHelper;
    private WifiConnector wifiController;
    FileShareHandler handler;
    Handler resultHandler;
    FileServer server;
    File outputFile;
    private boolean restoreWifi = true;
    protected Handler mainHandler;

    /**
     * Registers a file on the server under a random id.
     */
    static String addSharedFile(FileShareManager manager, String name, File file) {
        UUID uuid = UUID.randomUUID();
        // Each call draws a fresh random id, so the same file added twice is registered under two
        // ids; the return value is whatever FileServer.addFile gives back.
        return manager.server.addFile(name, uuid.toString(), file);
    }

    public final void init(Context c, Handler resultCb) {
        this.context = c.getApplicationContext();
        this.wifiHelper = new WifiApManager(this.context);
        this.wifiController = new WifiConnector(this.context);
        this.handler = new FileShareHandler(this, Looper.getMainLooper());
        this.resultHandler = resultCb;
        this.server = null;
        this.server = new FileServer("STANDALONE");
        mainHandler = new Handler(this.context.getMainLooper());
    }

    public final void stopSharing(Handler resultCb) {
        this.resultHandler = resultCb;
        try {
            FileShareHandler ih = this.handler;
            // shutdown runs only while the server is serving, but 1031 is sent either way.
            if (this.server.isServing())
                this.server.shutdown();
            // server removed
            this.handler.sendEmptyMessage(1031);
            if (this.restoreWifi) {
                // The AP is closed through the connector, with FileShareHandler receiving the
                // result.
                this.wifiController.disableAp(ih);
            }
        } catch (Exception e) {
            SDKLog.debug(Log.getStackTraceString(e));
            // An exception from shutdown or disableAp ends up here and is reported as 1028. If
            // shutdown throws, the 1031 message and the AP close are both skipped.
            this.handler.sendEmptyMessage(1028);
        }
    }

    public final void sendFile(String label, File file, boolean ssidHidden) {
        // The handler receives 1 before the AP is requested. outputFile is stored before openAp is
        // called.
        this.handler.sendEmptyMessage(1);
        this.outputFile = file;
        FileShareHandler ih = this.handler;
        this.wifiController.openAp(label, "", ssidHidden, ih);
    }

    public final void startServing() {
        // waitForWifiIp sleeps in a loop, so this call blocks the calling thread for up to about
        // HotspotConstants.timeoutMillis.
        String serverIp = waitForWifiIp();
        if (serverIp == null) {
            // no IP available
            this.handler.sendEmptyMessage(1030);
            return;
        }
        ServeThread sth = new ServeThread(this);
        sth.start();
    }

    static String waitForWifiIp() {
        int i = 0;
        String ip = null;
        // Polls every 500 ms, and the <= test adds one check. If timeoutMillis were 3000, checks
        // would run at i = 0, 500, … 3000, which is 7 checks, and each failed check still sleeps,
        // for 3.5 s in all.
        while (i <= HotspotConstants.timeoutMillis) {
            ip = WifiApManager.getApGatewayAddress();
            if (ip != null)
                break;
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                SDKLog.debug(Log.getStackTraceString(e));
            }
            i += 500;
        }

        // null means no gateway address appeared within the timeout.
        return ip;
    }

}
