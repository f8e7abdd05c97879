/*
 * Wifi category of the transfer list. setListener queues the wifi config file with the item count
 * as its extra value; handleFiles restores settings from the first given file through
 * DeviceCheck.restore. Meanwhile a ProgressTicker, started and stopped by messages to
 * WifiMessageHandler on the main looper, animates progress through WifiProgressListener. The
 * package-visible fields callback, title, transferTask and progressListener are the state those
 * helpers share.
 */
package com.qihoo360.transfer.category.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo360.mobilesafe.businesscard.CardScanner;
import com.qihoo360.mobilesafe.businesscard.util.DeviceCheck;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.AppInit;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.send.TransferConfig;
import com.qihoo360.transfer.send.TransferItem;
import com.qihoo360.transfer.send.TransferListener;
import com.qihoo360.transfer.util.ProgressTicker;
import com.qihoo360.transfer.util.TickListener;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class WifiTransferItem
    implements TransferItem
{
    /**
     * Listener of the latest handleFiles call, read by WifiProgressListener on each tick; null
     * until handleFiles first runs.
     */
    TransferListener callback;
    private int counter;
    private Context context;
    private Handler handler;
    TickListener progressListener;
    /**
     * True only when the latest handleFiles call got a non-empty list; getCompletedSize returns 0
     * until then.
     */
    private boolean recovered;
    private final int startMessage;
    private final int stopMessage;
    String title;
    ProgressTicker transferTask;

    public WifiTransferItem()
    {
        startMessage = 0;
        stopMessage = 1;
        recovered = false;
        title = "";
        counter = 0;
        transferTask = new ProgressTicker();
        progressListener = new WifiProgressListener(this);
        // Bound to the main looper, so the ticker starts and stops on the main thread whatever
        // thread calls handleFiles.
        handler = new WifiMessageHandler(this, Looper.getMainLooper());
        context = TransferApplication.getInstance();
        title = context.getResources().getString(R.string.wifi_transfer_item_0b010f);
    }

    @Override
    public final long getCompletedSize()
    {
        if(recovered)
        {
            ArrayList configs = TransferFileUtils.findItemsByCategory("Wifi");
            if(configs != null && configs.size() > 0)
            {
                // The first Wifi config's fileName holds a number: "12" gives 12, and a
                // non-numeric name falls through to 0.
                String fileName = ((TransferConfig)configs.get(0)).fileName;
                try
                {
                    return Long.parseLong(fileName);
                }
                catch(NumberFormatException e) { }
            }
        }
        return 0L;
    }

    @Override
    public final int getItemCount()
    {
        CardScanner scanner = AppInit.getInstance().getCardScanner();
        TransferApplication.getInstance().getApplicationContext();
        List list = (List)scanner.getSummary().get("wifi");
        if(list != null)
        {
            return list.size();
        } else
        {
            return 0;
        }
    }

    @Override
    public final String getKey()
    {
        return "Wifi";
    }

    @Override
    public final long getSize()
    {
        // Size is the item count, not bytes.
        return getItemCount();
    }

    @Override
    public final String getTitle()
    {
        if(context != null)
            return context.getResources().getString(R.string.wifi_transfer_item_0b010d);
        return "";
    }

    @Override
    public final boolean handleFiles(ArrayList files, TransferListener listener)
    {
        boolean flag = false;
        callback = listener;
        Message message = new Message();
        // Start message: a 2000 ms run in 100 steps, sent before the restore so the animation
        // covers it.
        message.obj = Long.valueOf(2000L);
        message.arg1 = 100;
        message.what = 0;
        handler.sendMessage(message);
        long startTime = System.currentTimeMillis();
        if(files != null && files.size() != 0)
        {
            File file = (File)files.get(0);
            Log.d("WifiTransferItem", (new StringBuilder("recoverWifi ")).append(file.getPath()).toString());
            // Only the first file is restored; any others are ignored.
            DeviceCheck.restore(file.getPath());
            flag = true;
        }
        recovered = flag;
        if(DebugConfig.DEBUG)
            Log.i("REC", (new StringBuilder("OnRecoverWifi=>")).append(recovered).toString());
        // keep the progress animation visible for at least a moment
        if(System.currentTimeMillis() - startTime < 2000L)
            try
            {
                // Sleeps the full 2000 ms, not the remainder: a 500 ms restore returns after about
                // 2500 ms. On the main thread this would also hold back the queued start and stop
                // messages.
                Thread.sleep(2000L);
            }
            catch(InterruptedException e) { }
        Message stopTickMessage = new Message();
        // Stop with no remaining duration; an empty list still starts and stops the ticker.
        stopTickMessage.obj = Long.valueOf(0L);
        stopTickMessage.what = 1;
        handler.sendMessage(stopTickMessage);
        return recovered;
    }

    @Override
    public final void setListener(TransferListener listener)
    {
        // Nothing is queued when the config file is missing. listener must be non-null
        // when the file exists. The extra value is the item count as a string.
        File file = TransferFileUtils.getWifiConfFile();
        if(file != null && file.exists())
            listener.addPending(file.getPath(), "Wifi", String.valueOf(getItemCount()));
        else
        if(DebugConfig.DEBUG)
            Log.e("REC", "wifi\u4E34\u65F6\u6587\u4EF6\u6709\u9519\u8BEF");
    }
}
