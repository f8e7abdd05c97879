/*
 * Runs one ad request on the executor and delivers the outcome to the listener. An exception from
 * requestAdSync becomes a response carrying the exception text, built with the wrapper's SDK name;
 * a null response is not delivered.
 */
package com.norrinix.wrapper;

import com.norrinix.common.keyguard.Logger;

class RequestTask implements Runnable {

    final AdeazAdWrapper wrapper;

    private AdRequest request;

    private AdResponseListener listener;

    RequestTask(AdeazAdWrapper wrapper, AdRequest request, AdResponseListener listener) {
        this.wrapper = wrapper;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void run() {
        AdResponse adResponse = null;
        try {
            adResponse = wrapper.requestAdSync(request);
        } catch (Exception e) {
            Logger.error("AdeazSDKWrapper", "exception when request ad : " + e);
            e.printStackTrace();
            adResponse = request.newResultBuilder(wrapper.getSdkName()).setMsg(e.toString()).build();
        }
        if (null != listener && null != adResponse) {
            listener.onAdResponse(adResponse);
        }
    }
}
