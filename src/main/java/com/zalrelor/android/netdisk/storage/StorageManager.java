package com.zalrelor.android.netdisk.storage;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储卷监听者的登记处（单例）。
 */
public final class StorageManager {
    private static final StorageManager instance = new StorageManager();
    private final List<StorageListener> listeners = new ArrayList<StorageListener>();

    private StorageManager() {
    }

    public static StorageManager getInstance() {
        return instance;
    }

    public synchronized void register(StorageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(StorageListener listener) {
        listeners.remove(listener);
    }
}
