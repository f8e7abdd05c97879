/*
 * Callbacks for an access-point search: either a collection of found share circles, or a failure.
 */
package com.qihoo360.feichuan.wifi.callback;

import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;

import java.util.Collection;

public interface WifiAPSearchCallback
{
    void onFoundShareCircle(Collection<ApShareCircleInfo> collection);

    void onSearchFailed();
}
