/*
 * A public native ad loader that forwards every TorchNativeAdLoader call to a
 * DeferredNativeLoader. Callers can therefore load ads and set options before the core has
 * finished loading. It keeps no state of its own apart from that delegate.
 */
package com.ak.torch.shell.loader;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ak.torch.shell.base.TorchAdLoaderListener;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.shell.nati.TorchNativeAd;
import com.ak.torch.shell.nati.TorchNativeAdLoader;

import java.util.HashMap;
import java.util.HashSet;

public final class NativeLoaderWrapper extends TorchNativeAdLoader {
    /**
     * Created once in the constructor from the caller's listener and ad spaces, and never exposed.
     */
    private final DeferredNativeLoader<NativeLoaderWrapper> loader;

    public NativeLoaderWrapper(Context context, final TorchAdLoaderListener<TorchNativeAd> listener, TorchAdSpace[] adSpaces) {
        // Each wrapper gets its own delegate, so its settings and destroy affect only this loader.
        loader = new DeferredNativeLoader<NativeLoaderWrapper>(context, listener, adSpaces) {
        };
    }

    /**
     * 加载广告
     */
    @Override
    public void loadAds() {
        // Integer.MIN_VALUE with no spaces gives a plain load, so the real loader receives loadAds
        // with a null array.
        this.loader.loadAdsCount(Integer.MIN_VALUE);
    }

    /**
     * 加载广告
     */
    @Override
    public void loadAds(TorchAdSpace[] adSpaces) {
        // Follows the same Integer.MIN_VALUE path, so the real loader receives loadAds(adSpaces)
        // without a count.
        this.loader.loadAds(adSpaces);
    }

    /**
     * 加载多个广告
     */
    @Override
    public void loadAds(int adsCount) {
        this.loader.loadAdsCount(adsCount);
    }

    /**
     * 加载多个广告
     */
    @Override
    public void loadAds(int adsCount, TorchAdSpace[] adSpaces) {
        this.loader.loadAdsCountWithSpaces(adsCount, adSpaces);
    }

    /**
     * 插入扩展字段
     *
     * @param extras Hashmap<String, String>
     */
    @Override
    public void setExtras(HashMap<String, String> extras) {
        this.loader.setExtras(extras);

    }

    /**
     * 设置关键字
     *
     * @param keyWords HashSet<String>
     */
    @Override
    public void setKeyWords(HashSet<String> keyWords) {
        this.loader.setKeyWords(keyWords);
    }

    /**
     * 释放资源
     */
    @Override
    public void destroy() {
        // Marks the delegate destroyed and clears its stored settings; a real loader created after
        // this call is destroyed by the delegate before it loads anything.
        this.loader.destroy();
    }

    /**
     * 设置追投id
     *
     * @param recomTagIds HashSet<String>
     */
    @Override
    public void setRecomTagIds(HashSet<String> recomTagIds) {
        this.loader.setRecomTagIds(recomTagIds);
    }

    /**
     * 设置追投数据
     *
     * @param recomAppId   推荐id
     * @param recomAppName 推荐应用名
     */
    @Override
    public void setRecomApp(@NonNull String recomAppId, @Nullable String recomAppName) {
        this.loader.setRecomApp(recomAppId, recomAppName);
    }
}
