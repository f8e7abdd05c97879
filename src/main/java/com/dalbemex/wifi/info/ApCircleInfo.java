/*
 * Share-circle record for a hotspot, built with share circle type 16 and a circle type that
 * defaults to 19. refreshNames derives the password and shortName from the circle name.
 */
package com.dalbemex.wifi.info;

import com.dalbemex.common.crypto.AppKeyEncoder;
import com.dalbemex.nearfield.dao.ShareCircleInfo;
import com.dalbemex.nearfield.util.GlobalData;
import com.dalbemex.wifi.hotspot.SsidUtil;

public final class ApCircleInfo extends ShareCircleInfo {
    public String password;
    public String label;
    public String shortName;
    public int circleType = 19;

    public ApCircleInfo(String shareCircleName, int type) {
        super(shareCircleName, 16);
        circleType = type;
    }

    /**
     * Sets maxClients to 3 on the new object and sets sharecircleType to 16 again.
     */
    public static ApCircleInfo create(String label) {
        ApCircleInfo info = new ApCircleInfo(label, 19);
        info.maxClients = 3;
        info.sharecircleType = 16;
        return info;
    }

    /**
     * password is the encoded app key, the circle name and the phone type joined in that order; a
     * null encoder result becomes the text "null" through String.valueOf. GlobalData.appInfo must
     * be set before this is called.
     */
    public final void refreshNames() {
        String shortSsid = shareCircleName;
        String strSeed = AppKeyEncoder.encode(GlobalData.appInfo.appKey);

        StringBuilder seed = new StringBuilder(String.valueOf(strSeed));
        seed.append(shortSsid);
        seed.append(GlobalData.appInfo.phoneType);
        password = seed.toString();
        shortName = SsidUtil.generatePassword(shareCircleName);
    }

}
