/*
 * Binder returned to bound clients, which reach the DataTransferCenter it was built with through
 * getService.
 */
package com.qihoo360.feichuan.datatransfer;

import android.os.Binder;

public class MsgBinder extends Binder {

    final DataTransferCenter transferCenter;

    public MsgBinder(DataTransferCenter dtc) {
        this.transferCenter = dtc;
    }
    public DataTransferCenter getService() {
        return transferCenter;
    }
}
