package com.norrinix.webview;

import android.text.TextUtils;

import com.norrinix.common.keyguard.Logger;

/**
 * Tracks one page-load session. All access is synchronized, so callbacks may arrive on any thread.
 */
class WebViewState {

    private String pageUrl;
    private boolean inSession = false;
    boolean sessionError = false;

    public synchronized void reset(){
        sessionError = false;
        inSession = false;
        pageUrl = null;
    }

    public synchronized boolean startSession(String url) {
        return startSession(url, false);
    }

    public synchronized boolean startSession(String url, boolean refresh) {
        boolean ret = false;
        // A refresh overrides an open session and clears any error recorded for the previous URL.
        if(!inSession || refresh){
            inSession = true;
            sessionError = false;
            pageUrl = url;
            ret = true;
        }
        return ret;
    }

    public synchronized boolean onError(String url) {
        // Set-only: an error for another URL leaves an error already recorded
        // for this session in place, and is not reported. A null url matches a null pageUrl.
        boolean ret = TextUtils.equals(url, pageUrl);
        sessionError = sessionError || ret;
        Logger.log("WeakWebView", "onError. sessionError:" + sessionError + " url:" + url + " pageUrl:" + pageUrl);
        return ret;
    }

    public synchronized boolean endSession(String url) {
        // True only while a session is open and the URL is the one it started with, so finish
        // callbacks for other URLs are ignored. A finish closes the session, so the next page
        // start opens a new one.
        boolean ret = inSession && TextUtils.equals(url, pageUrl);
        if (ret) inSession = false;
        Logger.log("WeakWebView", "endSession. endSession:" + ret + " inSession:" + inSession + " url:" + url + " pageUrl:" + pageUrl);
        return ret;
    }
}
