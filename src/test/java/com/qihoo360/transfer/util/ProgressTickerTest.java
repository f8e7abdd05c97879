package com.qihoo360.transfer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The simulated progress of a settings item (WifiTransferItem): ticks come on the main thread in
 * order while the item runs, and after stop() the rest run out and the ticker reports completion.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProgressTickerTest {

    @Test
    public void ticksThenCompletesAfterStop() throws Exception {
        final List<Long> ticks = new ArrayList<Long>();
        final long[] completed = {-1};
        final Thread main = Thread.currentThread();
        ProgressTicker ticker = new ProgressTicker();
        ticker.setListener(new TickListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long step) {
                assertEquals(main, Thread.currentThread());
                ticks.add(step);
            }

            @Override
            public void onComplete(long total) {
                completed[0] = total;
            }
        });

        assertTrue(ticker.start(200, 20));
        long until = System.currentTimeMillis() + 5000;
        while (ticks.size() < 3 && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ticks.size() >= 3);
        assertEquals(-1, completed[0]);

        ticker.stop(1000);
        until = System.currentTimeMillis() + 5000;
        while (completed[0] < 0 && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(20, completed[0]);
        for (int i = 1; i < ticks.size(); i++) {
            assertTrue(ticks.get(i) > ticks.get(i - 1));
        }
        assertEquals(19L, (long) ticks.get(ticks.size() - 1));
    }
}
