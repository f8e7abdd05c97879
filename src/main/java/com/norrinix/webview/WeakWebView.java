/*
 * Extends WebView so that page loads are reported to an abstract listener as start, error and
 * finish events. Setting a listener installs that listener's WebViewClient, WebChromeClient and
 * DownloadListener on the view. Each load or reload first resets the listener's WebViewState. The
 * clients forward each WebView callback to the listener, and performStart, performError and
 * performFinish check that WebViewState (open session, its URL, an error flag) before firing
 * onStart, onError or onFinish. URLs that are not web or file URLs become intents, which are
 * launched once a keyguard helper reports success; when the launch works, the hosting Activity is
 * finished.
 */
package com.norrinix.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrinix.aidl.IWebViewDownloadListener;
import com.norrinix.common.keyguard.KeyguardHelper;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.util.ActionResolver;

import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

public class WeakWebView extends WebView {

    private static final String TAG = "WeakWebView";

    /**
     * Kept from every constructor through init, so subclasses can reach the context they were
     * built with.
     */
    protected Context mContext;

    private WebViewListener mWebViewListener;

    public WeakWebView(Context context) {
        super(context);
        init(context);
    }

    public WeakWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeakWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVerticalScrollBarEnabled(true);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Passing null while a listener is set resets that listener's session state and detaches all
     * three callbacks. Passing a new listener over an old one does not reset the old one; its
     * clients are simply replaced. Returns this, so calls can be chained.
     */
    public WeakWebView setWebViewListener(WebViewListener listener) {
        if(mWebViewListener != null && listener == null){
            mWebViewListener.onReset();
            setWebViewClient(null);
            setWebChromeClient(null);
            setDownloadListener(null);
            mWebViewListener = null;
        }
        mWebViewListener = listener;
        if (mWebViewListener != null) {
            setWebViewClient(mWebViewListener.getWebViewClient());
            setWebChromeClient(mWebViewListener.getWebChromeClient());
            setDownloadListener(mWebViewListener.getDownloadListener());
        }

        return this;
    }

    /**
     * The state is reset before loading. Otherwise a session left open, such as a load that never
     * finished, would make startSession(url, false) return false and suppress onStart for this
     * load.
     */
    @Override
    public void loadUrl(String url) {
        if (mWebViewListener != null) {
            mWebViewListener.onReset();
        }
        super.loadUrl(url);
    }

    /**
     * Resets before loading, as the single-argument loadUrl does.
     */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (mWebViewListener != null) {
            mWebViewListener.onReset();
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * Resets before loading, as loadUrl does.
     */
    @Override
    public void loadData(String data, String mimeType, String encoding) {
        if (mWebViewListener != null) {
            mWebViewListener.onReset();
        }
        super.loadData(data, mimeType, encoding);
    }

    /**
     * Resets before loading, as loadUrl does.
     */
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (mWebViewListener != null) {
            mWebViewListener.onReset();
        }
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * Resets first, so the reloaded page opens a new session and fires onStart again.
     */
    @Override
    public void reload() {
        if (mWebViewListener != null) {
            mWebViewListener.onReset();
        }
        super.reload();
    }

    /**
     * Subclasses implement the five abstract callbacks. The inner clients call the public on*
     * methods through mClientDelegate, so overrides of those methods in a subclass are the ones
     * invoked.
     */
    public static abstract class WebViewListener {

        /**
         * Set to this in the constructor, so the forwarding goes back into this same listener.
         */
        WebViewListener mClientDelegate;

        Context mContext;

        /**
         * This must be set through setWebViewDownloadListener before a download starts. If it is
         * null, requestDownload throws inside the try, the download counts as failed and the
         * Activity stays open.
         */
        IWebViewDownloadListener mWebViewDownloadListener;

        /**
         * performError only ever passes ERROR_BAD_RESPONSE or ERROR_BAD_NET to onError.
         */
        public static int ERROR_BAD_RESPONSE = -1;
        public static int ERROR_BAD_NET = -2;
        public static int ERROR_RUNTIME = 0;

        /**
         * Each listener has its own session state, and the view resets it through onReset.
         */
        private WebViewState mState;

        public WebViewListener(Context context) {
            mContext = context;
            mClientDelegate = this;
            mState = new WebViewState();
        }

        public DownloadListener getDownloadListener() {
            return mDownloadListener;
        }

        public void setWebViewDownloadListener(IWebViewDownloadListener l) {
            mWebViewDownloadListener = l;
        }

        /**
         * Hands the download URL to the download listener. The hosting Activity is finished only
         * when that call did not throw and the context is an Activity.
         */
        private DownloadListener mDownloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                boolean fail = false;
                try {
                    mWebViewDownloadListener.requestDownload(url);
                } catch (Exception e) {
                    fail = true;
                    e.printStackTrace();
                } finally {
                    if(!fail && mContext instanceof Activity){
                        ((Activity) mContext).finish();
                    }
                }
            }
        };

