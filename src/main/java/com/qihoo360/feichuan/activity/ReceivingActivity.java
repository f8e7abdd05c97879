/*
 * Shows the receiving layout when created and adds no behavior beyond BaseActivity.
 */
package com.qihoo360.feichuan.activity;

import android.os.Bundle;

import com.qihoo360.feichuan.R;

public class ReceivingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiving);
    }
}
