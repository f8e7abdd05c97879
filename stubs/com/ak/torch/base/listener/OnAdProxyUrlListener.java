// Stand-in for the Torch ad SDK's listener for links its ads open (an ad network).
package com.ak.torch.base.listener;

public interface OnAdProxyUrlListener {
    /** True when the app opened the link itself. */
    boolean onOpenUrl(String url, String extraData);
}
