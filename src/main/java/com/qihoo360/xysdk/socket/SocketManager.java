/*
 * Single shared entry point for a device acting either as a socket server or as a socket client.
 * As server it runs two SocketServerManager instances, one on the default port 22360 and one for
 * any other port, and every send, close and status call walks the clients of both. As client it
 * delegates to the local client of the SocketClientManager singleton. The static iamServer flag,
 * set by createServer and cleared by connectServer, picks which path each later call takes.
 */
package com.qihoo360.xysdk.socket;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.socket.callback.SocketClientCallback;
import com.qihoo360.xysdk.socket.callback.SocketServerCallback;
import com.qihoo360.xysdk.vendor.socket.SocketClient;
import com.qihoo360.xysdk.vendor.socket.server.SocketServerClient;
import com.qihoo360.xysdk.wifi.services.ApTaskProcessor;

import java.util.ArrayList;

public class SocketManager {
    private static final String TAG = "SocketManager";
    private static SocketManager instance = null;
    /**
     * Role flag that selects the server or client path in the send, close and status methods;
     * createServer sets it and connectServer clears it.
     */
    private static boolean iamServer = false;
    /**
     * Serves the default port, while mNewSocketMan serves any other valid port chosen in
     * createServer.
     */
    SocketServerManager mSocketMan = new SocketServerManager();
    SocketServerManager mNewSocketMan = new SocketServerManager();
    private static int defaultPort = 22360;

    /**
     * Synchronized so that concurrent first calls cannot create two managers.
     */
    public static synchronized SocketManager getInstance() {

        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }


    public void createServer(int port, SocketServerCallback callback, byte[] ip) {
        // Ports at or below 1024, or at 65535 and above, fall back to 22360. For example, 80
        // becomes 22360 and goes to mSocketMan, while 8080 is kept and goes to mNewSocketMan.
        if(port<=1024 || port>=65535){
            port = defaultPort;
        }
        if(port==defaultPort){
            mSocketMan.createServer(port);
            mSocketMan.startServer();
            mSocketMan.setSocketCallBack(callback);

        }else{
            mNewSocketMan.createServer(port);
            mNewSocketMan.startServer();
            mNewSocketMan.setSocketCallBack(callback);

        }

        iamServer = true;
    }

    public boolean getIAmServer(){
        return iamServer;
    }
    public void connectServer(String ip, int port, int timeout, SocketClientCallback callback, byte[] ig) {
        Log.i(TAG,"connectServer "+ip+" "+port);
        // Uses the same port fallback as createServer, so port 0 connects to 22360.
        if(port<=1024 || port>=65535){
            port = defaultPort;
        }
        if (TextUtils.isEmpty(ip)) {

            Log.e(TAG, "connect ip is null");
        }
        SocketClient client = SocketClientManager.getInstance().getLocalSocketClient();
        // An already connected local client is disconnected before a fresh one is created and
        // connected.
        if (client!=null&&client.getRunningSocket().isConnected()) {
            SocketClientManager.getInstance().getLocalSocketClient().disconnect();
        }
        SocketClientManager.getInstance().setSocketCallBack(callback);
        SocketClientManager.getInstance().createLocalSocketClient();
        iamServer=false;

        SocketClientManager.getInstance().connect(ip, port, timeout);
    }

    public boolean isRemoteClose(){
        // Starts as true, so a server with no clients in either manager, or any caught exception,
        // reports closed.
        boolean closed = true;

        try{
            if(iamServer){
                // Only the first connected client of each server is checked
                ArrayList<SocketServerClient> clients = mSocketMan.getRunningSocketServerClients();
                if (clients == null || clients.size() <= 0) {
                } else {
                    for (SocketServerClient client : clients) {
                        return client.isRemoteClose();
                    }
                }
                clients = mNewSocketMan.getRunningSocketServerClients();
                if (clients == null || clients.size() <= 0) {
                } else {
                    for (SocketServerClient client : clients) {
                        return client.isRemoteClose();
                    }
                }

            }else{
                // As client there is one connection, so its state is the whole answer.
                closed = SocketClientManager.getInstance().getLocalSocketClient().isRemoteClose();

            }

        }catch(Exception e){

        }

        return closed;
    }

