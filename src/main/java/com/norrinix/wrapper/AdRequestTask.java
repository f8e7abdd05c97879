/*
 * Wraps one ad request as a Runnable so that a wrapper's requestAdAsync can hand it to an
 * executor. Each package-level constructor accepts one concrete wrapper type, fixes the log tag
 * for it and delegates to the private constructor. run then calls the owner's requestAdSync on the
 * executing thread and passes the outcome to the listener.
 */
package com.norrinix.wrapper;

import com.norrinix.common.keyguard.Logger;

/**
 * Runs one blocking requestAdSync of an ad network wrapper on a pool thread. If that call throws,
 * the listener receives a failed response carrying the exception.
 */
class AdRequestTask implements Runnable {
    final ISDKWrapper owner;
    private final String tag;
    private AdRequest request;
    private AdResponseListener callback;

    AdRequestTask(AiclkWrapper owner, AdRequest request,
            AdResponseListener listener) {
        this(owner, "AiclkSDKWrapper", request, listener);
    }

    /**
     * 广告请求任务类
     */
    AdRequestTask(FancyWrapper wrapper, AdRequest adRequest,
                  AdResponseListener adResponseListener) {
        this(wrapper, "FancySDKWrapper", adRequest, adResponseListener);
    }

    /**
     * 异步请求广告的任务。
     */
    AdRequestTask(IflytekAdWrapper wrapper, AdRequest adRequest, AdResponseListener listener) {
        this(wrapper, "IflytekSDKWrapper", adRequest, listener);
    }

    AdRequestTask(InMobiAdWrapper wrapper, AdRequest adRequest, AdResponseListener listener) {
        this(wrapper, "InMobiSDKWrapper", adRequest, listener);
    }

    AdRequestTask(ToutiaoAdWrapper wrapper,
                  AdRequest adRequest,
                  AdResponseListener adResponseListener){
        this(wrapper, "NewsArticleSDKWrapper", adRequest, adResponseListener);
    }

    AdRequestTask(TanxSdkWrapper owner, AdRequest request, AdResponseListener listener) {
        this(owner, "TanxSDKWrapper", request, listener);
    }

    /**
     * Shared by the typed constructors; owner, request and listener are stored as given, so a null
     * listener is accepted and makes run drop the result.
     */
    private AdRequestTask(ISDKWrapper owner, String tag, AdRequest request,
            AdResponseListener listener) {
        super();
        this.owner = owner;
        this.tag = tag;
        this.request = request;
        this.callback = listener;
    }

    @Override
    public void run() {
        AdResponse response = null;
        try {
            response = owner.requestAdSync(request);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(tag, "exception when request ad : " + e);
            // Any Exception is caught here, including runtime ones thrown while parsing a reply,
            // so the listener still gets a response built from the request itself.
            response = request.newResultBuilder(owner.getSdkName()).setMsg(e.toString()).build();
        }
        // A null response from requestAdSync is not delivered, so in that case the listener hears
        // nothing.
        if (callback != null && response != null) {
            callback.onAdResponse(response);
        }
    }
}
