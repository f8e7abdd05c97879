// Stand-in for the WeChat SDK (not served): a request from WeChat to this app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
