/*
 * Keeps the feedback text at 200 characters and keeps the counter view in step with its length.
 * beforeTextChanged captures the text and resets the color to black, onTextChanged writes the
 * count, and afterTextChanged trims any excess near the cursor.
 */
package com.qihoo360.transfer.feedback;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.qihoo360.transfer.R;

final class FeedbackTextWatcher implements TextWatcher {
    private int     selectionStart;
    private int     selectionEnd;
    /**
     * Set in beforeTextChanged, which runs before afterTextChanged for each edit, so it is filled
     * by the time it is read.
     */
    private CharSequence previousText;

    final FeedBackActivity activity;

    FeedbackTextWatcher(final FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(final Editable arg0) {
        selectionStart = activity.feedbackInput.getSelectionStart();
        selectionEnd = activity.feedbackInput.getSelectionEnd();

        if (previousText.length() > 200) {
            Toast.makeText(activity, activity.getString(R.string.feedback_length_warning_toast),
                    Toast.LENGTH_SHORT).show();
            // Removes the characters past the cap, ending at the cursor where possible, then puts
            // the cursor where the removal began.
            final int excess = previousText.length() - 200;
            // Example: 205 characters with the cursor at 205 gives an excess of 5, so 200..205 is
            // deleted and the cursor is left at 200. With the cursor at 3, deleteStart clamps to 0
            // and 0..5 is deleted.
            final int deleteStart = Math.max(0, selectionStart - excess);
            arg0.delete(deleteStart, Math.max(selectionEnd, deleteStart + excess));
            final int tempSelection = deleteStart;
            // setText runs this watcher's callbacks again, so the cursor is placed only after they
            // return.
            activity.feedbackInput.setText(arg0);
            activity.feedbackInput.setSelection(tempSelection);
        }
    }

    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int start,
            final int count, final int after) {
        previousText = charSequence;
        activity.feedbackInput.setTextColor(Color.BLACK);
    }

    @Override
    public final void onTextChanged(final CharSequence charSequence, final int start,
            final int before, final int count) {
        // Shows the length over the cap, e.g. "57/200". An empty text shows "0/200".
        if (charSequence.length() != 0) {
            final StringBuilder sb = new StringBuilder();
            sb.append(charSequence.length()).append("/200");
            activity.counterView.setText(sb.toString());
        } else {
            activity.counterView.setText("0/200");
        }

    }
}
