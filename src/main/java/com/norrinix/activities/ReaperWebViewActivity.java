/*
 * Hosts a WebView page whose address is supplied by a remote IWebViewDownloadListener passed as a
 * Binder in the launch Intent. onCreate sets the lock-screen flag, inflates the layout, builds the
 * ReaperWebViewListener and configures the views and WebSettings. It then posts the Intent to
 * IntentHandler, so handleIntent runs in a later main-thread message. handleIntent obtains the
 * listener, hands it to ReaperWebViewListener, fetches the URL and loads it, and page events come
 * back through that listener into showLoading, showError, setTitleText and onPageLoaded. The error
 * view's retry reloads the current page, and onDestroy detaches and destroys the WebView.
 */
package com.norrinix.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrinix.aidl.IWebViewDownloadListener;
import com.norrinix.common.Device;
import com.norrinix.common.keyguard.KeyguardHelper;
import com.norrinix.util.NetworkUtils;
import com.norrinix.common.keyguard.PackageUtils;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.util.BundleUtils;
import com.norrinix.loader.R;
import com.norrinix.webview.ErrorView;
import com.norrinix.webview.WeakWebView;

public class ReaperWebViewActivity extends Activity {

    private static final String TAG = "ReaperWebViewActivity";
    private ImageView backButton;
    private TextView titleView;
    /**
     * Package-private so ReaperWebViewListener can set progress and hide the bar directly.
     */
    ProgressBar progressBar;
    private WeakWebView webView;
    private ErrorView errorView;
    private WebSettings webSettings;
    /**
     * Remote listener taken from the launch extras and forwarded to webViewListener in
     * handleIntent.
     */
    private IWebViewDownloadListener downloadListener;
    /**
     * Receives WebView callbacks and forwards them to this activity; created before initViews and
     * reattached on every loadUrl and reloadPage.
     */
    private ReaperWebViewListener webViewListener;

    public static final String BINDER_LISTENER_KEY = "binder_listener";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.i(TAG, "onCreate");
        // The flag is decided before setContentView: it is set only while the keyguard is showing,
        // so the page can appear above the lock screen.
        if (KeyguardHelper.isScreenLocked(this)) {
            Logger.i(TAG, "screen is locked");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } else {
            Logger.i(TAG, "screen is not locked");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        setContentView(R.layout.activity_web_view);

        webViewListener = new ReaperWebViewListener(this, this);

        initViews();

        Intent intent = getIntent();
        // Posting the Intent instead of handling it inline means the remote URL fetch and the
        // first load run only after onCreate has returned and every view is set up.
        Message msg = handler.obtainMessage(0);
        msg.obj = intent;
        handler.sendMessage(msg);
    }

    /**
     * Built with the no-argument constructor during field initialisation, so it is bound to the
     * Looper of the main thread that constructs the activity.
     */
    Handler handler = new IntentHandler(this);

