// Stand-in for the Reaper ad SDK's ad position record (an ad SDK internal): one position as the ad platform configures it.
package com.norrinix.config;

import android.text.TextUtils;

public class ReaperAdvPos {
    public String adv_pos_id;
    public String adv_type;
    public String adv_cache_enable;
    public String new_protect_day;
    /** How many ads one request of this position asks for. */
    public String cmn;

    /** The configured count, 1 when it is missing or no number. */
    public int getCmn() {
        if (!TextUtils.isEmpty(cmn)) {
            try {
                return Integer.parseInt(cmn);
            } catch (NumberFormatException ignored) {
            }
        }
        return 1;
    }
}
