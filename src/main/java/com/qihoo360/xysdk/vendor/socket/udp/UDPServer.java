package com.qihoo360.xysdk.vendor.socket.udp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.User;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

/**
 * Listens on the discovery port (see UDPClient) while its life flag is set and hands "Search" and
 * "Connect" messages to the callback on the main thread.
 */
public class UDPServer implements Runnable {
    private static final String TAG = "UDPServer";
    private volatile boolean life;
    private UDPServerCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface UDPServerCallback {
        void onSearchedUser(User user);

        void onConnecctOneWifiServer(String fromIp, String serverIp, String userIcon, String userName);
    }

    public void setLife(boolean life) {
        this.life = life;
    }

    public void setUdpServerCallback(UDPServerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        DatagramSocket socket = null;
        Gson gson = new Gson();
        try {
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(UDPClient.port()));
            socket.setSoTimeout(500);
            byte[] buf = new byte[8192];
            while (life) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                String text = new String(packet.getData(), 0, packet.getLength(), "UTF-8");
                final UDPClient.UDPObj obj;
                try {
                    obj = gson.fromJson(text, UDPClient.UDPObj.class);
                } catch (Exception e) {
                    continue;
                }
                if (obj == null || obj.cmd == null || callback == null) {
                    continue;
                }
                if ("Search".equals(obj.cmd)) {
                    final User user;
                    try {
                        user = gson.fromJson(obj.data, User.class);
                    } catch (Exception e) {
                        continue;
                    }
                    // 广播也回到本机: 自己的搜索消息不算找到的手机
                    if (user != null && !TextUtils.equals(user.imei, UserCenter.getInstance().getSelf().imei)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSearchedUser(user);
                                }
                            }
                        });
                    }
                } else if ("Connect".equals(obj.cmd)) {
                    final UDPClient.UDPConnectData data;
                    try {
                        data = gson.fromJson(obj.data, UDPClient.UDPConnectData.class);
                    } catch (Exception e) {
                        continue;
                    }
                    if (data != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onConnecctOneWifiServer(data.fromIp, data.toIp, data.userIcon, data.userName);
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "udp server stopped", e);
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }
}
