// Stand-in for the Torch ad SDK's load listener of its core loaders (an ad network).
package com.ak.torch.base.listener;

public interface TorchAdLoaderListener<T> {
    void onAdLoadSuccess(T ads);

    void onAdLoadFailed(int errCode, String errMsg);
}
