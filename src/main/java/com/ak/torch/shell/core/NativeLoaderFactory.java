/*
 * Wraps the core's bridge object and exposes typed entry points. Each method invokes the core with
 * an action code and an AdLoaderBridge whose createAd wraps the returned bridge data in the
 * shell's ad classes. Native loading returns a loader handle; splash loading only starts a load
 * and reports through the listener.
 */
package com.ak.torch.shell.core;

import android.content.Context;

import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.common.bridge.BridgeObjectProxy;
import com.ak.torch.shell.base.AdLoaderBridge;
import com.ak.torch.shell.base.TorchAdLoaderListener;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.shell.nati.TorchNativeAd;
import com.ak.torch.shell.nati.TorchNativeAdLoader;
import com.ak.torch.shell.splash.TorchNativeSplashAd;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Controller
 */
public class NativeLoaderFactory extends BridgeObjectProxy {
    public NativeLoaderFactory(BridgeObject obj) {
        super(obj);
    }

    /**
     * 创建Loader
     *
     * @param context  context
     * @param listener 所有事件监听
     * @param spaces   广告位
     * @return TorchNativeAdLoader
     */
    public final TorchNativeAdLoader createNativeLoader(Context context, final TorchAdLoaderListener<TorchNativeAd> listener, ArrayList<JSONObject> spaces) {
        // The core's return value is cast to BridgeObject and wrapped in a TorchNativeAdLoader;
        // each ad delivered later becomes an anonymous TorchNativeAd built from its bridge data.
        BridgeObject loader = (BridgeObject) invoke(71003, context, new AdLoaderBridge<TorchNativeAd>(listener) {
            @Override
            protected TorchNativeAd createAd(final BridgeObject data) {
                return new TorchNativeAd(data) {

                };
            }
        }, spaces);
        return new TorchNativeAdLoader(loader);
    }

    /**
     * 直接加载 开屏
     *
     * @param context  context
     * @param space    广告位
     * @param listener listener
     */
    public final void loadSplashAd(Context context, TorchAdSpace space, int timeOut, long fetchDelay, long maxTimeOut, final TorchAdLoaderListener<TorchNativeSplashAd> listener) {
        // space must be non-null because its JSON is read here; the three timeout values pass to
        // the core unchanged.
        invoke(71008, context, space.getAdSpaceJSON(), timeOut, fetchDelay, maxTimeOut, new AdLoaderBridge<TorchNativeSplashAd>(listener) {
            @Override
            protected TorchNativeSplashAd createAd(final BridgeObject data) {
                return new TorchNativeSplashAd(data) {

                };
            }

        });
    }
}
