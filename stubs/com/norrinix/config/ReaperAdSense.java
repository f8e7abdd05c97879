// Stand-in for the Reaper ad SDK's ad source record (an ad SDK internal): one ad network and its own position for an ad position.
package com.norrinix.config;

import android.text.TextUtils;

public class ReaperAdSense {
    public String ads_name;
    public String ads_posid;
    /** The app's id at this network. */
    public String ads_appid;
    /** How many ads this network is asked for. */
    public String adn;

    /** The configured count, 1 when it is missing or no number. */
    public int getAdn() {
        if (!TextUtils.isEmpty(adn)) {
            try {
                return Integer.parseInt(adn);
            } catch (NumberFormatException ignored) {
            }
        }
        return 1;
    }
}
