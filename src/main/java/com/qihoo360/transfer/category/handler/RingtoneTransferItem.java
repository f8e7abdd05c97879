/*
 * Ringtone category of the transfer list. setListener walks the card scanner's "ringtone" summary
 * and queues the path of each ContactEntry whose file exists, tagged with the entry's kind.
 * handleFiles applies each given file as a ringtone through AudioAccessor, with the type derived
 * from the file path, and counts successes while reporting progress. Size and completed size come
 * from TransferManager counters keyed "Ringtone".
 */
package com.qihoo360.transfer.category.handler;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.businesscard.CardScanner;
import com.qihoo360.mobilesafe.businesscard.contact.AudioAccessor;
import com.qihoo360.mobilesafe.businesscard.model.BaseItem;
import com.qihoo360.mobilesafe.businesscard.model.ContactEntry;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.AppInit;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.send.TransferItem;
import com.qihoo360.transfer.send.TransferListener;
import com.qihoo360.transfer.send.TransferManager;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RingtoneTransferItem
    implements TransferItem
{
    private Context context;
    /**
     * Number of files that setRingtone accepted in the latest handleFiles call; reset to zero at
     * the start of each non-empty call.
     */
    private int count;
    /**
     * Label passed with each progress report; it comes from a different string resource than the
     * one getTitle returns.
     */
    private String title;

    public RingtoneTransferItem()
    {
        count = 0;
        title = "";
        context = TransferApplication.getInstance();
        title = context.getResources().getString(R.string.ringtone_transfer_item_0b0113);
    }

    @Override
    public final long getCompletedSize()
    {
        return TransferManager.getInstance().getCount("Ringtone");
    }

    @Override
    public final int getItemCount()
    {
        CardScanner scanner = AppInit.getInstance().getCardScanner();
        Context context1 = context;
        // The summary maps category names to lists; a missing "ringtone" entry yields zero items.
        List list = (List)scanner.getSummary().get("ringtone");
        if(list == null)
        {
            return 0;
        } else
        {
            return list.size();
        }
    }

    @Override
    public final String getKey()
    {
        return "Ringtone";
    }

    @Override
    public final long getSize()
    {
        // A file count from TransferManager, not a byte size.
        return TransferManager.getInstance().getFileCount("Ringtone");
    }

    @Override
    public final String getTitle()
    {
        if(context != null)
            return context.getResources().getString(R.string.ringtone_transfer_item_0b0111);
        return "";
    }

    @Override
    public final boolean handleFiles(ArrayList files, TransferListener listener)
    {
        boolean flag = false;
        // A null or empty list returns false with no progress reported, which also keeps the step
        // division below from dividing by zero.
        if(files != null && files.size() != 0)
        {
            count = 0;
            // Integer step per file: 3 files give 33 each and end at 99, so the final report of
            // 100 closes the gap; past 100 files the step is 0.
            int step = 100 / files.size();
            int progress = 0;
            for(Iterator iterator = files.iterator(); iterator.hasNext();)
            {
                File file = (File)iterator.next();
                int ringtoneType = TransferFileUtils.getRingtoneId(file.getPath());
                boolean applied = false;
                try
                {
                    if(DebugConfig.DEBUG)
                        Log.i("REC", (new StringBuilder("\u8BBE\u7F6E\u94C3\u58F0>>>")).append(file.getPath()).append(";type:").append(ringtoneType).toString());
                    applied = AudioAccessor.setRingtone(context, ringtoneType, file.getPath());
                    if(DebugConfig.DEBUG)
                        Log.i("REC", "\u8BBE\u7F6E\u7ED3\u679C\uFF1Atrue");
                }
                catch(Exception exception) { }
                // applied stays false when setRingtone throws, so that file is left out of the
                // count and the loop continues.
                if(applied)
                    count++;
                if(listener != null)
                {
                    progress += step;
                    listener.onProgress(progress, title, this);
                }
            }

            if(listener != null)
                listener.onProgress(100L, title, this);
            // True for any non-empty list, however many ringtones were actually set.
            return true;
        }
        return flag;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void setListener(TransferListener listener)
    {
        CardScanner scanner = AppInit.getInstance().getCardScanner();
        Context context1 = context;
        List list = (List)scanner.getSummary().get("ringtone");
        if(list == null || list.size() <= 0)
        {
            return;
        }
        Iterator iterator = list.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            BaseItem item = (BaseItem)iterator.next();
            boolean fileExists;
            // Only ContactEntry items with a non-empty path are considered; instanceof is already
            // false for null.
            if((item instanceof ContactEntry) && item != null && !TextUtils.isEmpty(item.getPath()))
            {
                File file = new File(item.getPath());
                if(file != null && file.exists())
                    fileExists = true;
                else
                    fileExists = false;
            } else
            {
                fileExists = false;
            }
            // With a null listener the walk still runs but queues nothing; the extra value is the
            // entry's kind.
            if(fileExists && listener != null)
                listener.addPending(item.getPath(), "Ringtone", Integer.valueOf(((ContactEntry)item).getKind()));
        } while(true);
    }
}
