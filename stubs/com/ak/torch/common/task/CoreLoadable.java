// Stand-in for the Torch ad SDK's core loading contract (an ad network).
package com.ak.torch.common.task;

public interface CoreLoadable {
    boolean isLoaded();

    void load();
}
