/*
 * Receives callbacks from the core through the BridgeObject invoke entry point and passes them to
 * a TorchAdLoaderListener on the main thread. On a load-success action, createAd in a subclass
 * wraps the bridge data it is given. On a failure action, an error code and message are forwarded.
 */
package com.ak.torch.shell.base;

import com.ak.threadpool.DefaultExecutorManager;
import com.ak.torch.common.bridge.BridgeObject;

/**
 * Torch 桥接
 */
public abstract class AdLoaderBridge<T> implements BridgeObject {
    /**
     * When this is null, invoke ignores every action; it is checked again inside each posted task
     * before the callback runs.
     */
    TorchAdLoaderListener<T> listener;

    /**
     * 创建
     *
     * @param listener 回调
     */
    public AdLoaderBridge(TorchAdLoaderListener<T> listener) {
        this.listener = listener;
    }

    /**
     * 创建广告
     *
     * @param data 数据
     * @return 子类广告
     */
    protected abstract T createAd(final BridgeObject data);

    @Override
    public Object invoke(int action, Object... arguments) {
        if (listener != null) {
            switch (action) {
                // Action 73051 expects a BridgeObject at arguments[0]; createAd runs on the main
                // thread, inside the posted task.
                case 73051:
                    DefaultExecutorManager.getInstance().forMainNow(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAdLoadNative(createAd((BridgeObject) arguments[0]));
                            }
                        }
                    });
                    break;
                case 73052:
                    DefaultExecutorManager.getInstance().forMainNow(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                // Action 73052 expects an Integer code at arguments[0] and a
                                // String message at arguments[1].
                                listener.onAdLoadFailed((int) arguments[0], (String) arguments[1]);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
        return null;
    }
}
