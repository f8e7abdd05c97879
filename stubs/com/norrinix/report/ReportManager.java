// Stand-in for the Reaper ad SDK's report sender (an ad SDK internal): its report server can't be
// had, so a report is only logged.
package com.norrinix.report;

import android.content.Context;
import android.util.Log;

public class ReportManager {
    private static final ReportManager instance = new ReportManager();

    public static ReportManager getInstance() {
        return instance;
    }

    public void report(Context context, ReportEvent event) {
        Log.i("ReportManager", "type=" + event.type + " query=" + event.query + " result=" + event.result
                + " reason=" + event.reason);
    }
}
