package com.qihoo360.transfer.apps;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用相关服务（AppManager、AppCleaner）的查找入口；未注册的服务返回null
 */
public final class AppServiceProvider {

    private static AppServiceProvider instance;

    private final Context context;
    private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

    private AppServiceProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppServiceProvider getInstance(Context context) {
        if (instance == null) {
            instance = new AppServiceProvider(context);
        }
        return instance;
    }

    public static AppServiceProvider get(Context context) {
        return getInstance(context);
    }

    public Object getService(Class<?> type) {
        synchronized (services) {
            return services.get(type);
        }
    }
}