    /**
     * 供Handler回调处理Intent
     */
    static void dispatchIntent(ReaperWebViewActivity activity, Intent intent) {
        activity.handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String url = null;
        try {
            Bundle bundle = intent.getExtras();
            // Without extras or a usable listener the method returns before any load, leaving the
            // page blank with no debug override applied.
            if (bundle == null) {
                Logger.w(TAG, " getExtras == NULL");
                return;
            }
            IBinder binder = BundleUtils.getBinder(bundle, BINDER_LISTENER_KEY);
            if (binder != null) {
                // Stub.asInterface gives a local object or a proxy; getUrl below is then a Binder
                // call that may throw.
                downloadListener = IWebViewDownloadListener.Stub.asInterface(binder);
            }
            if (downloadListener == null) {
                Logger.w(TAG, " mInterface == NULL");
                return;
            }
            url = downloadListener.getUrl();
        } catch (Exception ex) {
            Logger.w(TAG, "handleIntent getExtras Exception:" + ex);
        }
        try {
            // Runs even when the URL fetch failed, as long as a listener was obtained.
            webViewListener.setWebViewDownloadListener(downloadListener);
        } catch (Exception ex) {
            Logger.w(TAG, "handleIntent getStringExtra Exception:" + ex);
        }

        //test
        if (Device.getBoolProperty("debug.reaper.webview.dl.test",
                false)) {
            url =
                    "https://lf.snssdk.com/api/ad/union/redirect/?req_id=3c89533e141f2592ef1647878a1a3873u7698&use_pb=1&rit=900547722&call_back=Sv9oq%2BY6%2FZVEYm4Mc5ePR%2Bz6jfp8T02tX%2BA7XWUF%2B%2FvyWCwyeq1GVeQP6tmjgYUO3rwy1zKb5HpUpLwlPF8TKsNi2DFFs94aafznPuy71k5mn1f43BvyA9gIEhcDJHOj&extra=UlNyL%2B9LSvWuZNaDZDjs1EANXRHIhf2gKsYPNTB1bZHfRZT17zv8RH%2BhB%2BmAoX8OP4UKMKZSIxOYXuFcbtIG%2BASuaxC2MjzyaJzIbLZp6GWRVP0C71Pzg7EAvfSg%2FS0Y0MzndTqjMrO8F7SgKh37VwbBKMt4pB2B6OxRXCLwvMB5icNVgJLxdYSUfWFv1waot%2BCUv%2F%2BLBTsYO7KOCiBShRE1sdkSE6QU9qsGhgFDUlECiVHyHmy%2FFvSVwEEpcCKim%2BhQrEHpCX9DVAGAk2MIGay7rsL3Qn8OwE8IyOxaix8gba7%2FjhpiYnYpazaeJd0b4W8PsWwk6BEuZ3x4AMzGv5kR2VGGUGuO4ZjzykVc2qL6xPUmm2lwKCglE0HE23aBu53SC3luY28PtlqyMdXw9ogmWCgI0yIS4BHLC%2BkOLEtCcvSgEPm6oaZwkxV9fF0B4CEyNFQKcyoHIc62d7txuJXW0%2BWeP%2B%2BLmfKIRxC%2FJ4ejiJJfDugVSt%2Fo0C3FYPKnjhZnl9J%2BCBIiUWjnYrQWtYQt60SfIAZMjK%2BLap57qzSe6YZUz%2FMYmfi0v4QcUM4JK3XZYkCbiCzdjSnV2xMQFiUhzXBekr59f5AAoCNAgeEPs0DHqRjAsZEfiuaZva8RQDppU%2BfCfeHrq6eABn6IAIM6n619bDrVd%2FoYOLQOJkEJBlacWMUM14zB%2B6rFx9jMZp9X%2BNwb8gPYCBIXAyRzow%3D%3D&source_type=1&pack_time=1537418413.72&active_extra=%2F5qtnbkboCMk99OTtGf1nff4zGuVPXpkLV8HI7dz6RAL%2Bp0pWP1%2FyD%2FmWZ6axbDYByTskDv4L6hMDQ9CbyTTfg%3D%3D";
        } else if (Device.getBoolProperty("debug.reaper.webview.hb.test",
                false)) {
            url = "http://tracking.v.tf.360.cn/s?type=2&r=20&mpf=android&maf=1&" +
                    "mwf=1&mimei5=3f9474d143a06437bd38ab570abbaea7&mdet=1&msdt=5&" +
                    "man=com.example.demoapp&pinfo=&enup=CAAB3LWrXAgAAlyrtdwA&mvid=" +
                    "Mzc0NjEwMDA3MjIwMzAzMDYwMzAxMTg&bid=128ab5cc2f9510f5&" +
                    "price=AAAAAFt7vLAAAAAAAA0ZzxfpC7HKF5Z7K0jcMg&" +
                    "finfo=DAABCAABAAAAAQgAAgAAACMEAAM+0Dx8QAAAAAAIAAIAAAADCgADb6vJGYg9B4sIAAQAAAAjBgAGLbcI" +
                    "AAgAACcQCgAJAAAAAAAABEgGAAoAAAA&ugi=Fb7wIxX6slVMFQIVKBUoFQAAFanipNQKAA&uai=FYSSk" +
                    "wIlLhUCJfgIJZr6ye0BAA&ubi=Ff7hIBWoztEgFbTMp80CFbXOzbsFFQQVKBaSnMiPChbYuoXdscbkq98BRpARJQYV" +
                    "9LvQ9gEUAAA&clickid=0&ubi_ext=FQQVNBUAFbIMJAAA&cpnt=__COMPONENT_TYPE__&csign=c84298ea48e1a1a6&" +
                    "url=http%3A%2F%2Fiad%2Ee%2E360%2Ecn%2Fiadgame%3FIMEI%3D3f9474d143a06437bd38ab570abbaea7%" +
                    "26IDFA%3D%26s%3D2253954%26interact_id%3D8046746270818152108%26scenario_id%3D2%26skin_id%3" +
                    "D7&showid=5aawHKnjK9";
        }

        // An empty or null URL loads nothing; otherwise the title shows the raw URL until the page
        // reports its own title through onReceivedTitle.
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
            setTitleText(url);
        }
    }

    private void initViews() {

        // Dark status-bar icons pair with the light grey bar colour set next; the colour step is
        // skipped below Lollipop.
        setLightStatusBar(true);
        int statusBarColor = Color.parseColor("#f5f5f5");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(statusBarColor);
        }
        backButton = findViewById(R.id.btn_back);
        setBackButtonTouchFeedback(backButton);
        backButton.setOnClickListener(new BackClickListener(this));

        titleView = findViewById(R.id.title_text_view);

        progressBar = findViewById(R.id.id_progress_bar);
        webView = findViewById(R.id.web_view);
        errorView = findViewById(R.id.error_view);

        webView.requestFocusFromTouch();
        configWebSettings();
    }

    /**
     * 返回按钮按下时改变背景色
     */
    private void setBackButtonTouchFeedback(final ImageView imageView) {
        if (null == imageView) {
            return;
        }
        // The touch listener only recolours the button and does not consume the event, so the
        // click listener still fires.
        imageView.setOnTouchListener(new PressHighlightTouchListener(this, imageView));
    }

    /**
     * 设置亮色状态栏
     *
     * @param lightStatusBar 是否使用亮色状态栏
     */
    protected void setLightStatusBar(boolean lightStatusBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View window = getWindow().getDecorView();
            int vis = window.getSystemUiVisibility();
            if (lightStatusBar) {
                // Only the light-status-bar bit is changed and the other visibility flags read
                // from the decor view are kept; for example, flags of 0 with lightStatusBar true
                // become that single bit.
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.setSystemUiVisibility(vis);
        }
    }


    /**
     * 设置webView的属性
     */
    private void configWebSettings() {
        // Returns without changes when the layout has no WebView, leaving webSettings null.
        if (webView != null) {
            webSettings = webView.getSettings();
        } else {
            return;
        }

        if (webSettings != null) {
            // Wide viewport with overview mode lays pages out at their declared width and zooms
            // out to fit the screen.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.supportMultipleWindows();
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setAppCacheEnabled(true);
            // Plain file access is allowed, but scripts in file: pages may not read other files or
            // content from other origins.
            webSettings.setAllowFileAccess(true); // 是否可访问Assets文件等
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setSavePassword(false);
            CookieManager.getInstance().setAcceptCookie(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later, compatibility mode lets some HTTP content load inside
                // HTTPS pages, and third-party and file-scheme cookies are accepted.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
                CookieManager.setAcceptFileSchemeCookies(true);
            }

            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // Renders the WebView in a hardware layer.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    private boolean openInExternalApp(String target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        }
        Logger.i(TAG, " startInOpenUtils " + target);
        boolean result = PackageUtils.tryOpenUrl(ReaperWebViewActivity.this, target);
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();

        Logger.i(TAG, "onPause");
        if (webView != null) {
            // pauseTimers pauses timers for every WebView in the process, and onResume restores
            // them; both steps are skipped once onDestroy has nulled webView.
            webView.onPause();
            webView.pauseTimers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.i(TAG, "onResume");
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logger.i(TAG, "onDestroy");
        if (webView != null) {
            // Loading empty content first stops the current page before its history and form data
            // are cleared.
            webView.loadDataWithBaseURL(null, "", "text/html",
                    "utf-8", null);
            webView.clearHistory();

            webView.clearFormData();
            webView.removeAllViews();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            // Nulled so the null checks in onPause and onResume skip it afterwards.
            webView = null;
        }
    }

    /**
     * Called first with the loaded URL and later with the title reported by the page.
     */
    final void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }
    //展示错误页面
    public void showError(int code) {

        // Hides the page and its progress before the error view switches to one of its states.
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setOnRetryClickListener(new RetryClickListener(this));

        }

        // A network error shows the bad-request page when connectivity is present and the
        // bad-network page when it is not; bad responses and runtime errors show the bad-request
        // page, and other codes leave the error view unchanged.
        if (code == ReaperWebViewListener.ERROR_BAD_NET) {
            if (NetworkUtils.isNetworkAvailable(ReaperWebViewActivity.this)) {
                errorView.showBadRequestError();
            } else {
                errorView.showBadNetError();
            }
        }

        if (code == ReaperWebViewListener.ERROR_BAD_RESPONSE || code == ReaperWebViewListener.ERROR_RUNTIME) {
            errorView.showBadRequestError();
        }
    }


    public void retryLoad() {
        reloadPage();
    }

    /**
     * 加载页面
     */
    public void loadUrl(String url) {
        // clearCache(false) drops only the in-memory cache and keeps disk files; the listener is
        // attached before loading so this load's callbacks reach it.
        webView.clearCache(false);
        webView.setWebViewListener(webViewListener);
        webView.loadUrl(url);
    }

    /**
     * 重新刷新页面
     */
    private void reloadPage() {
        webView.setWebViewListener(webViewListener);
        // reload() repeats whatever page the WebView currently holds, with the listener reattached
        // first.
        webView.reload();
    }

    /**
     * 网页开始加载时显示WebView和进度条
     */
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
    }

    public void onPageLoaded(boolean success) {
        // Acts only on success; after a failure the state chosen by showError stays on screen.
        if (success) {
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            if (errorView != null) {
                errorView.gone();
            }
        }
    }

    static class IntentHandler extends Handler {
        final ReaperWebViewActivity activity;

        IntentHandler(ReaperWebViewActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj carries the Intent posted in onCreate; a null Intent is ignored, and
            // exceptions from handleIntent are logged so they never reach the Looper.
            Intent intent = (Intent) msg.obj;
            if (null != intent) {
                try {
                    ReaperWebViewActivity.dispatchIntent(activity, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.i("ReaperWebViewActivity", "handleIntent exception : " + e
                                .getClass().getName());
                }
            }
        }
    }

    static class BackClickListener implements View.OnClickListener {
        final ReaperWebViewActivity activity;

        BackClickListener(ReaperWebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /**
     * Gives the back button pressed feedback: black at alpha 0x14 (about 8%) on press, white on
     * release or cancel.
     */
    static class PressHighlightTouchListener implements View.OnTouchListener {
        final ReaperWebViewActivity activity;

        final ImageView imageView;

        PressHighlightTouchListener(ReaperWebViewActivity activity, ImageView imageView) {
            this.activity = activity;
            this.imageView = imageView;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    imageView.setBackgroundColor(Color.parseColor("#14000000"));
                    break;
                case MotionEvent.ACTION_UP:// 手指离开屏幕
                case MotionEvent.ACTION_CANCEL:
                    imageView.setBackgroundColor(Color.WHITE);
                    break;
            }
            // Returning false leaves the event unconsumed, so BackClickListener still receives the
            // click.
            return false;
        }
    }

    static class RetryClickListener implements ErrorView.OnRetryClickListener {
        final ReaperWebViewActivity activity;

        RetryClickListener(ReaperWebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRetryClick() {
            // Called from the error view's retry action and reloads the current page.
            activity.retryLoad();
        }
    }
}
