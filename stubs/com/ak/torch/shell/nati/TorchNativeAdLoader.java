// Stand-in for the Torch ad SDK's native-ad loader (an ad network): the core's loader, whose ads can't be had; a load before the core comes, or without one, is dropped.
package com.ak.torch.shell.nati;

import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.shell.base.TorchAdSpace;

import java.util.HashMap;
import java.util.HashSet;

public class TorchNativeAdLoader {

    /** The stand-in's own action code for a load sent to the core's loader. */
    static final int ACTION_LOAD = 1;

    private final BridgeObject core;
    private HashMap<String, String> extras;
    private HashSet<String> keyWords;
    private HashSet<String> recomTagIds;
    private String recomAppId;
    private String recomAppName;
    private boolean destroyed;

    protected TorchNativeAdLoader() {
        this(null);
    }

    public TorchNativeAdLoader(BridgeObject core) {
        this.core = core;
    }

    public void loadAds() {
        loadAds(Integer.MIN_VALUE, null);
    }

    public void loadAds(TorchAdSpace[] adSpaces) {
        loadAds(Integer.MIN_VALUE, adSpaces);
    }

    public void loadAds(int adsCount) {
        loadAds(adsCount, null);
    }

    public void loadAds(int adsCount, TorchAdSpace[] adSpaces) {
        if (core != null && !destroyed) {
            core.invoke(ACTION_LOAD, adsCount, adSpaces, extras, keyWords, recomTagIds, recomAppId, recomAppName);
        }
    }

    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    public void setKeyWords(HashSet<String> keyWords) {
        this.keyWords = keyWords;
    }

    public void setRecomTagIds(HashSet<String> recomTagIds) {
        this.recomTagIds = recomTagIds;
    }

    public void setRecomApp(String recomAppId, String recomAppName) {
        this.recomAppId = recomAppId;
        this.recomAppName = recomAppName;
    }

    public void destroy() {
        destroyed = true;
    }
}
