/*
 * Runnable that prepares a Looper on its thread, calls clear on every SizeProvider in the owner's
 * prepareList, then blocks in Looper.loop handling messages until that looper quits.
 */
package com.qihoo360.transfer.send;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;

final class LooperNotifyTask implements Runnable {
    final SendDataCenter owner;
    private final Context context;
    private final Identifiable identifiable;

    LooperNotifyTask(SendDataCenter sender, Context ctx, Identifiable identifiable) {
        this.owner = sender;
        this.context = ctx;
        this.identifiable = identifiable;
    }

    @Override
    public final void run() {
        // Looper.prepare throws if the thread already has a looper, so this needs a thread without
        // one.
        Looper.prepare();
        for (SizeProvider provider : (ArrayList<SizeProvider>) owner.prepareList) {
            Context ctx = context;
            boolean transferring = owner.transferring;
            provider.clear();
        }
        if (identifiable != null) {
            Identifiable target = identifiable;
        }
        Looper.loop();
    }
}
