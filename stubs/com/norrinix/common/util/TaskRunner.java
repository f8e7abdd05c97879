// Stand-in for the Reaper ad SDK's UI task runner (an ad SDK internal): runs a task on the main thread.
package com.norrinix.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TaskRunner {

    public interface SuccessCallback {
        void success();
    }

    public static void run(Context context, final SuccessCallback callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.success();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.success();
            }
        });
    }
}
