/*
 * Shows a help page in a WebView, with the title and page chosen from the intent's from extra and
 * the device locale. Each page has three localized URLs: one for Chinese, one for Traditional
 * Chinese regions (TW or HK) and one for every other language. A missing or empty from extra falls
 * back to the common-problems page.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;

import java.util.Locale;

public class WhySmashActivity extends BaseActivity {

    private static final String TAG = "WhySmashActivity";

    /**
     * Expected values of the from extra; each value that has a branch below selects a title and a
     * set of three URLs.
     */
    private static final String FROM_INTRODUCTION = "rlIntroduction";//简介
    private static final String FROM_PROBLEM = "rlProblem";//常见问题
    private static final String FROM_VALUATION = "rlValues";
    private static final String FROM_NOTES = "rlNotes";//使用注意事项


    private WebView mWebView;
    private TextView menu_title; //标题
    private RelativeLayout menu_back; //返回按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.why_smash_activity);
        //状态栏 透明
        setStatusBarTransparent();
        //状态栏 字体更换为深色
        setDarkStatusIcon(true);

        Intent intent = getIntent();
        String from = intent.getStringExtra("from");
        Log.e(TAG, "from where  " + from);

        menu_title = (TextView) findViewById(R.id.title);
        menu_back = (RelativeLayout) findViewById(R.id.back);

        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mWebView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = mWebView.getSettings();
        // Pins web text at 100% so the system font-size setting does not scale the help page.
        webSettings.setTextZoom(100);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // A non-empty value that matches none of the branches leaves both the title and the page
        // unset.
        if (from != null && from.length() > 0) {
            if (FROM_INTRODUCTION.equals(from)) {//简介
                menu_title.setText(getResources().getString(R.string.intro_summary_item));
                //换语言
                if (isZh()) {
                    mWebView.loadUrl(getResources().getString(R.string.help_why1_smash_url));
                    // For TW or HK the first loadUrl is replaced at once by the Traditional
                    // Chinese page. For example, zh_HK ends on why2, zh_CN stays on why1 and en_US
                    // loads why3.
                    if (isTw()) {
                        mWebView.loadUrl(getResources().getString(R.string.help_why2_smash_url));
                    }
                } else {
                    mWebView.loadUrl(getResources().getString(R.string.help_why3_smash_url));
                }
            } else if (FROM_PROBLEM.equals(from)) {//常见问题
                menu_title.setText(getResources().getString(R.string.why_smash_item));
                if (isZh()) {
                    mWebView.loadUrl(getResources().getString(R.string.help_why1_normal_usage_url));
                    if (isTw()) {
                        mWebView.loadUrl(getResources().getString(R.string.help_why2_normal_usage_url));
                    }
                } else {
                    mWebView.loadUrl(getResources().getString(R.string.help_why3_normal_usage_url));
                }

            } else if (FROM_NOTES.equals(from)) {//使用注意事项
                menu_title.setText(getResources().getString(R.string.usage_attention_item));
                if (isZh()) {
                    mWebView.loadUrl(getResources().getString(R.string.help_why1_check_up_url));
                    if (isTw()) {
                        mWebView.loadUrl(getResources().getString(R.string.help_why2_check_up_url));
                    }
                } else {
                    mWebView.loadUrl(getResources().getString(R.string.help_why3_check_up_url));
                }
            }
        } else {
            menu_title.setText(getResources().getString(R.string.why_smash_item));
            if (isZh()) {
                mWebView.loadUrl(getResources().getString(R.string.help_why1_normal_usage_url));
                if (isTw()) {
                    mWebView.loadUrl(getResources().getString(R.string.help_why2_normal_usage_url));
                }
            } else {
                mWebView.loadUrl(getResources().getString(R.string.help_why3_normal_usage_url));
            }

        }

    }

    private boolean isZh() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    /**
     * Unlike the check in UpdateSelfActivity, HK also counts here, so Hong Kong locales get the
     * Traditional Chinese pages.
     */
    private boolean isTw() {
        Locale locale = getResources().getConfiguration().locale;
        String country = locale.getCountry();
        if (country.endsWith("TW") || country.endsWith("HK"))
            return true;
        else
            return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        WhySmashActivity.this.finish();
    }
}
