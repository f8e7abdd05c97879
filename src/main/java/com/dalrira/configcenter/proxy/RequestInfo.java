/*
 * Parcelable request naming an app, a version, per-API filter bundles and two flags, sent across
 * the binder to the config service. Setters reject null or empty strings with
 * IllegalArgumentException. The parcel constructor reads fields in exactly the order writeToParcel
 * writes them.
 */
package com.dalrira.configcenter.proxy;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class RequestInfo implements Parcelable {

    private String appName;

    private String version;

    /**
     * One nested Bundle per API name; the no-arg constructor makes it empty, and the parcel
     * constructor reads it from the stream.
     */
    private Bundle apiFilters;
    private boolean needSync;
    private boolean isInstant;

    public void setAppName(String appName) {
        checkParamters(appName);
        this.appName = appName;
    }

    public void setVersion(String version) {
        checkParamters(version);
        this.version = version;
    }

    /**
     * Replaces any earlier filter bundle stored under the same API name.
     */
    public void setApiFilters(String api, Bundle filters) {
        checkParamters(api);
        apiFilters.putBundle(api, filters);
    }

    public void setSyncAllData(boolean needSync) {
        this.needSync = needSync;
    }

    public void setInstantRequest(boolean instant) {
        this.isInstant = instant;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersion() {
        return version;
    }

    public Bundle getApiFilters() {
        return apiFilters;
    }

    public boolean needSyncAllData() {
        return needSync;
    }

    public boolean isInstantRequest() {
        return isInstant;
    }

    public RequestInfo() {
        apiFilters = new Bundle();
    }

    private void checkParamters(String param) {
        if (TextUtils.isEmpty(param)) {
            throw new IllegalArgumentException("Parameter must not be empty.");
        }
    }

    public static final Creator<RequestInfo> CREATOR = new RequestInfoCreator();

    public RequestInfo(Parcel in) {
        this.appName = in.readString();
        this.version = in.readString();
        // Booleans travel as ints, 1 for true and 0 for false; isInstant is written before
        // needSync and must be read in that same order.
        this.isInstant = (boolean) (in.readInt() == 1);
        this.needSync = (boolean) (in.readInt() == 1);
        this.apiFilters = in.readBundle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(appName);
        out.writeString(version);
        out.writeInt(isInstant ? 1 : 0);
        out.writeInt(needSync ? 1 : 0);
        out.writeBundle(apiFilters);
    }
}
