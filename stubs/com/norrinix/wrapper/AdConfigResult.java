// Stand-in for the Reaper ad SDK's config update outcome (an ad SDK internal).
package com.norrinix.wrapper;

public class AdConfigResult {
    public final boolean success;
    public final String reason;

    public AdConfigResult(boolean success, String reason) {
        this.success = success;
        this.reason = reason;
    }
}
