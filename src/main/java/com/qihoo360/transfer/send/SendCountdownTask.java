package com.qihoo360.transfer.send;

import com.qihoo360.transfer.TransferApplication;

/**
 * Counts maxTasks down every 500 ms. It ends the preparation progress when the count reaches zero or as
 * soon as verbose is set, and clears verbose either way.
 */
final class SendCountdownTask
    implements Runnable
{
    final SendDataCenter owner;

    SendCountdownTask(SendDataCenter owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        SendDataCenter datacenter = owner;
        datacenter.maxTasks = datacenter.maxTasks - 1;
        if(owner.maxTasks <= 0)
        {
            owner.postWaitMessage();
            TransferApplication.getInstance().verbose = false;
        } else
        if(TransferApplication.getInstance().verbose)
        {
            owner.postWaitMessage();
            TransferApplication.getInstance().verbose = false;
        } else
        {
            // Reposts itself until one of the two exit conditions holds.
            owner.handler.postDelayed(this, 500L);
        }
    }
}
