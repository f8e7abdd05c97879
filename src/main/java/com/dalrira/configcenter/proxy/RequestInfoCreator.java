/*
 * Rebuilds RequestInfo objects from parcels for RequestInfo.CREATOR; the typed helpers back the
 * untyped Parcelable.Creator methods.
 */
package com.dalrira.configcenter.proxy;

import android.os.Parcel;
import android.os.Parcelable;

final class RequestInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return createRequest(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newRequestArray(size);
    }

    public RequestInfo createRequest(Parcel in) {
        return new RequestInfo(in);
    }

    public RequestInfo[] newRequestArray(int size) {
        // Every slot of the new array starts null.
        return new RequestInfo[size];
    }
}
