// Stand-in for the Torch ad SDK's bridge to its core (an ad network): forwards calls to the core's object.
package com.ak.torch.common.bridge;

public class BridgeObjectProxy implements BridgeObject {
    private final BridgeObject target;

    public BridgeObjectProxy(BridgeObject target) {
        this.target = target;
    }

    @Override
    public Object invoke(int action, Object... arguments) {
        return target == null ? null : target.invoke(action, arguments);
    }
}
