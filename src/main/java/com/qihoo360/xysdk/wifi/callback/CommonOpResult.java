/*
 * Callback for an operation's success, failure or abnormal failure, plus a data holder.
 */
package com.qihoo360.xysdk.wifi.callback;

public interface CommonOpResult {

    void onOpFailed();

    void onOpOK();

    void onOpAbnormalFailed();

    public class CommonInfo {
        public int arg0;
        public int arg1;
        public Object obj;
    }
}
