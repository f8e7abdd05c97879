package com.qihoo360.xysdk.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.qihoo360.xysdk.socket.callback.SocketClientCallback;
import com.qihoo360.xysdk.socket.callback.SocketServerCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The app's socket server (SocketServerManager) and the client (SocketClientManager) talk over
 * loopback: "SocketHead", a 4-byte big-endian length, the JSON message.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SocketFramingTest {

    private static final int PORT = 22370;

    private final List<String> serverGot = new ArrayList<>();
    private final List<String> clientGot = new ArrayList<>();
    private final List<String> connected = new ArrayList<>();
    private final List<String> disconnected = new ArrayList<>();
    private SocketServerManager server;

    @Before
    public void setUp() {
        System.setProperty("transfer.local.ip", "127.0.0.1");
        server = new SocketServerManager();
        server.setSocketCallBack(new SocketServerCallback() {
            @Override
            public void onClientConnected(String host) {
                connected.add(host);
            }

            @Override
            public void onClientDisConnected(String host) {
                disconnected.add(host);
            }

            @Override
            public void onRecvClientMessage(String message) {
                serverGot.add(message);
            }
        });
        server.createServer(PORT);
        server.startServer();
    }

    @After
    public void tearDown() {
        server.closeSocketServer();
        System.clearProperty("transfer.local.ip");
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private static String message(String toip, String cmd, String data) {
        SocketMessage msg = new SocketMessage();
        msg.toip = toip;
        msg.fromip = "127.0.0.1";
        msg.cmd = cmd;
        msg.data = data;
        return new Gson().toJson(msg);
    }

    @Test
    public void clientAndServerExchangeMessagesBothWays() throws Exception {
        SocketClientManager client = SocketClientManager.getInstance();
        client.setSocketCallBack(new SocketClientCallback() {
            @Override
            public void onConnectedServer() {
                connected.add("client");
            }

            @Override
            public void onDisConnectedServer() {
                disconnected.add("client");
            }

            @Override
            public void onRecvServerMessage(String message) {
                clientGot.add(message);
            }
        });
        client.createLocalSocketClient();
        client.connect("127.0.0.1", PORT, 5000);
        await(() -> connected.contains("client") && connected.contains("127.0.0.1"));

        // longer than one 1024-byte segment, with non-ASCII text
        StringBuilder big = new StringBuilder();
        for (int i = 0; i < 600; i++) {
            big.append("联系人");
        }
        client.getLocalSocketClient().sendString(message("127.0.0.1", "JION", "a"), false);
        client.getLocalSocketClient().sendString(message("127.0.0.1", "FILE_LIST", big.toString()), false);
        await(() -> serverGot.size() == 2);
        assertEquals("JION", new Gson().fromJson(serverGot.get(0), SocketMessage.class).cmd);
        assertEquals(big.toString(), new Gson().fromJson(serverGot.get(1), SocketMessage.class).data);

        server.getRunningSocketServerClients().get(0).sendString(message("127.0.0.1", "JION_ADD", "b"), true);
        await(() -> clientGot.size() == 1);
        assertEquals("JION_ADD", new Gson().fromJson(clientGot.get(0), SocketMessage.class).cmd);

        client.getLocalSocketClient().disconnect();
        await(() -> disconnected.contains("127.0.0.1"));
        assertTrue(server.getRunningSocketServerClients().isEmpty());
    }

    @Test
    public void serverDropsMessagesForAnotherAddressAndBadHeaders() throws Exception {
        Socket raw = new Socket("127.0.0.1", PORT);
        DataOutputStream out = new DataOutputStream(raw.getOutputStream());
        byte[] other = message("192.168.43.9", "JION", "x").getBytes(StandardCharsets.UTF_8);
        byte[] mine = message("127.0.0.1", "HEART", "y").getBytes(StandardCharsets.UTF_8);
        out.write("SocketHead".getBytes(StandardCharsets.UTF_8));
        out.writeInt(other.length);
        out.write(other);
        out.write("SocketHead".getBytes(StandardCharsets.UTF_8));
        out.writeInt(mine.length);
        out.write(mine);
        out.flush();
        await(() -> serverGot.size() == 1);
        assertEquals("HEART", new Gson().fromJson(serverGot.get(0), SocketMessage.class).cmd);

        // a packet without the header ends the connection (sent in one write: the server may close
        // the socket as soon as it has read the bad header)
        java.io.ByteArrayOutputStream bad = new java.io.ByteArrayOutputStream();
        DataOutputStream badOut = new DataOutputStream(bad);
        badOut.write("Nonsense!!".getBytes(StandardCharsets.UTF_8));
        badOut.writeInt(2);
        badOut.write("{}".getBytes(StandardCharsets.UTF_8));
        out.write(bad.toByteArray());
        out.flush();
        await(() -> disconnected.size() == 1);
        InputStream in = raw.getInputStream();
        raw.setSoTimeout(5000);
        assertEquals(-1, in.read());
        raw.close();
        assertEquals(1, serverGot.size());
    }
}
