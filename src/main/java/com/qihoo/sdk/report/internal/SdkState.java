package com.qihoo.sdk.report.internal;

import android.content.Context;

import com.qihoo.sdk.report.core.AgentConfig;

/**
 * SDK 运行状态：保存的应用 Context。
 */
public class SdkState {
    public static Context getContext() {
        return AgentConfig.getContext();
    }
}
