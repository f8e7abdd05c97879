// Stand-in for the Reaper ad SDK's listener for an ad network's late answer (an ad SDK internal).
package com.norrinix.wrapper;

public interface AdResponseListener {
    void onAdResponse(AdResponse adResponse);
}
