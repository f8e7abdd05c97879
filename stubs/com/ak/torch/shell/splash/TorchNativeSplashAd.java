// Stand-in for the Torch ad SDK's splash ad (an ad network): an ad object of the core, reached through its bridge.
package com.ak.torch.shell.splash;

import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.common.bridge.BridgeObjectProxy;

public abstract class TorchNativeSplashAd extends BridgeObjectProxy {
    public TorchNativeSplashAd(BridgeObject data) {
        super(data);
    }
}
