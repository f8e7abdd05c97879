/*
 * Shows a web page under a custom title bar in its own activity. Callers launch it through
 * startActivity, which puts a title string resource id and a URL into the intent. onCreate reads
 * them back, styles the system bars, wires the title bar, configures the web view and loads the
 * URL. The back key steps back through the page history before the activity closes. The lifecycle
 * callbacks pass pause and resume on to the web view and tear it down on destroy.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.widget.WeakWebView;

public class PrivacyPolicyActivity extends Activity {

    private static final String TAG = "PrivacyPolicyActivity";
    
    /**
     * Intent extra keys shared by startActivity and onCreate; both sides must use the same
     * strings.
     */
    private static final String TITLE_ID = "title_id";
    private static final String URL = "url";
    
    private WeakWebView mWebView;
    private TextView mTitleView;
    private WeakWebView.WebViewListener mWebViewListener;
    
    public static void startActivity(Context context, int titleId, String url) {
        Intent in = new Intent();
        in.putExtra(TITLE_ID, titleId);
        in.putExtra(URL, url);
        in.setClass(context, PrivacyPolicyActivity.class);
        context.startActivity(in);
    }

    @Override
    public void onBackPressed() {
        // Back is consumed while the web view has history, so the default finish runs only once no
        // earlier page remains.
        if (tryGoBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        
        // Runs after setContentView because it looks up root_view to pad it.
        customStatusBar();
        
        setupTitleBar();
        
        mWebView = (WeakWebView) findViewById(R.id.web_view);
        
        // Falls back to the web_user_safe string when the caller supplied no title id.
        int titleId = getIntent().getIntExtra(TITLE_ID, R.string.web_user_safe);
        mTitleView.setText(titleId);
        
        String url = getIntent().getStringExtra(URL);
        // initWebView creates mWebViewListener, so it must run before the next line or a null
        // listener would be set.
        initWebView();
        mWebView.setWebViewListener(mWebViewListener);
        mWebView.loadUrl(url);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        try {
            // Detaches the view before destroying it; the catch-all means any teardown failure is
            // only logged, never thrown.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }

            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.setTag(null);
            // Drops the listener, which was built with this activity passed as both constructor
            // arguments.
            mWebView.setWebViewListener(null);
            mWebView.destroy();
        } catch (Throwable ex) {
            Log.e("Transfer", ex.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        
        // Keeps the web view's own pause and resume in step with the activity.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        
        mWebView.onResume();
    }
    
    private boolean tryGoBack() {
        if (canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
    
    private boolean canGoBack() {
        return mWebView.canGoBack();
    }
    
    @SuppressLint("SetJavaScriptEnabled") 
    private void initWebView() {
        // Every callback is left empty; the listener only carries the activity references into the
        // web view.
        mWebViewListener = new WeakWebView.WebViewListener(this, this) {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFinish(boolean success) {
            }

            @Override
            public void onReceivedTitle(String title) {
            }

            @Override
            public void onError(int errorCode, String description) {
            }

        };

        mWebView.requestFocusFromTouch();

        WebSettings webSettings = mWebView.getSettings();
        // File access stays off while cookies are accepted for the loaded pages.
        webSettings.setAllowFileAccess(false);

        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);

        // Mixed content mode and third-party cookie settings exist only from Lollipop, hence the
        // guard.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            //兼容https
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

            cm.setAcceptThirdPartyCookies(mWebView, true);
            CookieManager.setAcceptFileSchemeCookies(true);
        }
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    private void setupTitleBar() {
        
        mTitleView = (TextView) findViewById(R.id.title);
        // Black at alpha 0xCC, about 80% opaque.
        mTitleView.setTextColor(Color.parseColor("#CC000000"));
        
        ImageView indicator = (ImageView) findViewById(R.id.indicator);
        indicator.setVisibility(View.VISIBLE);
        indicator.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the back key, the arrow closes the activity at once, ignoring web
                // history.
                PrivacyPolicyActivity.this.finish();
            }
        });
    }
    
    private void customStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Translucent flags are cleared so that drawing the bar backgrounds and a status bar
            // color of 0 (fully transparent) take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //  statusbar 着色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decor = window.getDecorView();
                //  改变字体颜色
                int option = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                // The light navigation bar flag needs Android O, the first level above N_MR1; the
                // light status bar flag needs only M.
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    window.setNavigationBarColor(getResources().getColor(R.color.bg_bottom_panel));
                    option |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
                decor.setSystemUiVisibility(option);
            }

            // Push content below the status bar
            int statusBarHeightId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
            // Content is laid out under the transparent status bar, so the root view gets top
            // padding equal to its height; a lookup result of 0 means no padding.
            if(statusBarHeightId != 0){
                int statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
                View rootView = findViewById(R.id.root_view);
                rootView.setPadding(0, statusBarHeight, 0, 0);
            }
        }
    }
}
