/*
 * Process-wide client that keeps request and callback pairs in a list and forwards register,
 * unregister and update to the bound config service. An accepted register stores the pair before
 * any remote call, so requests made before the binder arrives are sent when onServiceBound replays
 * the list. When unregister leaves the list empty, the manager unbinds, drops the service and
 * marks that the next register must bind again. Changes to the list happen under its own monitor.
 */
package com.dalrira.configcenter.proxy;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dalrira.configcenter.proxy.internal.ConfigService;
import com.dalrira.configcenter.proxy.internal.ConfigServiceStub;

import java.util.Set;

public class ConfigManager extends ConfigManagerBase {
    private static final String TAG = "ConfigManager";

    private static ConfigManager instance;

    /**
     * Null until a binder arrives, and again after the last unregister; calls made in between only
     * change the local list.
     */
    private ConfigService service;
    private volatile boolean needRebind = false;

    /**
     * Synchronized so that two threads cannot build two managers, each of which would start its
     * own bind.
     */
    public synchronized static ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    private ConfigManager(Context context) {
        super(context);
    }

    public void register(RequestInfo request, ResultCallback callback) {
        if (request == null || callback == null) {
            Log.e(TAG, "Parameters must not be null.");
            return;
        }
        storePending(request, callback);
        if (service != null) {
            try {
                service.register(request, callback.stateListener);
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        } else {
            Log.w(TAG, "Service has not init yet.");
        }
    }

    /**
     * Adds or updates the entry matched by callback identity: a callback registered twice keeps
     * one entry, whose request is replaced by the newer one.
     */
    private void storePending(RequestInfo request, ResultCallback callback) {
        synchronized (pendingRequests) {
            // The service was unbound after the last unregister, so a new register starts a fresh
            // bind; the request then reaches the service through onServiceBound.
            if (needRebind) {
                startBinding();
                needRebind = false;
            }
            CallbackEntry entry = findPending(callback);
            if (entry == null) {
                entry = new CallbackEntry();
                entry.request = request;
                entry.callback = callback;
                pendingRequests.add(entry);
            } else {
                entry.request = request;
            }
        }
    }

    /**
     * Matches by reference, not equals; called only under the pendingRequests lock.
     */
    private CallbackEntry findPending(ResultCallback callback) {
        for (CallbackEntry entry : pendingRequests) {
            if (entry.callback == callback) {
                return entry;
            }
        }
        return null;
    }

    public void unregister(ResultCallback callback) {
        removePending(callback);
        if (service != null) {
            try {
                service.unregister(callback.stateListener);
                Log.i(TAG, "Size is " + pendingRequests.size());
                // Unbinds only once no entries remain; while any other callback is still
                // registered, the connection stays open.
                releaseIfIdle();
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        } else {
            Log.w(TAG, "Service has not init yet.");
        }
    }

    private void releaseIfIdle() {
        synchronized (pendingRequests) {
            if (pendingRequests.size() == 0) {
                unbind();
                service = null;
                needRebind = true;
            }
        }
    }

    private void removePending(ResultCallback callback) {
        synchronized (pendingRequests) {
            // The break ends the loop right after the removal, so only the first matching entry
            // goes and iteration never resumes over the changed list.
            for (CallbackEntry entry : pendingRequests) {
                if (entry.callback == callback) {
                    pendingRequests.remove(entry);
                    break;
                }
            }
        }
    }

    /**
     * Update request information by find the entry that match the requesting
     * app and version, replace all apis filter in entry with api filters in
     * request if the keys in entry's bundle contains keys in request's.
     */

    public void update(RequestInfo request) {
        if (request == null) {
            Log.e(TAG, "Parameters must not be null.");
        } else {
            mergeApiFilters(request);

            if (service != null) {

                try {
                    service.update(request);
                } catch (RemoteException e) {
                    Log.d(TAG, e.toString());
                }
            } else {
                Log.w(TAG, "Service has not init yet.");
            }
        }
    }

    /**
     * Copies the request's filters into each stored entry with the same app name and version, but
     * only for API names the entry already has. Example: an entry with filters a and b and a
     * request with b and c end with a unchanged and b replaced; c is not added. A request that
     * asks to sync all data changes nothing here.
     */
    private void mergeApiFilters(RequestInfo request) {

        synchronized (pendingRequests) {

            if (!(request.needSyncAllData())) {
                Bundle requestBd = request.getApiFilters();
                for (CallbackEntry entry : pendingRequests) {

                    if (entry.request.getAppName().equals(request.getAppName()) &&
                            entry.request.getVersion().equals(request.getVersion())) {
                        Set<String> apis = entry.request.getApiFilters().keySet();
                        for (String api : apis) {
                            if (requestBd.containsKey(api)) {
                                entry.request.setApiFilters(api, request.getApiFilters()
                                        .getBundle(api));
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    protected void onServiceBound(IBinder service) {
        this.service = ConfigServiceStub.asInterface(service);
        synchronized (pendingRequests) {
            for (CallbackEntry entry : pendingRequests) {
                try {
                    // A failure on one entry is logged, and the loop still sends the rest.
                    this.service.register(entry.request, entry.callback.stateListener);
                } catch (RemoteException e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
    }
}
