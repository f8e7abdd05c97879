package com.qihoo360.xysdk.wifi.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.nearfield.callback.AppApCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The hotspot task queue: a result of a task the loop has replaced is not taken for the next one's.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ApTaskProcessorTest {

    private final List<String> calls = new ArrayList<>();

    private TargetStatusInfo hotspot(long sessionID) {
        TargetStatusInfo task = new TargetStatusInfo();
        task.statusTaskType = ApTaskProcessor.TASK_TYPE_AP;
        task.sessionID = sessionID;
        task.shareCircleInfo = new ApShareCircleInfo("share" + sessionID, 17);
        task.shareCircleInfo.SSID = "share" + sessionID;
        task.resultCallback = (AppApCallback) Proxy.newProxyInstance(AppApCallback.class.getClassLoader(),
                new Class[]{AppApCallback.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    calls.add(method.getName() + " " + args[0]);
                    return null;
                });
        return task;
    }

    @Test
    public void aLateResultOfTheReplacedHotspotLeavesTheNextOneToStart() {
        ApTaskProcessor processor = new ApTaskProcessor(RuntimeEnvironment.getApplication());
        // The user starts the hotspot; the loop marks the task STARTING and opens the hotspot.
        TargetStatusInfo first = hotspot(1);
        processor.setTargetWifiStatus(first);
        first.taskStatus = ApTaskProcessor.STATUS_TASK_STARTING;
        // Before its result comes, the user starts it again: the loop's next pass swaps the new
        // task in without waiting for the first one's result.
        TargetStatusInfo second = hotspot(2);
        processor.setTargetWifiStatus(second);
        processor.mCurrentState = processor.mNextState;
        processor.mNextState = null;

        // Now the first hotspot's open times out.
        processor.sendEmptyMessage(APDefineDataStructure.AP_CREATE_FAIL);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ApTaskProcessor.STATUS_TASK_WAITING, second.taskStatus);
        assertEquals(new ArrayList<String>(), calls);
    }
}
