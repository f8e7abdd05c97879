package com.qihoo360.xysdk.vendor.socket.udp;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends one JSON message (a UDPObj) as a UDP broadcast to the discovery port. The address and port
 * are read from the system properties xysdk.udp.host (default 255.255.255.255) and xysdk.udp.port
 * (default 22362), so a run on one machine can use 127.0.0.1.
 */
public class UDPClient {
    private static final String TAG = "UDPClient";
    private String msg;

    /** A message on the discovery port: cmd "Search" carries a User, "Connect" a UDPConnectData. */
    public class UDPObj {
        public String cmd;
        public String data;
    }

    /** Asks the phone at toIp to connect to the group of the phone at fromIp. */
    public class UDPConnectData {
        public String fromIp;
        public String toIp;
        public String userIcon;
        public String userName;
    }

    static String host() {
        return System.getProperty("xysdk.udp.host", "255.255.255.255");
    }

    static int port() {
        return Integer.getInteger("xysdk.udp.port", 22362);
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /** Sends the message off the calling thread. */
    public void send() {
        final String text = msg;
        if (text == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramSocket socket = null;
                try {
                    byte[] data = text.getBytes("UTF-8");
                    socket = new DatagramSocket();
                    socket.setBroadcast(true);
                    socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host()), port()));
                } catch (Exception e) {
                    Log.e(TAG, "send failed", e);
                } finally {
                    if (socket != null) {
                        socket.close();
                    }
                }
            }
        }, "UDPClient").start();
    }
}
