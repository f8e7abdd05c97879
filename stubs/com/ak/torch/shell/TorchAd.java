// Stand-in for the Torch ad SDK's entry (an ad network): its core can't be had, so its loaders answer "no ad".
package com.ak.torch.shell;

import android.content.Context;

import com.ak.torch.base.listener.OnAdProxyUrlListener;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.loader.nati.TorchNativeAdLoader;
import com.ak.torch.core.loader.splash.TorchNativeSplashAdLoader;
import com.ak.torch.shell.base.TorchAdSpace;

public class TorchAd {
    private static String appKey;
    private static OnAdProxyUrlListener proxyUrlListener;

    public static void initSdk(Context context, String key, boolean debug, boolean test) {
        appKey = key;
    }

    public static void setOnAdProxyUrlListener(OnAdProxyUrlListener listener) {
        proxyUrlListener = listener;
    }

    public static TorchNativeAdLoader getNativeAdLoader(Context context, TorchAdLoaderListener<?> listener,
                                                        TorchAdSpace adSpace) {
        return new TorchNativeAdLoader(listener);
    }

    public static TorchNativeSplashAdLoader getNativeSplashAd(Context context, TorchAdSpace adSpace,
                                                              TorchAdLoaderListener<?> listener) {
        return new TorchNativeSplashAdLoader(listener);
    }
}
