/*
 * Describes a hotspot-based share circle and derives its SSID, and usually its shared key, from
 * the circle name, device id and icon.
 */
package com.qihoo360.xysdk.wifi.dao;

import com.qihoo360.xysdk.wifi.util.SSIDInfo;
import com.qihoo360.xysdk.wifi.util.WifiSSIDNameCodec;

/**
 * 创建AP的圈子.
 **/
public class ApShareCircleInfo extends ShareCircleInfo {

    private static final long serialVersionUID = -1870277710658071956L;

    public String SSID;
    public String BSSID;
    public String wSSID;

    public String androidId;
    public String userIcon;

    //是否是加密的wifi
    public boolean isEncodeWifi;
    public boolean isDirectWifi;
    //房客是否开启了5G的wifi功能
    public boolean is5GHzWifi;

    /**
     * Always replaced by the constructor's sharePwdType.
     */
    public int secretType = 19;

    public ApShareCircleInfo(String shareCirclName, int sharePwdType) {
        super(shareCirclName, SHARECIRCLE_TYPE_AP);

        secretType = sharePwdType;
    }

    public static ApShareCircleInfo createApShareCircleInfo(String shareCirclName, int pwdType/*公共 非公共*/, int isHttpShare) {
        ApShareCircleInfo scInfo = new ApShareCircleInfo(shareCirclName, pwdType);

        // The factory caps the circle at three clients, so isFull turns true once acceptedClients
        // reaches 3.
        scInfo.maxClients = 3;
        scInfo.sharecircleType = ShareCircleInfo.SHARECIRCLE_TYPE_AP;

        return scInfo;
    }

    //生产SSID 和pwd
    public String genSSIDAndShareKey() {

        //内容分别为：前缀、用户昵称、用户ID、用户头像
        SSIDInfo ssidInfo = new SSIDInfo();

        // The prefix depends only on isEncodeWifi and is replaced below when secretType is 20; the
        // next step regenerates shareKey from the circle name unless secretType is 17 or 20, which
        // keep the existing shareKey.
        if (isEncodeWifi) {
            ssidInfo.prefix = "e2T";
        } else {
            ssidInfo.prefix = "i2T";
        }

        //设置shkey
        if (secretType != 17 && secretType != 20) {
            //根据圈子名生成共享密钥
            shareKey = WifiSSIDNameCodec.getInstance().generateSharedKey(shareCircleName);
        }

        // androidId becomes the uuid; with secretType 20 its first character replaces the prefix
        // below, so it must then be non-null and non-empty or substring throws.
        ssidInfo.userName = shareCircleName;
        ssidInfo.uuid = androidId;
        ssidInfo.icon = userIcon;

        //如果需要走类直连wifi的方式进行切换.
        if (secretType == 20) {
            //切换到直连WiFi,前缀改为ID的第一位
            ssidInfo.prefix = ssidInfo.uuid.substring(0, 1);
            SSID = WifiSSIDNameCodec.getInstance().encodeDirectName(ssidInfo);
        } else {
            SSID = WifiSSIDNameCodec.getInstance().encodeWifiApName(ssidInfo);
        }

        // The result is also kept in the SSID field, so callers can read it later without encoding
        // it again.
        return SSID;
    }

}
