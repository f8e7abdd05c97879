/*
 * Holds two maps, smallCache and largeCache, whose values RecycleTask treats as WeakReferences to
 * Bitmaps. recycle starts a RecycleTask thread that recycles and clears both, then requests
 * System.gc without waiting. The private sets, flags and levels are set only in the constructor.
 */
package com.zalrelor.android.netdisk.cache;

import java.util.HashMap;
import java.util.HashSet;

public final class BitmapCacheStore {
    private HashSet pendingKeys;
    private HashSet loadingKeys;
    private Object lock;
    private boolean enabled;
    private boolean allowLoad;
    private int minLevel;
    private int maxLevel;
    String prefix;
    HashMap smallCache;
    HashMap largeCache;

    public BitmapCacheStore()
    {
        this.pendingKeys = new HashSet();

        this.loadingKeys = new HashSet();

        this.lock = new Object();

        this.enabled = true;
        this.allowLoad = true;
        this.minLevel = 0;
        this.maxLevel = 0;
        this.prefix = "";

        this.smallCache = new HashMap();
        this.largeCache = new HashMap();
    }

    public final void recycle()
    {
        Thread recyclethread = new Thread(new RecycleTask(this));
        recyclethread.start();

        System.gc();
    }
}
