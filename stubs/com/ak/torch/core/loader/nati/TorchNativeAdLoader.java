// Stand-in for the Torch ad SDK core's native-ad loader (an ad network): the core can't be had, so every load answers "no ad".
package com.ak.torch.core.loader.nati;

import com.ak.torch.base.listener.TorchAdLoaderListener;

import java.util.HashSet;

public class TorchNativeAdLoader {
    /** The stand-in's own code for "no ad". */
    public static final int NO_AD = 204;

    private final TorchAdLoaderListener<?> listener;
    private HashSet<String> keyWords;
    private HashSet<String> recomTagIds;
    private String recomAppName;
    private String recomAppPackage;

    public TorchNativeAdLoader(TorchAdLoaderListener<?> listener) {
        this.listener = listener;
    }

    public void setKeyWords(HashSet<String> keyWords) {
        this.keyWords = keyWords;
    }

    public void setRecomTagIds(HashSet<String> recomTagIds) {
        this.recomTagIds = recomTagIds;
    }

    public void setRecomApp(String appName, String packageName) {
        this.recomAppName = appName;
        this.recomAppPackage = packageName;
    }

    public void loadAds() {
        if (listener != null) {
            listener.onAdLoadFailed(NO_AD, "no ad");
        }
    }
}
