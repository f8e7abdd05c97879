/*
 * Describes one A/B test plan: test and plan identity, the plan index, the event names tied to it,
 * its variable bundle and whether it has been joined. Instances travel between processes as
 * Parcelables and are dumped as JSON for logging. vars is package-private, so outside code reads
 * it only through getVars, which hands back a read-only copy.
 */
package com.os360.dotstub.statagent.abtest;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestInfo implements Parcelable {

    public String testName, planName;
    public String testId, planId;
    public String[] metric;  //关联事件
    public int planIndex;

    Bundle vars;

    public boolean isJoinTest;   // check join


    TestInfo() {
        this.isJoinTest = false;
    }

    final JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();

        // putOpt skips null values, so a test without an id simply has no testId key.
        result.putOpt("testId", this.testId);
        result.putOpt("planId", this.planId);

        result.putOpt("testName", this.testName);
        result.putOpt("planName", this.planName);
        result.putOpt("planIndex", this.planIndex);

        result.putOpt("isJoinTest", this.isJoinTest);

        // A null metric array leaves the key out instead of writing an empty array.
        if (this.metric != null) {
            JSONArray array = new JSONArray();

            for (String item : this.metric) {
                array.put(item);
            }

            result.putOpt("metric", array);
        }

        JSONObject jsonVar = ABTestBundles.toJson(this.vars);
        result.putOpt("vars", jsonVar);


        return result;
    }

    public Map<String, Object> getVars() {
        // The copy is made while holding this object's monitor. Entries go into a new HashMap and
        // are wrapped read-only, so callers cannot change vars through the result. Null vars
        // yields null, not an empty map.
        synchronized (TestInfo.this) {
            if (this.vars != null) {
                Map<String, Object> map = new HashMap<>();

                for (String key : this.vars.keySet()) {
                    Object obj = this.vars.get(key);
                    map.put(key, obj);
                }

                return Collections.unmodifiableMap(map);
            }

            return null;
        }

    }

    @Override
    public String toString() {
        try {
            JSONObject jo = toJson();

            return jo.toString(2);
        }
        catch (Throwable t) {
            ABTestLogger.error("error dump testinfo.", t);
        }

        // Null is returned when the JSON dump fails.
        return null;
    }

    public static final Parcelable.Creator<TestInfo> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel in) {
            return new TestInfo(in);
        }

        public final Object[] newArray(int size) {
            return new TestInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            // Field order here must match the Parcel constructor exactly: names, planIndex, ids,
            // vars, metric, then the join flag.
            dest.writeString(this.testName);
            dest.writeString(this.planName);
            dest.writeInt(this.planIndex);

            dest.writeString(this.testId);
            dest.writeString(this.planId);

            dest.writeBundle(this.vars);

            dest.writeStringArray(this.metric);

            dest.writeByte((byte) (this.isJoinTest ? 1 : 0));
        }
        catch (Throwable t) {
            ABTestLogger.error("writeToParcel", t);
        }
    }

    protected TestInfo(Parcel in) {
        this.testName = in.readString();
        this.planName = in.readString();
        this.planIndex = in.readInt();

        this.testId = in.readString();
        this.planId = in.readString();

        this.vars = in.readBundle();

        this.metric = in.createStringArray();

        this.isJoinTest = in.readByte() != 0;
    }

}
