// Stand-in for the Reaper ad SDK's status toast (an ad SDK internal): shows a download status as a short toast.
package com.norrinix.common.keyguard;

import android.content.Context;
import android.widget.Toast;

public class StatusToaster {
    private static StatusToaster instance;
    private final Context context;

    private StatusToaster(Context context) {
        this.context = context;
    }

    public static synchronized StatusToaster getInstance(Context context) {
        if (instance == null) {
            instance = new StatusToaster(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void show(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
