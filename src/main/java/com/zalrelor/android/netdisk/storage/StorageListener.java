package com.zalrelor.android.netdisk.storage;

/**
 * 存储卷变化的监听者，由界面在 StorageManager 登记（onCreate）和注销（onDestroy）。
 */
public interface StorageListener {
}
