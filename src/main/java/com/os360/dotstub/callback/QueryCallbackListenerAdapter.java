package com.os360.dotstub.callback;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.model.InnerModel;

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

    /** The detail of one app of the query, in the store's model. */
    public void buildCallBack(InnerModel model) {
    }

    /** The detail of a newer version of an app of the query. */
    public void buildNewVersionCallBack(InnerModel model) {
    }
}
