/*
 * Carries A/B test settings (enable and debug switches, test and plan names, a test id, a params
 * bundle and an extras bundle) across Android Parcel boundaries. writeToParcel and the Parcel
 * constructor must handle fields in the same order, because the reader relies on position alone.
 * The listener is never written, so a copy rebuilt from a parcel has no listener.
 */
package com.os360.dotstub.statagent.abtest;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ABTestConfig implements Parcelable {
    boolean enabled = false;  // 是否启用
    public boolean debugMode = false;

    public String testName, planName; // 实验配置

    String testId;
    Bundle params = new Bundle();
    Bundle extras;

    public ABTestListener listener;  // 可用于测试监听


    public ABTestConfig() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null parcel is skipped without writing anything, instead of throwing.
        if (dest != null) {
            dest.writeByte((byte) (this.enabled ? 1 : 0));
            dest.writeByte((byte) (this.debugMode ? 1 : 0));

            dest.writeString(this.testId);

            dest.writeString(this.planName);
            dest.writeString(this.testName);
            dest.writeBundle(this.params);
            dest.writeBundle(this.extras);
        }
    }

    public static final Creator<ABTestConfig> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel in) {
            return new ABTestConfig(in);
        }

        public final Object[] newArray(int size) {
            return new ABTestConfig[size];
        }
    };

    protected ABTestConfig(Parcel in) {
        this.enabled = in.readByte() != 0;
        this.debugMode = in.readByte() != 0;

        this.testId = in.readString();

        this.planName = in.readString();
        this.testName = in.readString();

        // Reading replaces the empty default params bundle with whatever was written, which can be
        // null.
        params = in.readBundle(ABTestConfig.class.getClassLoader());
        extras = in.readBundle(ABTestConfig.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
