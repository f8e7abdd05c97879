/*
 * Service that does nothing and refuses binding, because onBind returns null.
 */
package com.qihoo360.transfer.message;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HeadlessSmsSendService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
