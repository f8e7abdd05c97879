package com.qihoo360.transfer.newphone;

import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiP2pManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Stand-in for the Wi-Fi Direct radio in tests (Robolectric forms no group): the device name the
 * app sets is kept, and createGroup forms a group named after it, owned by this phone at
 * 127.0.0.1, then reports this device as connected the way the system broadcasts it.
 */
@Implements(WifiP2pManager.class)
public class ShadowWifiDirectRadio extends ShadowWifiP2pManager {

    private static String deviceName = "Android";

    @Implementation
    protected void setDeviceName(WifiP2pManager.Channel channel, String name, WifiP2pManager.ActionListener listener) {
        deviceName = name;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Implementation
    @Override
    protected void createGroup(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        WifiP2pDevice owner = new WifiP2pDevice();
        owner.deviceName = deviceName;
        owner.deviceAddress = "02:00:00:00:00:01";
        owner.status = WifiP2pDevice.CONNECTED;
        WifiP2pGroup group = new WifiP2pGroup();
        group.setNetworkName("DIRECT-ab-" + deviceName);
        group.setPassphrase("12345678");
        group.setIsGroupOwner(true);
        group.setOwner(owner);
        group.setNetworkId(7);
        setGroupInfo(channel, group);
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.isGroupOwner = true;
        try {
            info.groupOwnerAddress = InetAddress.getByName("127.0.0.1");
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
        setConnectionInfo(channel, info);
        if (listener != null) {
            listener.onSuccess();
        }
        Intent changed = new Intent(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        changed.putExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, owner);
        RuntimeEnvironment.getApplication().sendBroadcast(changed);
    }
}
