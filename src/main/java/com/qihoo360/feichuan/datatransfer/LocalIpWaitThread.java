/*
 * Polls IPUtil for a local IP address, sleeping 500 ms between checks for at most two rounds,
 * about one second. It then posts message 102 to the DataTransferCenter's handler whether or not
 * an address appeared.
 */
package com.qihoo360.feichuan.datatransfer;

import android.text.TextUtils;

import com.qihoo360.xysdk.vendor.socket.util.IPUtil;

class LocalIpWaitThread extends Thread {
    final DataTransferCenter dataTransferCenter;

    LocalIpWaitThread(DataTransferCenter dataTransferCenter) {
        super();
        this.dataTransferCenter = dataTransferCenter;
    }

    @Override
    public void run() {
        // wait briefly for a local IP address before notifying the handler
        if (TextUtils.isEmpty(IPUtil.getLocalIPAddress(true))){
            int time = 2;
            while (time-- > 0 && TextUtils.isEmpty(IPUtil.getLocalIPAddress(true))){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Sent unconditionally, so the handler must cope with the address still being empty.
        LocalIpWaitThread.this.dataTransferCenter.mhandler.sendEmptyMessage(102);
    }

}
