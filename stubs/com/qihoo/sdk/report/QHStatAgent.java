// Stand-in for the QDAS analytics SDK (its server can't be had): events are only written to logcat.
package com.qihoo.sdk.report;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class QHStatAgent {

    private static final String TAG = "QHStatAgent";

    public enum DataUploadLevel {L1, L5, L9}

    public enum SamplingPlan {A, B}

    private static String sTags;
    private static String sChannel;
    private static boolean sInit;

    public static synchronized void init(Context context) {
        sInit = true;
        Log.d(TAG, "init channel=" + sChannel + " tags=" + sTags);
    }

    public static void setTags(Context context, String tags) {
        sTags = tags;
    }

    public static void setChannel(Context context, String channel) {
        sChannel = channel;
    }

    public static String getM2(Context context) {
        return "";
    }

    public static void onError(Context context) {
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventID) {
        Log.d(TAG, "onEvent " + eventID);
    }

    public static void onEvent(Context context, String eventID, int orderId) {
        Log.d(TAG, "onEvent " + eventID + " " + orderId);
    }

    public static void onEvent(Context context, String eventID, HashMap<String, String> map, int orderId,
                               DataUploadLevel dataUploadLevel, SamplingPlan samplingPlan) {
        Log.d(TAG, "onEvent " + eventID + " " + map);
    }
}
