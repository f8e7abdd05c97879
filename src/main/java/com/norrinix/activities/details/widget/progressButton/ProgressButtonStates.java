/*
 * Static helpers that draw each download stage on a ProgressButton. Each sets the label, drawn
 * state and text colour, and stores an int under tag_progress_button_download_state that
 * ProgressButtonController reads to decide what a tap does. Tags are pending 1, downloading 2,
 * paused 3, retry 4, install 0 or 5, installing 6 and open 7. Each helper switches to the
 * application context before loading resources.
 */
package com.norrinix.activities.details.widget.progressButton;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.norrinix.loader.R;

public class ProgressButtonStates {

    /**
     * needUpdateState false changes only the tag and text and keeps the current drawn state and
     * colour; true also resets to state 0 with the blueText colour.
     */
    public static void showPending(Context context, ProgressButton progressButton,
            boolean needUpdateState, boolean blueText) {
        context = context.getApplicationContext();
        progressButton.setTag(R.id.tag_progress_button_download_state, 1);
        String text = context.getString(R.string.pending);
        progressButton.setCurrentText(text);
        if (needUpdateState) {
            progressButton.setState(0);
            progressButton.setTextColor(
                    ContextCompat.getColor(context, blueText ? R.color.progress_text_blue
                            : R.color.progress_text_white));
        }
    }

    /**
     * progressTextOnly chooses setProgressText(null, progress) over setProgress. The text is
     * always blue here; blueText only picks the short or long label.
     */
    public static void showDownloading(Context context, ProgressButton progressButton, int progress,
            boolean progressTextOnly, boolean blueText) {
        context = context.getApplicationContext();
        if (progressTextOnly) {
            progressButton.setProgressText(null, progress);
        } else {
            progressButton.setProgress(progress);
        }

        progressButton.setState(1);
        progressButton.setTag(R.id.tag_progress_button_download_state, 2);
        progressButton.setTextColor(ContextCompat.getColor(context, R.color.progress_text_blue));
        String text = context
                .getString(blueText ? R.string.downloading_short : R.string.downloading_long);
        progressButton.setCurrentText(text);
    }

    public static void showInstalling(Context context, ProgressButton progressButton) {
        context = context.getApplicationContext();
        // Shows the bar as full, at 100, while the install runs.
        progressButton.setProgressText(null, 100.0f);
        progressButton.setState(2);

        String text = context.getString(R.string.installing);
        progressButton.setCurrentText(text);

        progressButton.setTextColor(ContextCompat.getColor(context, R.color.progress_text_white));
        progressButton.setTag(R.id.tag_progress_button_download_state, 6);
    }

    public static void showOpen(Context context, ProgressButton progressButton) {
        context = context.getApplicationContext();
        progressButton.setState(4);

        progressButton.setTag(R.id.tag_progress_button_download_state, 7);

        progressButton.setTextColor(ContextCompat.getColor(context, R.color.progress_text_black));
        String text = context.getString(R.string.open);
        progressButton.setCurrentText(text);
    }

    /**
     * Keeps whatever progress is already set, so callers that need a stored value set it first.
     */
    public static void showPaused(Context context, ProgressButton progressButton) {
        context = context.getApplicationContext();
        progressButton.setState(1);
        progressButton.setTextColor(ContextCompat.getColor(context, R.color.progress_text_blue));

        progressButton.setTag(R.id.tag_progress_button_download_state, 3);

        String text = context.getString(R.string.paused);
        progressButton.setCurrentText(text);

    }

    /**
     * Resets progress to 0. The colour follows blueText; isBlackText only picks the tag, 5 when
     * true and 0 when false, and both tags start a download on the next tap.
     */
    public static void showInstall(Context context, ProgressButton progressButton, boolean blueText,
            boolean isBlackText) {
        context = context.getApplicationContext();

        progressButton.setProgress(0);

        String text = context.getString(R.string.install);
        progressButton.setCurrentText(text);

        progressButton.setState(0);
        progressButton.setTextColor(
                ContextCompat.getColor(context, blueText ? R.color.progress_text_blue
                        : R.color.progress_text_white));

        progressButton.setTag(R.id.tag_progress_button_download_state,
                isBlackText ? 5 : 0);
    }

    /**
     * Tag 4, which ProgressButtonController handles like install: a tap starts the download again.
     */
    public static void showRetry(Context context, ProgressButton progressButton) {
        context = context.getApplicationContext();

        progressButton.setTextColor(ContextCompat.getColor(context, R.color.progress_text_black));

        String text = context.getString(R.string.re_try);
        progressButton.setCurrentText(text);

        progressButton.setState(3);

        progressButton.setTag(R.id.tag_progress_button_download_state, 4);
    }
}
