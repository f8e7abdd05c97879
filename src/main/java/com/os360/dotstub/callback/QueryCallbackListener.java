/*
 * Declares four callbacks for the outcome of a query: no network, a code with a message, a list of
 * app data, or a JSON string.
 */
package com.os360.dotstub.callback;

import com.os360.dotstub.DotStub;

import java.util.List;

public interface QueryCallbackListener {
    void noNet();

    void response(int code, String message);

    void responseAppInfo(List<DotStub.DataBuilder.DataInfo> appInfo);

    void responseJson(String json);

}
