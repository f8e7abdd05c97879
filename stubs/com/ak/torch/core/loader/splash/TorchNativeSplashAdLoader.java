// Stand-in for the Torch ad SDK core's splash-ad loader (an ad network): the core can't be had, so every load answers "no ad".
package com.ak.torch.core.loader.splash;

import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.loader.nati.TorchNativeAdLoader;

public class TorchNativeSplashAdLoader {
    private final TorchAdLoaderListener<?> listener;
    private int loadType;
    private long maxWaitTime;

    public TorchNativeSplashAdLoader(TorchAdLoaderListener<?> listener) {
        this.listener = listener;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public void setMaxWaitTime(long maxWaitTime) {
        this.maxWaitTime = maxWaitTime;
    }

    public void loadAds() {
        if (listener != null) {
            listener.onAdLoadFailed(TorchNativeAdLoader.NO_AD, "no ad");
        }
    }
}
