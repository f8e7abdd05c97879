/*
 * Hands out one shared RecycleApi, PriceEvaluator and DeviceInfoProvider, each created on its
 * first request while the class lock is held. The Context passed on that first request is the one
 * kept; contexts given in later calls are ignored.
 */
package com.qihoo360.transfer.business.recycle.model;

import android.content.Context;

import com.qihoo360.transfer.business.recycle.PriceEvaluator;
import com.qihoo360.transfer.business.recycle.RecycleApi;

public final class ServiceLocator {
    private static RecycleApi recycleApi = null;
    private static PriceEvaluator priceEvaluator = null;
    private static DeviceInfoProvider deviceInfoProvider = null;

    public synchronized static RecycleApi getRecycleApi() {
        if (recycleApi == null) {
            recycleApi = new RecycleApi();
        }

        return recycleApi;
    }

    public synchronized static PriceEvaluator getPriceEvaluator(Context context) {
        if (priceEvaluator == null) {
            priceEvaluator = new PriceEvaluator(context);
        }

        return priceEvaluator;
    }

    public synchronized static DeviceInfoProvider getDeviceInfoProvider(Context context) {
        if (deviceInfoProvider == null) {
            // Creating the provider builds its DeviceInfo right away, while this lock is still
            // held.
            deviceInfoProvider = new DeviceInfoProvider(context);

        }
        return deviceInfoProvider;
    }
}
