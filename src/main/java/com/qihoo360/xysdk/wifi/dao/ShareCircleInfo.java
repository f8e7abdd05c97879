/*
 * Serializable base record for a share circle: its name, type, shared key and client counts.
 */
package com.qihoo360.xysdk.wifi.dao;

import java.io.Serializable;

public class ShareCircleInfo implements Serializable {

    private static final long serialVersionUID = -1325741244145005017L;
    public static final int SHARECIRCLE_TYPE_AP = 16;
    public static final int SHARECIRCLE_TYPE_P2P = 17;
    public static final int SHARECIRCLE_TYPE_WIFI = 18;
    public String shareCircleName; //圈子名称，也是 房主的nick_name
    public int acceptedClients; //accept房客的数量
    public int maxClients; //圈子最大的房客数
    public String shareKey; //共享密钥
    public int sharecircleType = SHARECIRCLE_TYPE_AP; //圈子的类型，P2P/AP/Wifi

    public ShareCircleInfo(String circleName, int circleType) {
        this.shareCircleName = circleName;
        this.sharecircleType = circleType;
        this.acceptedClients = 0;
        this.maxClients = 0;
    }

    /**
     * After the constructor maxClients is 0, so a circle counts as full until a caller raises the
     * limit; with maxClients 3 it is full at 3 accepted clients.
     */
    public boolean isFull() {
        return acceptedClients >= maxClients;
    }

}
