// Stand-in for the Torch ad SDK's bridge to its core (an ad network): every call is an action code with arguments.
package com.ak.torch.common.bridge;

public interface BridgeObject {
    Object invoke(int action, Object... arguments);
}