        /**
         * Each callback is wrapped in try/catch, so an exception thrown in a subclass handler is
         * printed and does not propagate into the WebView.
         */
        private WebChromeClient mWebChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                try {
                    mClientDelegate.onProgressChanged(view, newProgress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                try {
                    mClientDelegate.onReceivedTitle(view, title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        public WebChromeClient getWebChromeClient() {
            return mWebChromeClient;
        }

        /**
         * Each forwarding method catches exceptions in the same way. The override methods return
         * false on an exception, which lets the WebView load the URL itself.
         */
        private WebViewClient mWebViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    mClientDelegate.onPageStarted(view, url, favicon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    mClientDelegate.onPageFinished(view, url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                try {
                    mClientDelegate.onReceivedError(view, request, error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                try {
                    mClientDelegate.onReceivedError(view, errorCode, description, failingUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                try {
                    mClientDelegate.onReceivedHttpError(view, request, errorResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The delegate is notified first, which restarts the session for this URL.
            // overrideUrlLoading then decides whether the WebView loads the URL (false) or it is
            // blocked or handed off (true).
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                boolean ret = false;
                try {
                    mClientDelegate.shouldOverrideUrlLoading(view, request);
                    ret = overrideUrlLoading(view, request.getUrl().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ret;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = false;
                try {
                    mClientDelegate.shouldOverrideUrlLoading(view, url);
                    ret = overrideUrlLoading(view, url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ret;
            }

            // super returns null here, so the WebView fetches the resource normally.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebResourceResponse ret = null;
                try {
                    ret = super.shouldInterceptRequest(view, request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ret;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Never load a page whose certificate failed validation
                handler.cancel();
            }
        };

        public WebViewClient getWebViewClient() {
            return mWebViewClient;
        }

        /**
         * Subclasses that override this must call super, or onProgress is never fired.
         */
        @CallSuper
        public void onProgressChanged(WebView view, int newProgress) {
            onProgress(newProgress);
        }

        @CallSuper
        public void onReceivedTitle(WebView view, String title) {
            onReceivedTitle(title);
        }

        @CallSuper
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The refresh flag is false, so a second page start while a session is still open does
            // not fire onStart again.
            performStart(url, false);
        }

        @CallSuper
        public void onPageFinished(WebView view, String url) {
            performFinish(url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @CallSuper
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // The error code is read only on M and above. Below that 0 is passed, which matches no
            // connection case and maps to ERROR_BAD_RESPONSE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                performError(error.getErrorCode(), request.getUrl().toString());
            } else {
                performError(0, request.getUrl().toString());
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @CallSuper
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // The HTTP status, for example 404 or 500, matches none of the connection cases, so it
            // is reported as ERROR_BAD_RESPONSE when the URL is the session's page.
            performError(errorResponse.getStatusCode(), request.getUrl().toString());
        }

        /**
         * Used by the pre-Lollipop error callback; the error code is passed on unchanged.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            performError(errorCode, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Logger.log(TAG, "shouldOverrideUrlLoading: url=" + request.getUrl().toString());
            // With refresh set to true, every overridden navigation (a redirect or a link) opens a
            // fresh session for its URL. That clears any earlier error and fires onStart even
            // while a session is open.
            performStart(request.getUrl().toString(), true);
        }

        public void shouldOverrideUrlLoading(WebView view, String url) {
            Logger.log(TAG, "shouldOverrideUrlLoading: url= " + url);
            performStart(url, true);
        }

        /**
         * Returns true, so the WebView does not load the URL, for an empty URL and for every
         * non-web, non-file URL, whether or not an intent is launched. Only http, https and file
         * URLs return false.
         */
        final boolean overrideUrlLoading(final WebView view, final String url) {
            if (TextUtils.isEmpty(url)) {
                return true;
            }

            if (URLUtil.isNetworkUrl(url) || url.startsWith("file:")) {
                return false;
            }

            // Non-web URLs are handed to an external activity
            Intent intent = null;
            // These schemes are opened with ACTION_VIEW on a new task, with no package lookup.
            if (url.startsWith("tel:") || url.startsWith("mailto:") ||
                    url.startsWith("geo:0,0?q=")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (ActionResolver.canResolve(mContext, url)) {
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // The component and selector are cleared and BROWSABLE is added, so the page
                    // cannot target a specific activity. Only activities whose filters accept the
                    // BROWSABLE category can resolve.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    final List<ResolveInfo> list = mContext
                            .getPackageManager()
                            .queryIntentActivities(
                                    intent,
                                    PackageManager.GET_RESOLVED_FILTER);
                    // If no activity matches, intent is set to null and nothing is launched, but
                    // the method still returns true.
                    if (!list.isEmpty()) {
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Passes the app's package name under the browser's application-id extra,
                        // so the receiving app can tell which app sent the intent.
                        intent.putExtra("com.android.browser.application_id",
                                mContext.getPackageName());
                    } else {
                        Log.i(TAG, "intent: " + intent);
                        intent = null;
                    }
                } catch (URISyntaxException e) {
                    // The exception is thrown before intent is assigned, so intent stays null and
                    // nothing is launched.
                    Log.e(TAG, "URISyntaxException: " + e.getLocalizedMessage());
                }
            }

            if (intent != null) {
                final Intent finalIntent = intent;
                // The launch waits for the keyguard helper. Only its success callback is handled
                // here.
                KeyguardHelper.unlockKeyguard(mContext, new KeyguardHelper.UnlockCallback() {
                    @Override
                    public void success() {
                        boolean success = true;
                        try {
                            mContext.startActivity(finalIntent);
                        } catch (Exception e) {
                            success = false;
                            Log.e(TAG, "ActivityNotFoundException: " + e.getLocalizedMessage());
                        }
                        try {
                            // Reports the page as finished for this URL. The override path opened
                            // the session with this same URL, so performFinish matches it, closes
                            // the session and fires onFinish with the session's error state.
                            WebViewListener.this.onPageFinished(view, url);
                            if (success) {
                                ((Activity) mContext).finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            return true;
        }

        private void performStart(String url, boolean refresh) {
            // startSession returns true when no session is open or refresh is set. For example,
            // two onPageStarted calls in a row give onStart once, but a URL override fires it
            // again.
            if (mState.startSession(url, refresh)) {
                Logger.log(TAG, String.format("onStart url=%s", url));
                onStart();
            }
        }

        private void performError(int code, String url) {
            // Only an error for the session's page URL is reported. Failures of subresources at
            // other URLs are ignored.
            if (mState.onError(url)) {
                Logger.log(TAG, String.format("onError code=%d", code));
                int errorCode = ERROR_BAD_RESPONSE;
                // Connection-level failures are reported as a bad network
                switch (code) {
                    case WebViewClient.ERROR_CONNECT:
                    case WebViewClient.ERROR_HOST_LOOKUP:
                    case WebViewClient.ERROR_TIMEOUT:
                    case WebViewClient.ERROR_IO:
                    case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                        errorCode = ERROR_BAD_NET;
                        break;
                }
                onError(errorCode, url);
            }
        }

        private void performFinish(String url) {
            // endSession closes the session, so a further onPageFinished for the same URL reports
            // nothing.
            if (mState.endSession(url)) {
                // Success is false if any error for the page URL was recorded after the session
                // started.
                boolean success = !mState.sessionError;
                Logger.log(TAG, "onFinish success=" + success);
                onFinish(success);
            }
        }

        /**
         * Clears the session, URL and error flag, so the next page start fires onStart.
         */
        public void onReset() {
            mState.reset();
        }

        /**
         * Fired when a session opens: a first page start, or a URL override.
         */
        public abstract void onStart();

        /**
         * Fired when the finish URL matches the session's page URL; success is false if an error
         * was recorded for that page.
         */
        public abstract void onFinish(boolean success);

        /**
         * The errorCode is ERROR_BAD_NET or ERROR_BAD_RESPONSE.
         */
        public abstract void onError(int errorCode, String url);

        /**
         * Receives the page title passed on from the WebChromeClient callback.
         */
        public abstract void onReceivedTitle(String title);

        /**
         * Receives the page progress passed on from the WebChromeClient callback.
         */
        public abstract void onProgress(int progress);
    }
}
