/*
 * Extends WebView so that an abstract listener gets one start, progress, title, error and finish
 * report for each page load. The listener owns a WebViewClient and a WebChromeClient. Their
 * callbacks forward to package-private hooks, which feed a synchronized State that tracks one page
 * session by URL. Each load method on the view resets that State first, so the next page start
 * opens a fresh session. URLs that are not network or file URLs are handed to other apps through
 * intents, and the hosting Activity is finished when that launch succeeds.
 */
package com.qihoo360.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.Browser;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import android.support.annotation.CallSuper;

import com.qihoo360.transfer.ui.activity.PrivacyPolicyActivity;

import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

/**
 * @类描述 带内容显示时可以接收{@link WebViewClient}回调的WebView
 */
public class WeakWebView extends WebView {
    /**
     * Set by every constructor through init; the listener keeps its own context for launching
     * intents.
     */
    protected Context mContext;
    /**
     * Null until setWebViewListener installs one; every load override checks it before resetting
     * state.
     */
    private WebViewListener mWebViewListener;


    public WeakWebView(Context context) {
        super(context);
        init(context);
    }

    public WeakWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeakWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only this constructor also enables the vertical scroll bar explicitly before storing the
        // context.
        setVerticalScrollBarEnabled(true);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Resets the listener's session before loading. Otherwise a session still open from the
     * previous page would make the next onPageStarted return early, because startSession without
     * override refuses while inSession is true.
     */
    @Override
    public void loadData(String data, String mimeType, String encoding) {
        if (mWebViewListener != null) {
            mWebViewListener.onReset();
        }
        super.loadData(data, mimeType, encoding);
    }

    /**
     * Same reset as loadData, so a base-URL load also starts its report cycle from a cleared
     * State.
     */
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (mWebViewListener != null) {
            mWebViewListener.onReset();
        }
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * Clearing pageUrl here also means late errors or finishes for the old URL no longer match and
     * are ignored.
     */
    @Override
    public void loadUrl(String url) {
        if (mWebViewListener != null) {
            mWebViewListener.onReset();
        }
        super.loadUrl(url);
    }

