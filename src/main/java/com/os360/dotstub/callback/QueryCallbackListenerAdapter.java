package com.os360.dotstub.callback;

import com.os360.dotstub.DotStub;

import java.util.List;

/**
 * Every callback is a no-op, so subclasses override only the responses they handle.
 */
public class QueryCallbackListenerAdapter implements QueryCallbackListener {
    @Override
    public void noNet() {

    }

    @Override
    public void response(int result, String message) {

    }

    @Override
    public void responseAppInfo(List<DotStub.DataBuilder.DataInfo> appInfo) {

    }

    @Override
    public void responseJson(String json) {

    }
}
