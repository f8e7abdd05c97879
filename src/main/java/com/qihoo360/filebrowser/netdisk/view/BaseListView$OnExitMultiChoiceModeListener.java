package com.qihoo360.filebrowser.netdisk.view;

/**
 * Exit callback for multi-choice mode; returns a boolean to its caller.
 */
public interface BaseListView$OnExitMultiChoiceModeListener {
    boolean onExit();
}
