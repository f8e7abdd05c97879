// Stand-in for the Torch ad SDK core's splash ad (an ad network): the core can't be had, so no such ad is ever loaded.
package com.ak.torch.core.ad;

import org.json.JSONObject;

public abstract class TorchNativeSplashAd {
    public abstract String getKey();

    public abstract int getActionType();

    public abstract JSONObject getContent();

    public abstract JSONObject getAPPInfo();
}
