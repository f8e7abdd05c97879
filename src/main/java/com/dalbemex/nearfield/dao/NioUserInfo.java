/*
 * Serializable record of a peer device: numeric ID, account, nick name, head image index, IP,
 * listening port and version. Equality covers only ID, account, nick name and head image index.
 * hashCode comes from the ID, so equal objects hash alike.
 */
package com.dalbemex.nearfield.dao;

import java.io.Serializable;

public class NioUserInfo implements Serializable {
    private static final long serialVersionUID = -3785090917168325357L;
    public long uni_id = 0;                        //设备ID
    public String account;                            //账户名
    public String nickName;                            //用户名
    public int headImageIndex;
    public String ip;                            //IP地址
    public int listenPort;                            //监听端口
    public String version;                            //版本号

    /**
     * The copy is field by field, and every field is a primitive or an immutable String, so the
     * copy and the original share no mutable state.
     */
    public NioUserInfo copyOf() {
        NioUserInfo nioUserInfo = new NioUserInfo();
        nioUserInfo.uni_id = this.uni_id;
        nioUserInfo.account = this.account;
        nioUserInfo.nickName = this.nickName;
        nioUserInfo.headImageIndex = this.headImageIndex;
        nioUserInfo.ip = this.ip;
        nioUserInfo.listenPort = this.listenPort;
        nioUserInfo.version = this.version;
        return nioUserInfo;
    }

    public boolean equals(Object obj) {
        NioUserInfo info = (NioUserInfo) obj;
        if (info != null) {
            if (info.uni_id == uni_id && (info.account == null ? account == null : info.account.equals(account))
                    && (info.nickName == null ? nickName == null : info.nickName.equals(nickName))
                    && info.headImageIndex == headImageIndex) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        // The cast keeps only the low 32 bits of the long. IDs that differ only in their high bits
        // collide in hashing but still compare unequal.
        return (int) uni_id;
    }
}
