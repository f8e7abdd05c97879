package com.qihoo360.transfer.business.recycle.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored recycle record of this device (preferences "recycle_record"); null while none is
 * stored. Status 2 means the device has been inspected.
 */
public final class RecordManager {
    private static RecordManager instance = null;
    private final SharedPreferences preferences;

    private RecordManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("recycle_record", Context.MODE_PRIVATE);
    }

    public static synchronized RecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new RecordManager(context);
        }
        return instance;
    }

    public final Record getRecord() {
        if (!preferences.contains("status")) {
            return null;
        }
        return new Record(preferences.getInt("status", 0));
    }

    public static final class Record {
        private final int status;

        Record(int status) {
            this.status = status;
        }

        public final int getStatus() {
            return status;
        }
    }
}
