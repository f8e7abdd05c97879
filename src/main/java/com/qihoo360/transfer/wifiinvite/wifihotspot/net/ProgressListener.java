package com.qihoo360.transfer.wifiinvite.wifihotspot.net;

import com.dalbemex.wifi.server.TransferListener;

/**
 * Progress of one file sent to one client session.
 */
interface ProgressListener extends TransferListener {
}
