// Stand-in for the Torch ad SDK's native ad (an ad network): an ad object of the core, reached through its bridge.
package com.ak.torch.shell.nati;

import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.common.bridge.BridgeObjectProxy;

public abstract class TorchNativeAd extends BridgeObjectProxy {
    public TorchNativeAd(BridgeObject data) {
        super(data);
    }
}
