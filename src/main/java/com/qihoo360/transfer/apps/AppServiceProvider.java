package com.qihoo360.transfer.apps;

import android.content.Context;

import com.qihoo360.transfer.callback.FilterCallback;
import com.qihoo360.transfer.callback.Listener;
import com.qihoo360.transfer.install.state.InstallPreferenceStore;
import com.qihoo360.transfer.install.state.InstallStateManager;
import com.qihoo360.transfer.task.runner.LoadTaskRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用相关服务（AppManager、AppCleaner、FilterCallback）的查找入口；未注册的服务返回null
 */
public final class AppServiceProvider {

    private static AppServiceProvider instance;

    private final Context context;
    private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

    private AppServiceProvider(Context context) {
        this.context = context.getApplicationContext();
        services.put(AppManager.class, new InstallStateManager(this.context));
        services.put(AppCleaner.class, new InstallPreferenceStore(this.context));
        // 后台任务：listener在工作线程执行，结束回到主线程
        services.put(FilterCallback.class, new FilterCallback() {
            @Override
            public boolean accept(Listener l) {
                new LoadTaskRunner().execute(l);
                return true;
            }
        });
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
