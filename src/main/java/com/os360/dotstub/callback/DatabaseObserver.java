package com.os360.dotstub.callback;

import android.content.ContentValues;

import java.util.List;

/**
 * Told of each write to the downloads table, with the rows written.
 */
public interface DatabaseObserver {
    void update(List<ContentValues> contentList);
}
