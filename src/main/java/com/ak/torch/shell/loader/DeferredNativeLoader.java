/*
 * Stands in for a native ad loader until the core is available. Before the real loader exists,
 * setter values are stored, and each load runs on a background task. That task initializes the
 * core, creates the loader from the constructor's ad spaces, replays the stored settings and then
 * loads. Once loader is set, calls go straight to it. Failures at any step reach the listener's
 * onAdLoadFailed on the main thread with code 0.
 */
package com.ak.torch.shell.loader;

import android.content.Context;

import com.ak.threadpool.DefaultExecutorManager;
import com.ak.threadpool.kernel.PriorityRunnable;
import com.ak.torch.common.task.TaskManager;
import com.ak.torch.shell.base.TorchAdLoaderListener;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.shell.base.TorchUtils;
import com.ak.torch.shell.core.CoreLoader;
import com.ak.torch.shell.core.NativeLoaderFactory;
import com.ak.torch.shell.nati.TorchNativeAd;
import com.ak.torch.shell.nati.TorchNativeAdLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * 原生模板Loader
 */

public class DeferredNativeLoader<T extends TorchNativeAdLoader> {
    Context context;
    TorchAdSpace[] adSpaces;
    /**
     * Null until a background task creates it; that write happens under the instance lock also
     * taken by destroy.
     */
    T loader;
    /**
     * Set by destroy and read by the background task, both to skip loading and to destroy a loader
     * created afterward.
     */
    boolean destroyed = false;
    HashMap<String, String> extras;//扩展参数
    HashSet<String> keyWords;//关键字
    HashSet<String> recomTagIds;//追投id
    TorchAdLoaderListener<? extends TorchNativeAd> listener;
    String recomAppId;
    String recomAppName;


    public DeferredNativeLoader(Context context, final TorchAdLoaderListener<? extends TorchNativeAd> listener, TorchAdSpace[] adSpaces) {
        this.context = context;
        this.listener = listener;
        this.adSpaces = adSpaces;
    }

    /**
     * 加载广告
     */
    public final void loadAds(TorchAdSpace[] adSpaces) {
        // Integer.MIN_VALUE stands for no count and selects the loadAds overload that takes no
        // count.
        loadAdsCountWithSpaces(Integer.MIN_VALUE, adSpaces);
    }

    /**
     * 加载多个广告
     */
    public final void loadAdsCount(final int adsCount) {
        loadAdsCountWithSpaces(adsCount, null);
    }

    /**
     * 加载多个广告
     */
    public final void loadAdsCountWithSpaces(final int adsCount, final TorchAdSpace[] spaces) {
        if (loader != null) {
            if (adsCount == Integer.MIN_VALUE) {
                loader.loadAds(spaces);
            } else {
                loader.loadAds(adsCount, spaces);
            }
        } else {
            // Each call made while loader is still null submits its own task. The synchronized
            // check below lets only the first task create the loader; every task then applies the
            // stored settings and performs its own load.
            TaskManager.getInstance().execute(new PriorityRunnable("load_ads_proxy", 99) {
                @Override
                public void run() {
                    try {
                        // Blocks this worker thread until the core has loaded; if loading fails,
                        // the exception lands in the catch below.
                        NativeLoaderFactory factory = CoreLoader.getInstance().init(context);
                        if (factory != null) {
                            // The loader is always created from the constructor's adSpaces; the
                            // spaces argument only goes to the load call.
                            ArrayList<JSONObject> res = TorchUtils.toJsonList(adSpaces);
                            if (res != null && res.size() > 0) {
                                synchronized (DeferredNativeLoader.this) {
                                    if (loader == null) {
                                        loader = (T) factory.createNativeLoader(context, (TorchAdLoaderListener<TorchNativeAd>) listener, res);
                                        // destroy may have run while the core was loading, so a
                                        // loader created after that is destroyed at once.
                                        if (loader != null && destroyed) {
                                            loader.destroy();
                                        }
                                    }
                                }
                                if (loader != null) {
                                    if (!destroyed) {
                                        // Stored settings are applied before the load so that
                                        // values set earlier reach the real loader.
                                        loader.setExtras(extras);
                                        loader.setKeyWords(keyWords);
                                        loader.setRecomTagIds(recomTagIds);
                                        loader.setRecomApp(recomAppId, recomAppName);
                                        if (adsCount == Integer.MIN_VALUE) {
                                            loader.loadAds(spaces);
                                        } else {
                                            loader.loadAds(adsCount, spaces);
                                        }
                                    }
                                } else {
                                    // A null loader from the factory is reported as a failure, and
                                    // no load takes place.
                                    DefaultExecutorManager.getInstance().forMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listener != null) {
                                                listener.onAdLoadFailed(0, "内核Loader创建失败");
                                            }
                                        }
                                    });
                                }
                            } else {
                                // An adSpaces array that is null, empty or all nulls yields no
                                // JSON and is reported here.
                                DefaultExecutorManager.getInstance().forMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onAdLoadFailed(0, "AdSpace 数组为空");
                                        }
                                    }
                                });
                            }
                        } else {
                            DefaultExecutorManager.getInstance().forMain(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onAdLoadFailed(0, "未与内核建立连接");
                                    }
                                }
                            });
                        }
                    } catch (Throwable e) {
                        // Any throwable from core init or loader creation is reported with the
                        // same message as a null factory.
                        DefaultExecutorManager.getInstance().forMain(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onAdLoadFailed(0, "未与内核建立连接");
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 插入扩展字段
     *
     * @param extras Hashmap<String, String>
     */
    public final void setExtras(HashMap<String, String> extras) {
        // Before the loader exists, only the latest value is kept; the background task replays it.
        // The other setters below follow the same pattern.
        if (loader != null) {
            loader.setExtras(extras);
        } else {
            this.extras = extras;
        }
    }


    /**
     * 设置关键字
     *
     * @param keyWords HashSet<String>
     */
    public final void setKeyWords(HashSet<String> keyWords) {
        if (loader != null) {
            loader.setKeyWords(keyWords);
        } else {
            this.keyWords = keyWords;
        }
    }

    /**
     * 释放资源
     */
    public final void destroy() {
        if (!this.destroyed) {
            // Set before taking the lock; the creating task checks this flag under the same lock,
            // so it destroys any loader it creates after this point.
            destroyed = true;
            extras = null;
            keyWords = null;
            recomTagIds = null;
            recomAppId = null;
            recomAppName = null;
            synchronized (this) {
                if (loader != null) {
                    loader.destroy();
                }
            }
        }
    }

    /**
     * 设置追投id
     *
     * @param recomTagIds HashSet<String>
     */
    public final void setRecomTagIds(HashSet<String> recomTagIds) {
        if (loader != null) {
            loader.setRecomTagIds(recomTagIds);
        } else {
            this.recomTagIds = recomTagIds;
        }
    }

    /**
     * 设置追投数据
     *
     * @param recomAppId   推荐id
     * @param recomAppName 推荐应用名
     */
    public final void setRecomApp(String recomAppId, String recomAppName) {
        // Both values are stored together and replayed by a single setRecomApp call.
        if (loader != null) {
            loader.setRecomApp(recomAppId, recomAppName);
        } else {
            this.recomAppId = recomAppId;
            this.recomAppName = recomAppName;
        }
    }
}
