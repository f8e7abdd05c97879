/*
 * Alarm category entry in the transfer list: it reports the key "Alarm", zero size, item count and
 * completed size, and a null title; setListener queues nothing and handleFiles answers false, so
 * no files move for this category.
 */
package com.qihoo360.transfer.category.handler;

import android.content.Context;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.send.TransferItem;
import com.qihoo360.transfer.send.TransferListener;

import java.util.ArrayList;

public final class AlarmTransferItem
    implements TransferItem
{
    private Context context;
    private int count;
    private String title;

    public AlarmTransferItem()
    {
        count = 0;
        title = "";
        // The context is the application singleton, so resource lookups work outside any activity;
        // the title string is resolved once, at construction.
        context = TransferApplication.getInstance();
        title = context.getResources().getString(R.string.alarm_transfer_item_0b0115);
    }

    @Override
    public final long getCompletedSize()
    {
        return 0L;
    }

    @Override
    public final int getItemCount()
    {
        return 0;
    }

    @Override
    public final String getKey()
    {
        return "Alarm";
    }

    @Override
    public final long getSize()
    {
        return 0L;
    }

    @Override
    public final String getTitle()
    {
        return null;
    }

    @Override
    public final boolean handleFiles(ArrayList files, TransferListener listener)
    {
        return false;
    }

    @Override
    public final void setListener(TransferListener listener)
    {
    }
}