    /**
     * Header-carrying loads reset the session the same way as the plain loadUrl.
     */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (mWebViewListener != null) {
            mWebViewListener.onReset();
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * A reload begins a new session; the sessionError left from the previous attempt is cleared by
     * the reset.
     */
    @Override
    public void reload() {
        if (mWebViewListener != null) {
            mWebViewListener.onReset();
        }
        super.reload();
    }

    /**
     * Passing null while a listener is installed resets its State and detaches the view client,
     * the chrome client and the download listener, then clears the field. Any other call installs
     * the given listener's two clients; no download listener is set here.
     */
    public void setWebViewListener(WebViewListener webViewListener) {
        if (mWebViewListener != null && webViewListener == null) {
            mWebViewListener.onReset();
            setWebViewClient(null);
            setWebChromeClient(null);
            setDownloadListener(null);
            mWebViewListener = null;
            return;
        }
        mWebViewListener = webViewListener;
        setWebViewClient(mWebViewListener.getWebViewClient());
        setWebChromeClient(mWebViewListener.getWebChromeClient());
    }

    /**
     * @类名 WebViewListener
     * @类描述 WebViewListener=WebViewClient(IO，Error状态，结束回调) + WebChromeClient（Progress，title）
     */
    public static abstract class WebViewListener {
        /**
         * performError only ever passes ERROR_BAD_NET or ERROR_BAD_RESPONSE to onError, chosen
         * from the WebView error code.
         */
        public static int ERROR_BAD_RESPONSE = -1; //坏的响应，Http Response Error导致
        public static int ERROR_BAD_NET = -2;      //坏的网络
        public static int ERROR_RUNTIME = 0;        //运行时错误

        /**
         * Created in the constructor and shared by every callback; all of its methods synchronize
         * on the State itself.
         */
        private State mState;
        private Context mContext;
        /**
         * One-shot flag: consumed by the next doUpdateVisitedHistory, which clears the WebView
         * history once.
         */
        private boolean mNeedClearHistory;

        // webview自定义的 webchromeclient
        private WebChromeClient mWebChromeClient = new WebChromeClient() {
                                                       @Override
                                                       public void onProgressChanged(WebView view, int newProgress) {
                                                           // Exceptions thrown by the listener hooks are
                                                           // printed and swallowed so they do not propagate
                                                           // back into the WebView callback.
                                                           try {
                                                               mClientDelegate.onProgressChanged(view, newProgress);
                                                           } catch (Exception e) {
                                                               e.printStackTrace();
                                                           }
                                                       }

                                                       @Override
                                                       public void onReceivedTitle(WebView webView, String title) {
                                                           try {
                                                               mClientDelegate.onReceivedTitle(webView, title);
                                                           } catch (Exception e) {
                                                               e.printStackTrace();
                                                           }
                                                       }
                                                   };

        //webview自定义的 webviewclient
        private WebViewClient mWebViewClient = new WebViewClient() {
                                                   //更新访问历史时按需清空历史记录
                                                   @Override
                                                   public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                                                       super.doUpdateVisitedHistory(view, url, isReload);
                                                       // The flag is cleared before clearHistory, so only
                                                       // the first history update after
                                                       // setNeedClearHistory(true) wipes the list.
                                                       if (mNeedClearHistory) {
                                                           mNeedClearHistory = false;
                                                           view.clearHistory();
                                                       }
                                                   }

                                                   @Override
                                                   public void onPageFinished(WebView view, String url) {
                                                       // Goes to the hook that ends the session only when
                                                       // the finished URL equals the session's pageUrl.
                                                       try {
                                                           mClientDelegate.onPageFinished(view, url);
                                                       } catch (Exception e) {
                                                           e.printStackTrace();
                                                       }
                                                   }

                                                   @Override
                                                   public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                                       // For a link the WebView loads itself,
                                                       // shouldOverrideUrlLoading has already opened the
                                                       // session, so this call does not start a second one.
                                                       try {
                                                           mClientDelegate.onPageStarted(view, url, favicon);
                                                       } catch (Exception e) {
                                                           e.printStackTrace();
                                                       }
                                                   }

                                                   @Override
                                                   public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                                                       try {
                                                           // A null result on failure tells the WebView to load
                                                           // the resource itself, as if nothing intercepted it.
                                                           return super.shouldInterceptRequest(view, request);
                                                       } catch (Exception e) {
                                                           e.printStackTrace();
                                                           return null;
                                                       }
                                                   }

                                                   @Override
                                                   public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                                       try {
                                                           // Legacy error callback; the raw errorCode is passed
                                                           // on and mapped in performError.
                                                           mClientDelegate.onReceivedError(view, errorCode, description, failingUrl);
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

                                                   // HTTP status codes such as 404 reach performError
                                                   // and, not being network codes, become
                                                   // ERROR_BAD_RESPONSE.
                                                   @Override
                                                   public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                                                       try {
                                                           mClientDelegate.onReceivedHttpError(view, request, errorResponse);
                                                       } catch (Exception e) {
                                                           e.printStackTrace();
                                                       }
                                                   }

