/*
 * Process-wide holder of connection settings (the server role, the Wi-Fi Direct flag and the
 * connection mode), read and written through the getInstance singleton.
 */
package com.qihoo360.feichuan.engine;

import com.qihoo360.xysdk.wifi.direct.DirectUtils;

public class SettingCenter {
    private static SettingCenter instance = new SettingCenter();

    /**
     * The instance is created when the class loads, so the null check only matters if the field is
     * ever cleared.
     */
    public static SettingCenter getInstance() {
        if (instance == null) {
            instance = new SettingCenter();
        }
        return instance;
    }
    /**
     * These mode values are public but not final. setConMode accepts any int, not only these
     * three.
     */
    public static int CON_MODE_AP = 0x11;
    public static int CON_MODE_DIRECT = 0x12;
    public static int CON_MODE_WLAN = 0x13;

    private int conMode;
    private boolean isServer = false;
    private boolean isDirect = false;

    public void setIsServer(boolean isServer) {
        this.isServer = isServer;
    }

    public boolean getIsServer() {
        return isServer;
    }

    /**
     * Also passes the flag to DirectUtils, so the local field and the library switch change
     * together.
     */
    public void setWifiDirect(boolean status) {
        isDirect = status;
        DirectUtils.setDirectSwitch(status);
    }

    public boolean getIsDirect() {
        return isDirect;
    }

    public void setConMode(int mode) {
        this.conMode = mode;
    }
    public int getConmode() {
        return conMode;
    }
}
