/*
 * Enforces a 200-character limit on the feedback field and shows the current length as n/200 in
 * the counter view.
 */
package com.qihoo360.feichuan.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.qihoo360.feichuan.R;

class TextChangeWatcher implements TextWatcher {
    /**
     * Set in beforeTextChanged, and its length is checked in afterTextChanged.
     */
    private CharSequence temp;

    private int editStart;

    private int editEnd;

    final FeedBackActivity activity;

    private static final String TAG_NUM = "/200";

    private static final int MAX_NUM = 200;

    TextChangeWatcher(final FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        temp = s;
        // Each edit resets the text colour to black.
        activity.mContentEditText.setTextColor(Color.BLACK);
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        if (s.length() != 0) {
            String str = String.valueOf(s.length()) + TAG_NUM;
            activity.inputView.setText(str);
        } else {
            activity.inputView.setText("0" + TAG_NUM);
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {
        editStart = activity.mContentEditText.getSelectionStart();
        editEnd = activity.mContentEditText.getSelectionEnd();
        // Once the text exceeds MAX_NUM, a toast is shown and the excess characters before the
        // cursor are removed up to the selection end. Typing a 201st character at the end removes
        // just that character.
        if (temp.length() > MAX_NUM) {
            Toast.makeText(activity, activity.getString(R.string.TOAST_INPUT_MAX), Toast.LENGTH_SHORT).show();
            // Example: pasting 5 characters at the end of 198 gives length 203, excess 3 and
            // cursor 203. Characters 200 to 203 are deleted and the cursor is set to 200.
            int excess = temp.length() - MAX_NUM;
            int tempSelection = editStart - excess;
            s.delete(tempSelection, editEnd);
            // The trimmed text is written back, and the cursor is placed where the deleted part
            // began.
            activity.mContentEditText.setText(s);
            activity.mContentEditText.setSelection(tempSelection);
        }
    }
}
