// Stand-in for the Torch ad SDK's load listener (an ad network).
package com.ak.torch.shell.base;

public interface TorchAdLoaderListener<T> {
    void onAdLoadNative(T ad);

    void onAdLoadFailed(int code, String message);
}
