package com.qihoo360.transfer.ui.image;

import android.content.Context;
import android.os.Handler;

public final class ImageLoader {
    
    private Object lock = new Object();
    
    private boolean enabled = true;
    
    private boolean waiting = true;
    
    private int firstIndex = 0;
    
    private int lastIndex = 0;
    
    /**
     * The handler binds to the Looper of the constructing thread, so ImageLoader must be created
     * on a thread that has one.
     */
    final Handler handler = new LoadHandler(this);
    
    private Context mContext;
    
    public ImageLoader(Context context) {
        mContext = context;
    }
    
    public final void pause() {
        enabled = false;
        waiting = false;
    }
    
    /**
     * Ignored when firstIndex > lastIndex. The end is widened by 2, so (3, 7) stores 3..9.
     */
    public final void setVisibleRange(int firstIndex, int lastIndex) {
        if (firstIndex <= lastIndex) {
            this.firstIndex = firstIndex;
            this.lastIndex = lastIndex + 2;
        }
    }
    
    /**
     * Wakes threads waiting on lock; pause notifies nobody.
     */
    public final void resume() {
        enabled = true;
        waiting = false;
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
