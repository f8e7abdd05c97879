/*
 * Static helpers that switch a ProgressButton between download and install phases. Each one sets
 * the label and an integer tag under tag_progress_button_download_state, and most also set a
 * visual state number and text colour. The tag and the visual state use separate numberings:
 * paused and downloading share visual state 1 but carry tags 3 and 2. Strings and colours come
 * from the application context.
 */
package com.norrinix.activities.details.widget.progressButton;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.norrinix.common.keyguard.Logger;
import com.norrinix.loader.R;

public class ProgressButtonState {
    private static final String TAG = "ProgressButtonState";

    public static void setInstallState(Context context, ProgressButton progressButton,
                                       boolean blueText, boolean clearProgress) {
        Context appContext = context.getApplicationContext();
        // Resetting progress to 0 lets a later setDownloadingState accept any non-negative
        // percent, since that method drops values below the current progress.
        progressButton.setProgress(0.0F);
        progressButton.setCurrentText(appContext.getString(R.string.install));
        progressButton.setState(0);
        progressButton.setTextColor(ContextCompat.getColor(appContext,
                blueText ? R.color.progress_text_blue : R.color.progress_text_white));
        // Both tag values give the same install look; clearProgress only picks tag 5 instead of 0.
        progressButton.setTag(R.id.tag_progress_button_download_state,
                clearProgress ? 5 : 0);
    }

    public static void setPendingState(Context context, ProgressButton progressButton, boolean needReset, boolean blueText) {
        Context appContext = context.getApplicationContext();
        progressButton.setTag(R.id.tag_progress_button_download_state, 1);
        progressButton.setCurrentText(appContext.getString(R.string.pending));
        // Without needReset, the current state number and text colour stay as they are. Only the
        // label and tag change.
        if (needReset) {
            progressButton.setState(0);
            progressButton.setTextColor(ContextCompat.getColor(appContext,
                    blueText ? R.color.progress_text_blue : R.color.progress_text_white));
        }
    }

    public static void setInstallingState(Context context, ProgressButton progressButton) {
        Context appContext = context.getApplicationContext();
        // Fills the bar to 100 with no progress text.
        progressButton.setProgressText(null, 100.0F);
        progressButton.setState(2);
        progressButton.setCurrentText(appContext.getString(R.string.installing));
        progressButton.setTextColor(ContextCompat.getColor(appContext,
                R.color.progress_text_white));

        progressButton.setTag(R.id.tag_progress_button_download_state,
                6);
    }

    public static void setRetryState(Context context, ProgressButton progressButton) {
        Context appContext = context.getApplicationContext();
        progressButton.setTextColor(ContextCompat.getColor(
                appContext, R.color.progress_text_black));
        progressButton.setCurrentText(appContext.getString(R.string.re_try));
        progressButton.setState(3);

        progressButton.setTag(R.id.tag_progress_button_download_state,
                4);
    }

    public static void setDownloadingState(Context context, ProgressButton progressButton, int downloadPercent, boolean setAbs, boolean blueText) {
        float percent = downloadPercent;
        // Drops updates below the current progress so the bar never moves backwards. With the
        // button at 40, a value of 35 is logged and ignored, while 40 or 45 goes through.
        if (percent < progressButton.getProgress()) {
            Logger.debug(TAG, "setProgressState. ignore! downloadPercent: " + downloadPercent
                    + ", button progress: " + progressButton.getProgress());
            return;
        }

        Context appContext = context.getApplicationContext();
        // With setAbs, the percent goes through setProgressText with null text, as in the
        // installing state; otherwise it goes through setProgress.
        if (setAbs) {
            progressButton.setProgressText(null, percent);
        } else {
            progressButton.setProgress(percent);
        }
        progressButton.setState(1);

        progressButton.setTag(R.id.tag_progress_button_download_state,
                2);
        progressButton.setTextColor(ContextCompat.getColor(appContext,
                R.color.progress_text_blue));
        // Here blueText only chooses the short or long label; the colour above is blue either way.
        progressButton.setCurrentText(appContext.getString(blueText ?
                R.string.downloading_short : R.string.downloading_long));
    }

    public static void setOpenState(Context context, ProgressButton progressButton) {
        Context appContext = context.getApplicationContext();
        progressButton.setState(4);
        progressButton.setTag(R.id.tag_progress_button_download_state,
                7);
        progressButton.setTextColor(ContextCompat.getColor(appContext,
                R.color.progress_text_black));
        progressButton.setCurrentText(appContext.getString(R.string.open));
    }

    public static void setPausedState(Context context, ProgressButton progressButton) {
        Context appContext = context.getApplicationContext();
        // Progress is left untouched, so the bar keeps the percent it had when paused. Only tag 3
        // tells this apart from downloading.
        progressButton.setState(1);
        progressButton.setTextColor(ContextCompat.getColor(appContext,
                R.color.progress_text_blue));
        progressButton.setTag(R.id.tag_progress_button_download_state,
                3);
        progressButton.setCurrentText(appContext.getString(R.string.paused));
    }
}
