/*
 * Serializable description of a sharing group: its name, an int type that defaults to
 * SHARECIRCLE_TYPE_AP, and counts of accepted and maximum clients, both starting at zero.
 */
package com.dalbemex.nearfield.dao;

import java.io.Serializable;

public class ShareCircleInfo implements Serializable{
    public static final int SHARECIRCLE_TYPE_AP = 16;
    public static final int SHARECIRCLE_TYPE_P2P = 17;
    public static final int SHARECIRCLE_TYPE_WIFI = 18;

    private static final long serialVersionUID = -1325741244145005017L;
    public String shareCircleName;                            //分享群名称
    public int sharecircleType = SHARECIRCLE_TYPE_AP;    //分享群类型

    public int acceptedClients;
    public int maxClients;

    public ShareCircleInfo(String name, int  sharetype) {
        this.shareCircleName = name;
        this.sharecircleType = sharetype;
        acceptedClients = 0;
        maxClients = 0;
    }

    /**
     * With both counts at their initial 0 the circle reports full, so maxClients must be raised
     * before any client fits. For example, maxClients 4 and acceptedClients 3 gives false.
     */
    public boolean isFull(){
        return acceptedClients >= maxClients;
    }
}
