/*
 * Runs a TCP server that frames packets with a "SocketHead" header and UTF-8 text, keeps a list of
 * connected clients, and hands JSON messages addressed to this device's IP to a registered
 * SocketServerCallback. Callers call setSocketCallBack and then createServer(port), which builds
 * the server and registers its delegate, and then startServer, which resolves the local IP and
 * begins listening. Each connecting client is added to runningSocketServerClients and gets its own
 * delegate, which parses incoming text into SocketMessage and forwards it only when its toip
 * matches serverIp. closeSocketServer stops listening and drops the server, so the next
 * createServer builds a fresh one.
 */
package com.qihoo360.xysdk.socket;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.qihoo360.feichuan.util.GsonUtil;
import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.socket.callback.SocketServerCallback;
import com.qihoo360.xysdk.vendor.socket.SocketClient;
import com.qihoo360.xysdk.vendor.socket.helper.SocketClientDelegate;
import com.qihoo360.xysdk.vendor.socket.helper.SocketPacketHelper;
import com.qihoo360.xysdk.vendor.socket.helper.SocketResponsePacket;
import com.qihoo360.xysdk.vendor.socket.server.SocketServer;
import com.qihoo360.xysdk.vendor.socket.server.SocketServerClient;
import com.qihoo360.xysdk.vendor.socket.server.SocketServerDelegate;
import com.qihoo360.xysdk.vendor.socket.util.CharsetUtil;
import com.qihoo360.xysdk.vendor.socket.util.IPUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class SocketServerManager {

    private static final String TAG = "SocketServerManager";

    private static SocketServerManager instance;
    private SimpleDateFormat formatter = new SimpleDateFormat("", Locale.getDefault());
    private ArrayList<SocketServerClient> runningSocketServerClients;
    private SocketServer socketServer;
    private boolean isRunning = false;
    private int port;
    /**
     * Alias used inside the anonymous delegates to reach this manager's fields and methods.
     */
    final SocketServerManager self = this;
    private SocketServerCallback socketCallback;
    /**
     * Filled in by startServer; each incoming message's toip is compared with it before the
     * message is forwarded.
     */
    private String serverIp = "";

    private void __i__setupReadByLengthForReceiver(SocketServer socket) {
        socket.getSocketPacketHelper().setReadStrategy(SocketPacketHelper.ReadStrategy.AutoReadByLength);
        socket.getSocketPacketHelper().setReceivePacketLengthDataLength(4);
        socket.getSocketPacketHelper().setReceivePacketDataLengthConvertor(new SocketPacketHelper.ReceivePacketDataLengthConvertor() {

            // Decodes a 4-byte big-endian packet length
            @Override
            public int obtainReceivePacketDataLength(SocketPacketHelper helper, byte[] lengthData) {
                int dLength;
                dLength = (lengthData[0] & 0xFF) << 24;
                dLength += (lengthData[1] & 0xFF) << 16;
                dLength += (lengthData[2] & 0xFF) << 8;
                dLength += (lengthData[3] & 0xFF);
                return dLength;
            }

        });

        socket.getSocketPacketHelper().setReceiveHeaderData(CharsetUtil.stringToData("SocketClient:", "UTF-8"));

        socket.getSocketPacketHelper().setReceiveTrailerData(new byte[]{});

        socket.getSocketPacketHelper().setReceiveTimeout(20 * 1000);
        socket.getSocketPacketHelper().setReceiveTimeoutEnabled(true);
    }

    private void __i__setupReadByLengthForSender(SocketServer socket) {
        socket.getSocketPacketHelper().setSendPacketLengthDataConvertor(new SocketPacketHelper.SendPacketLengthDataConvertor() {

            // Encodes the packet length as 4 big-endian bytes
            @Override
            public byte[] obtainSendPacketLengthDataForPacketLength(SocketPacketHelper helper, int packetLength) {
                byte[] lengthData = new byte[4];
                lengthData[3] = (byte) (packetLength & 0xFF);
                lengthData[2] = (byte) ((packetLength >> 8) & 0xFF);
                lengthData[1] = (byte) ((packetLength >> 16) & 0xFF);
                lengthData[0] = (byte) ((packetLength >> 24) & 0xFF);

                return lengthData;
            }

        });

        socket.getSocketPacketHelper().setSendHeaderData(CharsetUtil.stringToData("SocketHead", "UTF-8"));

        socket.getSocketPacketHelper().setSendTrailerData(new byte[]{});

        socket.getSocketPacketHelper().setSendSegmentLength(1024);
        socket.getSocketPacketHelper().setSendSegmentEnabled(true);

        socket.getSocketPacketHelper().setSendTimeout(20 * 1000);
        socket.getSocketPacketHelper().setSendTimeoutEnabled(true);
    }

    private void __i__setupReadManuallyForReceiver(SocketServer socket) {
        socket.getSocketPacketHelper().setReadStrategy(SocketPacketHelper.ReadStrategy.Manually);
    }

    private void __i__setupReadManuallyForSender(SocketServer socket) {
        socket.getSocketPacketHelper().setSendSegmentLength(1024);
        socket.getSocketPacketHelper().setSendSegmentEnabled(true);

        socket.getSocketPacketHelper().setSendTimeout(20 * 1000);
        socket.getSocketPacketHelper().setSendTimeoutEnabled(true);
    }

    private void setupEncoding(SocketServer socket) {
        socket.setCharsetName("UTF-8");
    }

    /**
     * Receiver framing used by createSocketServer: each packet begins with the "SocketHead" header
     * and has an empty trailer, matching the header the sender side writes.
     */
    private void setupReadToTrailerForReceiver(SocketServer socket) {
        socket.getSocketPacketHelper().setReadStrategy(SocketPacketHelper.ReadStrategy.AutoReadToTrailer);


        socket.getSocketPacketHelper().setReceiveTrailerData(new byte[]{});
        socket.getSocketPacketHelper().setReceiveHeaderData(CharsetUtil.stringToData("SocketHead", "UTF-8"));


        socket.getSocketPacketHelper().setReceiveTimeout(20 * 1000);
        // The 20-second receive timeout is stored but switched off, so it has no effect unless
        // this flag is turned on.
        socket.getSocketPacketHelper().setReceiveTimeoutEnabled(false);
    }


    /**
     * Sender framing paired with the receiver above, using the same header so both directions
     * frame alike. With 1024-byte segments, a 2500-byte packet goes out as 1024, 1024 and 452
     * bytes. The send timeout is likewise set but disabled.
     */
    private void setupReadToTrailerForSender(SocketServer socket) {
        socket.getSocketPacketHelper().setSendTrailerData(new byte[]{});
        socket.getSocketPacketHelper().setSendHeaderData(CharsetUtil.stringToData("SocketHead", "UTF-8"));

        socket.getSocketPacketHelper().setSendSegmentLength(1024);
        socket.getSocketPacketHelper().setSendSegmentEnabled(true);

        socket.getSocketPacketHelper().setSendTimeout(20 * 1000);
        socket.getSocketPacketHelper().setSendTimeoutEnabled(false);
    }

    /**
     * Clears the running flag before stopping, and sets socketServer to null on both the normal
     * and the exception path, so a later createSocketServer always builds a new server. The client
     * list is left as it is.
     */
    public void closeSocketServer() {
        try {
            setRunning(false);
            if (socketServer != null) {
                socketServer.stopListen();
            }
            socketServer = null;
        } catch (Exception ignored) {
            ignored.printStackTrace();
            setRunning(false);
            socketServer = null;
        }

    }

    /**
     * Only stores the port and builds the server; listening starts in startServer, which reads
     * this port.
     */
    public void createServer(int port) {
        this.port = port;

        createSocketServer();
    }

    /**
     * Builds and configures the server only when none exists; repeat calls return the existing one
     * unchanged. If setup throws, the server is dropped and null is returned.
     */
    protected SocketServer createSocketServer() {
        Log.e(TAG, "createSocketServer " + socketServer);
        try {
            if (null == socketServer) {
                socketServer = new SocketServer();

                setupEncoding(socketServer);
                setupReadToTrailerForSender(socketServer);
                setupReadToTrailerForReceiver(socketServer);

                // The delegate calls socketCallback directly, so setSocketCallBack must run before
                // any client connects.
                socketServer.registerSocketServerDelegate(new SocketServerDelegate() {

                    @Override
                    public void onClientConnected(SocketServer server, SocketServerClient client) {
                        Log.d(TAG, "SocketServer: onClientConnected");

                        // Adds the client to the list and attaches the per-client delegate that
                        // parses its messages.
                        self.setServerListeningSocketServerClient(client);
                        socketCallback.onClientConnected(client.getAddress().getRemoteIP());
                    }

                    @Override
                    public void onClientDisconnected(SocketServer server, SocketServerClient client) {
                        Log.i(TAG, "SocketServer: onClientDisconnected");

                        // Removal also happens in the per-client onDisconnected; the contains
                        // check covers whichever of the two runs second.
                        if (self.runningSocketServerClients.contains(client)) {
                            self.runningSocketServerClients.remove(client);
                        }

                        self.setServerListeningSocketServerClient(null);
                    }

                    @Override
                    public void onServerBeginListen(SocketServer server, final int port) {
                        Log.d(TAG, "SocketServer: begin listen " + port);
                    }

                    @Override
                    public void onServerStopListen(SocketServer server, final int port) {
                        Log.d(TAG, "SocketServer: stop listen " + port);

                        // Clears the flag when listening stops, whether or not closeSocketServer
                        // started the stop.
                        isRunning = false;
                    }

                });

                // Set as soon as the server is built, before beginListenFromPort, so isRunning
                // means created rather than listening.
                isRunning = true;
            }
        } catch (Exception ignored) {
            isRunning = false;

            socketServer = null;
        }
        return socketServer;
    }

    /**
     * True from createSocketServer until a stop or close, not only while the socket is listening.
     */
    public boolean getIsRunning() {
        return isRunning;
    }

    /**
     * Returns the live list itself, which stays null until the first client connects.
     */
    public ArrayList<SocketServerClient> getRunningSocketServerClients() {
        return runningSocketServerClients;
    }


    public SocketServer getSocketServer() {
        return socketServer;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    /**
     * A null client returns at once with no effect. The list is created on first use. Each call
     * adds the client and registers one more delegate, so passing the same client twice lists it
     * twice, gives it two delegates, and each disconnect removes only one entry.
     */
    protected SocketServerManager setServerListeningSocketServerClient(SocketServerClient socketClient) {
        if (socketClient == null)
            return this;

        if (null == runningSocketServerClients) {
            runningSocketServerClients = new ArrayList<>();
        }

        runningSocketServerClients.add(socketClient);

        socketClient.registerSocketClientDelegate(new SocketClientDelegate() {

            @Override
            public void onConnected(SocketClient client) {
                Log.i(TAG, "SocketServerClient: onConnected");
            }

            @Override
            public void onDisconnected(SocketClient client) {
                Log.i(TAG, "SocketServerClient: onDisconnected");

                Log.e(TAG, "onDisconnected->" + client.getAddress().getRemoteIP() + "," + client.getAddress().getInetSocketAddress().getAddress().getHostAddress());

                // Reports the disconnect to the callback before the client is taken off the list.
                socketCallback.onClientDisConnected(client.getAddress().getRemoteIP());

                if (self.runningSocketServerClients.contains(client)) {
                    self.runningSocketServerClients.remove(client);
                }
            }

            @Override
            @SuppressLint("SimpleDateFormat")
            public void onResponse(SocketClient client, SocketResponsePacket responsePacket) {
                Log.i(TAG, "SocketServer: onResponse:  [" + responsePacket.getMessage() + "]");

                String rawMessage = responsePacket.getMessage();
                byte[] rawData = responsePacket.getData();

                // Non-empty text is handled as JSON; a packet with only raw bytes falls to the
                // second branch, which does nothing beyond reading its length.
                if (null != rawMessage && rawMessage.length() > 0) {
                    try {
                        // Maps the JSON onto SocketMessage, whose fromip and toip fields are the
                        // sender's and the target's addresses. If Gson yields null, for example
                        // for the literal text null, the field reads below throw and end in the
                        // catch.
                        SocketMessage msg = GsonUtil.getInstance().fromJson(rawMessage, SocketMessage.class);
                        Log.i(TAG, "SocketServer: SocketMessage:  clientIp:" + msg.fromip + " serverIp:" + msg.toip);
                        // Only forward messages addressed to this server
                        if (TextUtils.equals(msg.toip, serverIp)) {
                            // Passes on the original JSON string, not the parsed object, so the
                            // callback parses it again itself.
                            socketCallback.onRecvClientMessage(responsePacket.getMessage());
                        } else {
                            Log.e(TAG, "ERROR SocketServer: SocketMessage:  clientIp:" + msg.fromip + " serverIp:" + msg.toip);
                        }

                    } catch (Exception ignored) {
                        // Bad JSON is logged with its text and the message is dropped; nothing
                        // reaches the callback.
                        Log.e(TAG, rawMessage.toString(), ignored.fillInStackTrace());
                    }
                } else if (null != rawData) {
                    int dataLength = rawData.length;
                }
            }

        });

        return SocketServerManager.this;
    }

    public void setSocketCallBack(SocketServerCallback socketCallback) {
        this.socketCallback = socketCallback;
    }

    /**
     * Does nothing unless createServer has built a server. The local IP is resolved here, just
     * before listening, so toip checks only match once the server has started.
     */
    public void startServer() {
        if (getSocketServer() != null) {
            serverIp = IPUtil.getLocalIPAddress(true);
            socketServer.beginListenFromPort(port);
            Log.i(TAG, "beginListen port= " + port + "" + serverIp);
        }
    }


}