                                                   // SSL证书出错时取消加载
                                                   @Override
                                                   public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                                                       handler.cancel();
                                                   }

                                                   @Override
                                                   public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                                       // The delegate call opens a session for the URL with
                                                       // override, replacing any open one, before
                                                       // overrideUrlLoading decides who loads it. If
                                                       // anything throws, returning false lets the WebView
                                                       // load the URL normally.
                                                       try {
                                                           mClientDelegate.shouldOverrideUrlLoading(view, url);
                                                           return overrideUrlLoading(view, url);
                                                       } catch (Exception e) {
                                                           e.printStackTrace();
                                                       }
                                                       return false;
                                                   }

                                                   @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                                                   @Override
                                                   public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                                       try {
                                                           mClientDelegate.shouldOverrideUrlLoading(view, request);
                                                           return overrideUrlLoading(view, request.getUrl().toString());
                                                       } catch (Exception e) {
                                                           e.printStackTrace();
                                                       }
                                                       return false;
                                                   }
                                               };

        /**
         * Callbacks reach the hooks through this reference; it points to the listener itself, and
         * the constructor sets it again.
         */
        private WebViewListener mClientDelegate = this;

        /**
         * The webActivity argument is not stored; context is used to start intents and is later
         * cast to Activity to finish it.
         */
        public WebViewListener(PrivacyPolicyActivity webActivity, Context context) {
            mContext = context;
            mClientDelegate = this;
            mState = new State();
        }

        public abstract void onError(int errorCode, String url);

        public abstract void onFinish(boolean success);

        public abstract void onProgress(int progress);

        public abstract void onReceivedTitle(String topbarTitle);

        public abstract void onStart();

        /**
         * Set to true to have the next visited-history update clear the back/forward list.
         */
        public void setNeedClearHistory(boolean needClearHistory) {
            mNeedClearHistory = needClearHistory;
        }

        WebChromeClient getWebChromeClient() {
            return mWebChromeClient;
        }

        WebViewClient getWebViewClient() {
            return mWebViewClient;
        }

        /**
         * Returns false only for http/https and file: URLs, so the WebView loads those. Every
         * other URL returns true and is not loaded: an empty one is simply blocked, and the rest
         * are sent to other apps through intents. Example: "tel:123" opens a session with
         * override, launches ACTION_VIEW, then onPageFinished closes the session and reports
         * onFinish(true) before the Activity is finished.
         */
        private boolean overrideUrlLoading(WebView view, String url) {
            boolean isFinish = false;
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            if (URLUtil.isNetworkUrl(url)) return false;
            if (url.startsWith("file:")) return false;
            Intent intent = null;
            // The intent is assigned before startActivity. So if starting a tel/mailto/geo intent
            // throws, intent is non-null and the intent-scheme path below is skipped.
            if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("geo:0,0?q=")) {
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    isFinish = true;
                } catch (Exception e) {
                    Log.e("Transfer", "ActivityNotFoundException: " + e.getLocalizedMessage());
                }
            }
            if (intent == null) {
                try {
                    // URI_INTENT_SCHEME parses "intent:" style URIs. Clearing the component and
                    // the selector makes the intent resolve only through BROWSABLE intent filters,
                    // not an explicitly named target.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    List<ResolveInfo> resolves = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
                    // When nothing resolves, the intent is only logged and startActivity is still
                    // attempted. The resulting ActivityNotFoundException is caught, which leaves
                    // isFinish false.
                    if (resolves.isEmpty()) {
                        Log.d("Transfer", "intent: " + intent);
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Browser.EXTRA_APPLICATION_ID carries this app's package name to the
                        // receiving app.
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, mContext.getPackageName());
                    }
                    mContext.startActivity(intent);
                    isFinish = true;
                } catch (URISyntaxException e) {
                    Log.e("Transfer", "URISyntaxException: " + e.getLocalizedMessage());
                } catch (ActivityNotFoundException e) {
                    Log.e("Transfer", "ActivityNotFoundException: " + e.getLocalizedMessage());
                }
            }
            try {
                // Closes the session opened by shouldOverrideUrlLoading for the same URL, so the
                // listener receives onFinish even though the WebView never loads it.
                mClientDelegate.onPageFinished(view, url);
                if (isFinish) {
                    ((Activity) mContext).finish();
                }
            } catch (Exception e) {
                // This also catches a ClassCastException when mContext is not an Activity, in
                // which case nothing is finished.
                e.printStackTrace();
            }
            return true;
        }

        @CallSuper
        void onPageFinished(WebView view, String url) {
            // Delivers onFinish only if url matches the open session; see performFinish.
            performFinish(url);
        }

        @CallSuper
        void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Uses override false: an onPageStarted that arrives while a session is open does not
            // fire onStart again.
            performStart(url, false);
        }

        @CallSuper
        void onProgressChanged(WebView view, int newProgress) {
            Log.d("Transfer", "onProgressChanged: newProgress =" + newProgress);
            onProgress(newProgress);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @CallSuper
        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // From API 23 the WebResourceError carries a code. Below that, 0 is passed, which is
            // not a network code, so it maps to ERROR_BAD_RESPONSE.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                performError(error.getErrorCode(), request.getUrl().toString());
            } else {
                //6.0以前没有error code
                performError(0, request.getUrl().toString());
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @CallSuper
        void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            performError(errorResponse.getStatusCode(), request.getUrl().toString());
        }

        @CallSuper
        void onReceivedTitle(WebView webView, String title) {
            // Forwards only the title string to the abstract onReceivedTitle.
            onReceivedTitle(title);
        }

        void onReset() {
            // Called by the WebView's load methods and by setWebViewListener(null); it clears the
            // URL, the session flag and the error flag.
            mState.reset();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        void shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.d("Transfer", "shouldOverrideUrlLoading: url=" + request.getUrl().toString());
            // override true: a navigation picked up here always starts a new session, even
            // mid-session, so redirects move pageUrl to the new URL.
            performStart(request.getUrl().toString(), true);
        }

        void shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("Transfer", "shouldOverrideUrlLoading: url= " + url);
            performStart(url, true);
        }

        /**
         * Legacy error path; failingUrl must equal the session URL for the error to be reported.
         */
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            performError(errorCode, failingUrl);
        }

        private void performError(int errorCode, String url) {
            // Errors for other URLs, such as subresources, return false and are not reported.
            // Example: ERROR_TIMEOUT for the page URL yields onError(ERROR_BAD_NET, url), and a
            // 500 status yields ERROR_BAD_RESPONSE.
            if (mState.onError(url)) {
                Log.d("Transfer", String.format("onError code=%d", errorCode));
                onError(errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION ||
                                errorCode == WebViewClient.ERROR_TIMEOUT ||
                                errorCode == WebViewClient.ERROR_CONNECT ||
                                errorCode == WebViewClient.ERROR_HOST_LOOKUP ||
                                errorCode == WebViewClient.ERROR_IO ? ERROR_BAD_NET : ERROR_BAD_RESPONSE,
                        url);
            }
        }

        private void performFinish(String url) {
            // At most one onFinish per session, because endSession clears inSession when it
            // matches.
            if (!mState.endSession(url)) return;
            // success is false if any matching error was recorded since startSession cleared the
            // flag.
            boolean success = !mState.sessionError;
            Log.d("Transfer", "onFinish success=" + success);
            onFinish(success);
        }

        private void performStart(String url, boolean override) {
            // Returns early when a session is already open and override is false, so onStart fires
            // once per session.
            if (!mState.startSession(url, override)) return;
            Log.d("Transfer", String.format("onStart url=%s", url));
            onStart();
        }

        /**
         * Holds the URL of the current page session, whether that session is open, and whether an
         * error matched it.
         */
        private static class State {
            private String pageUrl;
            private boolean inSession = false;
            private boolean sessionError = false;

            synchronized boolean endSession(String url) {
                // A finish for the page url closes the session, so the next page start opens a new
                // one and later finishes for the same url are ignored.
                boolean ended = inSession && TextUtils.equals(url, pageUrl);
                if (ended) inSession = false;
                return ended;
            }

            synchronized boolean onError(String url) {
                // Set-only: an error for another url is not reported and leaves an error already
                // recorded for the page in place.
                boolean matched = TextUtils.equals(url, pageUrl);
                sessionError = sessionError || matched;
                return matched;
            }

            synchronized void reset() {
                sessionError = false;
                inSession = false;
                pageUrl = null;
            }

            /**
             * Convenience overload that never replaces an open session.
             */
            public synchronized boolean startSession(String url) {
                return startSession(url, false);
            }

            synchronized boolean startSession(String url, boolean override) {
                // An open session is only replaced when override is true; otherwise the call is
                // rejected and nothing changes.
                if (inSession && !override) return false;
                inSession = true;
                // Starting a session clears the error flag, so errors from an earlier URL do not
                // mark the new page as failed.
                sessionError = false;
                // Later errors and finishes are matched against this URL with TextUtils.equals,
                // which also treats two nulls as equal.
                this.pageUrl = url;
                return true;
            }
        }
    }
}
