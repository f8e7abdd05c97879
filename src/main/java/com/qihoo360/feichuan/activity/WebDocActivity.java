/*
 * Shows a help or safety document in a WebView. The title and the URL, both taken from string
 * resources, are chosen by matching the "from" intent extra against fromUseHelp or fromUserSafe.
 */
package com.qihoo360.feichuan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.qikulog.Log;

public class WebDocActivity extends BaseActivity {

    private static final String TAG = "WebDocActivity";
    //comming from 使用帮助
    public static final String fromUseHelp = "UseHelp";
    //comming from 用户安全答疑
    public static final String fromUserSafe = "UserSafe";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usedocweb_layout);
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        String frompage = "";
        try {
            // getStringExtra gives null when the extra is absent; TextUtils.isEmpty below treats
            // null and an empty string alike, so both skip loading.
            frompage = getIntent().getStringExtra("from");
        } catch (Exception e) {
        }
        Log.e(TAG, "from where  "+ frompage);
        mWebView = (WebView) findViewById(R.id.webViewDoc);
        // The scroll bar style set next draws the bars over the content at the edge instead of
        // taking layout space.
        mWebView.getSettings().setTextZoom(100);//设置webview字体不跟随系统字体变化
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        RelativeLayout doc_back=(RelativeLayout) findViewById(R.id.doc_back);
        TextView tv_doc=(TextView) findViewById(R.id.tv_doc);
        // Tapping the doc_back row closes the page, the same as the system back key handled in
        // onBackPressed.
        doc_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        // An extra that matches neither constant leaves the WebView blank and the title at its
        // layout text.
        if (!TextUtils.isEmpty(frompage)) {
            if (TextUtils.equals(fromUserSafe, frompage)) {
            	tv_doc.setText(getResources().getString(R.string.setting_safe_category));
                mWebView.loadUrl(getResources().getString(R.string.setting_safe_url));
            } else if (TextUtils.equals(fromUseHelp, frompage)) {
            	tv_doc.setText(getResources().getString(R.string.setting_usehelp_category));
                mWebView.loadUrl(getResources().getString(R.string.setting_usehelp_url));
            } 
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
