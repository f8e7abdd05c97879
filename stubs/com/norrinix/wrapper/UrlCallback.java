// Stand-in for the Reaper ad SDK's callback for a link an ad network resolves (an ad SDK internal).
package com.norrinix.wrapper;

public interface UrlCallback {
    void onUrl(String url);

    void onError(String error);

    void onComplete();
}
