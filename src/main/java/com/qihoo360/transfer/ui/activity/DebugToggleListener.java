package com.qihoo360.transfer.ui.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.qihoo360.transfer.config.AppConfig;

final class DebugToggleListener implements View.OnClickListener {
    final HelpActivity activity;

    DebugToggleListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The five-second window is measured from the first tap, not the latest. For example, taps
        // at 0, 1, 2, 3 and 4.5 seconds reach a count of 5. A tap at 5 seconds or later instead
        // resets the time and sets the count to 0.
        if (this.activity.time == -1L) {
            this.activity.time = System.currentTimeMillis();
            this.activity.count = (1 + this.activity.count);
        } else if (System.currentTimeMillis() - 5000L < this.activity.time) {
            this.activity.count = (1 + this.activity.count);
        } else {
            this.activity.time = System.currentTimeMillis();
            this.activity.count = 0;
        }

        if (this.activity.count == 5) {
            // Resetting the time to -1 makes the next tap start a fresh sequence with a count of
            // 1.
            this.activity.time = -1L;
            this.activity.count = 0;
            AppConfig.setEnabled(!AppConfig.isEnabled());

            String str = "";
            try {
                PackageManager packageManager = this.activity.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                            this.activity.getPackageName(), PackageManager.GET_META_DATA);
                    // If the package manager, the application info or its metadata is missing, the
                    // channel text is left unchanged. A failed lookup is only printed.
                    if ((applicationInfo != null) && (applicationInfo.metaData != null))
                        str = applicationInfo.metaData.getString("APPDATA_CHANNEL");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (AppConfig.isEnabled())
                Toast.makeText(this.activity, "log open " + str, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this.activity, "log close " + str, Toast.LENGTH_SHORT).show();
        }
    }
}
