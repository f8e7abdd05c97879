package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertTrue;

import com.qihoo360.transfer.util.RecoverUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The receive screen's finish path (after the user stops, or the restore ends) stops the restore
 * of contacts and SMS that it started.
 */
@RunWith(RobolectricTestRunner.class)
public class DataReceiveFinishTest {

    @Test
    public void finishStopsTheRunningRestore() throws Exception {
        DataReceiveActivity receive = Robolectric.buildActivity(DataReceiveActivity.class).setup().get();
        final boolean[] stopped = {false};
        RecoverUtils restore = new RecoverUtils(RuntimeEnvironment.getApplication()) {
            @Override
            public void stopRecover() {
                stopped[0] = true;
                super.stopRecover();
            }
        };
        Field field = DataReceiveActivity.class.getDeclaredField("recoverUtils");
        field.setAccessible(true);
        field.set(receive, restore);

        receive.goFinishActivity();

        assertTrue("the restore was left running", stopped[0]);
    }
}