    public void sendMessage(SocketMessage message) {
        // Serialized to JSON with Gson, and that same string goes to whichever peer is chosen
        // below.
        Gson gson = new Gson();
        String msg = gson.toJson(message);
        Log.i("sendMessage",msg+"[iamServer]"+iamServer);

        if (iamServer) {
            ArrayList<SocketServerClient> clients = mSocketMan.getRunningSocketServerClients();
            if (clients == null || clients.size() <= 0) {
            } else {
                for (SocketServerClient client : clients) {
                    // Matches the client's remote host address text against toip. Only the first
                    // match in each manager gets the message, so at most two clients receive it.
                    String clientip = client.getAddress().getInetSocketAddress().getAddress().getHostAddress();
                    if(clientip.equals(message.toip)) {
                        client.sendString(msg, iamServer);
                        break;
                    }
                }
            }
            clients = mNewSocketMan.getRunningSocketServerClients();
            if (clients == null || clients.size() <= 0) {
            } else {
                for (SocketServerClient client : clients) {
                    String clientip = client.getAddress().getInetSocketAddress().getAddress().getHostAddress();
                    if(clientip.equals(message.toip)) {
                        client.sendString(msg, iamServer);
                        break;
                    }
                }
            }
        } else {
            // As client there is a single connection, so toip is not consulted.
            SocketClientManager.getInstance().getLocalSocketClient().sendString(msg, iamServer);
        }
    }

    public void sendMessageToOtherClients(SocketMessage message,String myip) {
        Gson gson = new Gson();
        String msg = gson.toJson(message);
        // Sends to every client of both managers whose host address differs from myip. sendString
        // is always passed true here, whatever iamServer holds.
        ArrayList<SocketServerClient> clients = mSocketMan.getRunningSocketServerClients();
        if (clients != null) {
            for (SocketServerClient client : clients) {
                String clientip = client.getAddress().getInetSocketAddress().getAddress().getHostAddress();
                if(!clientip.equals(myip)) {
                    client.sendString(msg, true);
                }
            }
        }
        clients = mNewSocketMan.getRunningSocketServerClients();
        if (clients != null) {
            for (SocketServerClient client : clients) {
                String clientip = client.getAddress().getInetSocketAddress().getAddress().getHostAddress();
                if(!clientip.equals(myip)) {
                    client.sendString(msg, true);
                }
            }
        }
    }

    public void sendMessageAllClients(SocketMessage message) {
        Gson gson = new Gson();
        String msg = gson.toJson(message);
        // Works like sendMessageToOtherClients but with no address filter.
        ArrayList<SocketServerClient> clients = mSocketMan.getRunningSocketServerClients();
        if (clients != null) {
            for (SocketServerClient client : clients) {
                client.sendString(msg, true);
            }
        }
        clients = mNewSocketMan.getRunningSocketServerClients();
        if (clients != null) {
            for (SocketServerClient client : clients) {
                client.sendString(msg, true);
            }
        }
    }


    public void stopServer() {
        // Does nothing when acting as client, so a connection made via connectServer stays up.
        if (iamServer) {
            mSocketMan.closeSocketServer();
            mNewSocketMan.closeSocketServer();
        }

    }

    public synchronized void closeall(){
        Log.i("xxxx","closeall");
        // Clears the processor's static mNeedCheckClose flag before any disconnect happens.
        ApTaskProcessor.mNeedCheckClose = false;

        if(iamServer) {
            ArrayList<SocketServerClient> clients = mSocketMan.getRunningSocketServerClients();
            if (clients != null) {
                // Each client of a manager is disconnected, then startServer is called on that
                // manager again, so the server role is kept while all peers are dropped.
                for(int i=0;i<clients.size();i++){
                    clients.get(i).disconnect();

                }
            }

            iamServer = true;
            mSocketMan.startServer();
            clients = mNewSocketMan.getRunningSocketServerClients();
            if (clients != null) {
                for(int i=0;i<clients.size();i++){
                    clients.get(i).disconnect();

                }
            }

            mNewSocketMan.startServer();
        }else{
            // As client, closeall only drops the local connection.
            stopClient();
        }
    }

    public void stopClient() {
        // Any Throwable is swallowed, so a failed or absent disconnect never reaches the caller.
        try {
            SocketClientManager.getInstance().getLocalSocketClient().disconnect();
        } catch (Throwable e) {
        }
    }

    public void closeClient(String ip) {
        ArrayList<SocketServerClient> clients = mSocketMan.getRunningSocketServerClients();
        if (clients != null) {
            for (SocketServerClient client : clients) {
                // Compares getHostString, not the resolved getHostAddress used by the send
                // methods. Only the first match in each manager is disconnected.
                if(client.getAddress().getInetSocketAddress().getHostString().equals(ip)) {
                    client.disconnect();
                    break;
                }
            }
        }
        clients = mNewSocketMan.getRunningSocketServerClients();
        if (clients != null) {
            for (SocketServerClient client : clients) {
                if(client.getAddress().getInetSocketAddress().getHostString().equals(ip)) {
                    client.disconnect();
                    break;
                }
            }
        }
    }

}
