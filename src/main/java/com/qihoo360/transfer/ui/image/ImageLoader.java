/*
 * Loads application icons by package name off the UI thread. loadImage answers from an in-memory
 * map or queues a request; one daemon worker, started on first need, takes requests in order,
 * fetches icons from the PackageManager, stores them in the map and posts them to LoadHandler,
 * which calls each request's callback on the handler's thread. pause and resume stop and restart
 * the worker between requests.
 */
package com.qihoo360.transfer.ui.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.util.HashMap;
import java.util.LinkedList;

public final class ImageLoader {
    
    private Object lock = new Object();
    
    private boolean enabled = true;
    
    private boolean waiting = true;
    
    private int firstIndex = 0;
    
    private int lastIndex = 0;
    
    /**
     * The handler takes the constructing thread's Looper, so the loader must be built on the
     * thread that should receive callbacks.
     */
    final Handler handler = new LoadHandler(this);
    
    private Context mContext;
    
    /**
     * The map is never cleared, so each loaded icon stays as long as the loader.
     */
    private final HashMap<String, Drawable> icons = new HashMap<String, Drawable>();

    private final LinkedList<ImageMessage> pending = new LinkedList<ImageMessage>();

    private Thread worker = null;

    public ImageLoader(Context context) {
        mContext = context;
    }

    /**
     * Returns the cached icon of the package key, or null after queueing it: the worker thread
     * loads it and LoadHandler hands it to callback on the UI thread (message 1).
     */
    public final Drawable loadImage(int position, String key, ImageLoadCallback callback) {
        if (key == null) {
            return null;
        }
        synchronized (icons) {
            Drawable icon = icons.get(key);
            if (icon != null) {
                return icon;
            }
        }
        ImageMessage request = new ImageMessage();
        request.position = position;
        request.name = key;
        request.callback = callback;
        synchronized (lock) {
            pending.add(request);
            // Only one worker is started; later calls add to the queue and wake it.
            if (worker == null) {
                worker = new Thread("ImageLoader") {
                    @Override
                    public void run() {
                        loadPending();
                    }
                };
                worker.setDaemon(true);
                worker.start();
            }
            lock.notifyAll();
        }
        return null;
    }

    // Worker loop: waits while paused or idle, then loads the oldest request.
    final void loadPending() {
        while (true) {
            ImageMessage request;
            synchronized (lock) {
                // The condition is rechecked after each wakeup, so both spurious wakeups and a
                // pause keep the worker waiting; an interrupt ends the worker.
                while (!enabled || pending.isEmpty()) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                request = pending.removeFirst();
            }
            Drawable icon;
            synchronized (icons) {
                // A key queued twice is fetched once: the second request finds the icon in the map
                // and is delivered without another lookup.
                icon = icons.get(request.name);
            }
            if (icon == null) {
                try {
                    icon = mContext.getPackageManager().getApplicationIcon(request.name);
                } catch (Exception e) {
                    icon = null;
                }
                // Packages that are not installed or have no icon are dropped without calling the
                // callback.
                if (icon == null) {
                    continue;
                }
                synchronized (icons) {
                    icons.put(request.name, icon);
                }
            }
            request.drawable = icon;
            handler.obtainMessage(1, request).sendToTarget();
        }
    }
    
    public final void pause() {
        // Takes effect before the next request; one already being loaded is still delivered.
        enabled = false;
        waiting = false;
    }
    
    public final void setVisibleRange(int firstIndex, int lastIndex) {
        if (firstIndex <= lastIndex) {
            this.firstIndex = firstIndex;
            // Keeps the end two past the given index: (3, 7) stores 3 and 9; a reversed range is
            // ignored.
            this.lastIndex = lastIndex + 2;
        }
    }
    
    public final void resume() {
        enabled = true;
        waiting = false;
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
