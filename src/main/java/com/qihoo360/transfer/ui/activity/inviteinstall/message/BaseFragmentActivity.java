/*
 * A FragmentActivity base that keeps a private flag for whether onDestroy has run; onCreate clears
 * it and onDestroy sets it before calling the superclass.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity{

    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        destroyed = false;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

}
