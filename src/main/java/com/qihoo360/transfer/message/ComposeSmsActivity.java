/*
 * Placeholder activity that keeps no state and shows no UI of its own.
 */
package com.qihoo360.transfer.message;

import android.app.Activity;
import android.os.Bundle;

public class ComposeSmsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Does nothing; finishes right away
        finish();
    }
}
