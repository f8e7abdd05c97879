/*
 * Sets up the global Universal Image Loader on a shared background executor. The configuration
 * lowers thread priority, keeps one in-memory size per image and caps the disk cache at 10 MB.
 */
package com.qihoo360.transfer;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.wifi.util.GlobalThread;

public class ImageLoaderHelper {
    private static final String TAG = "ImageLoaderHelper";

    public static ImageLoaderHelper get() {
        return SingletonHelper.sINSTANCE;
    }

    //初始化Universal ImageLoader
    public void doInitImageLoader(final Context context) {
        // Runs off the caller's thread so startup is not blocked. Any Throwable, including a
        // second init, is logged instead of crashing the app.
        GlobalThread.threadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    // Thread.NORM_PRIORITY is 5, so the loader threads run at 5 - 2 = 3.
                    ImageLoaderConfiguration.Builder config =
                            new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2). //调整UIL的线程优先级比普通线程少2
                                    denyCacheImageMultipleSizesInMemory().
                                    diskCacheSize(10 * 1024 * 1024);//硬盘缓存的大小

                    ImageLoader.getInstance().init(config.build());
                } catch (Throwable e) {
                    Log.e(TAG, "[doInitImageLoader][Throwable]" + e);
                }
            }
        });
    }

    private ImageLoaderHelper() {
    }

    private static class SingletonHelper {
        private static ImageLoaderHelper sINSTANCE = new ImageLoaderHelper();
    }
}
