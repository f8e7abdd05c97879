package com.qihoo.sdk.report.dispatch;

import android.content.Context;

import com.qihoo.sdk.report.AbTestTag;
import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent.DataUploadLevel;
import com.qihoo.sdk.report.QHStatAgent.SamplingPlan;
import com.qihoo.sdk.report.core.AgentConfig;
import com.qihoo.sdk.report.core.EventJsonBuilder;
import com.qihoo.sdk.report.core.ReportLog;
import com.qihoo.sdk.report.core.SessionTracker;
import com.qihoo.sdk.report.event.EventUploader;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计 SDK 共用的单线程执行器，事件在其中生成并入库。
 */
public class ExecutorHolder {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void onEvent(Context context, final String eventID, final String label,
                               final HashMap<String, ?> map, final int orderId,
                               final DataUploadLevel level, final SamplingPlan samplingPlan,
                               final String jsonNestString, final AbTestTag abTestTag) {
        final Context ctx = AgentConfig.getContext(context);
        final long time = System.currentTimeMillis();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!EventUploader.isInitialized()) {
                        EventUploader.init(ctx);
                    }
                    JSONObject event = EventJsonBuilder.buildEvent(ctx, eventID, label, map, orderId,
                            jsonNestString, abTestTag, time);
                    if (samplingPlan != null) {
                        event.put("sp", samplingPlan.name());
                    }
                    EventUploader.saveEvent(ctx, SessionTracker.getSessionId(ctx), event, false,
                            level == null ? DataUploadLevel.L5 : level);
                    if (QHConfig.isDebugMode(ctx) && ReportLog.isNetworkAvailable(ctx)) {
                        ReportLog.sendData(ctx, true);
                    }
                } catch (Throwable t) {
                    ReportLog.error("ExecutorHolder", "onEvent", t);
                }
            }
        });
    }
}
