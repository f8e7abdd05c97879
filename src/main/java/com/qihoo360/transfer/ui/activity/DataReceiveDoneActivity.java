/*
 * Shows the result screen for received files: the activity_receive_done layout under a transparent
 * status bar with dark icons, and a nav bar whose back area acts like the system back key.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.transfer.R;

/**
 * 已接收文件夹结果页面
 */
public class DataReceiveDoneActivity extends BaseActivity {

    private RelativeLayout menu_back;
    private TextView menu_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar styling runs first. initNavBarView must come after setContentView because
        // it looks up views in that layout.
        setStatusBarTransparent();//沉浸式实现
        setDarkStatusIcon(true);//状态栏字体颜色设置为深色
        setContentView(R.layout.activity_receive_done);
        initNavBarView();
    }

    /**
     * 初始化状态栏
     */
    private void initNavBarView() {
        menu_back = (RelativeLayout) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        menu_title = (TextView) findViewById(R.id.menu_title);
        menu_title.setText(R.string.statusBar_receive_done_title);
    }
}
