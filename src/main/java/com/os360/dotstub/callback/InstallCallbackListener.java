package com.os360.dotstub.callback;

/**
 * Install events of one package, handed on by InstallHelper.
 */
public interface InstallCallbackListener {
    void success(String packageName, int launchTime);

    void fail(String packageName);

    void startInstall(String packageName);
}
