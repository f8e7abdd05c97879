package com.zenlalio.appdata.listener;

import android.content.Context;

/**
 * Told of an uncaught exception before it is logged and handed on.
 */
public interface AppDataAgentCrashHandlerListener {
    void onAppCrash(Context context);
}
