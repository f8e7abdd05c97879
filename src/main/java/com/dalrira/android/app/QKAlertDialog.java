package com.dalrira.android.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.android.view.basic.dialog.AlertDialog;

/**
 * The Qiku-styled alert dialog: the {@link AlertDialog} of com.android.view.basic.dialog under the
 * name the app's screens use. Its {@link Builder} hands back QKAlertDialog and its own Builder
 * type, so chained calls end in a QKAlertDialog.
 */
public class QKAlertDialog extends AlertDialog {

    public QKAlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        protected AlertDialog newDialog(Context context) {
            return new QKAlertDialog(context);
        }

        @Override
        public QKAlertDialog create() {
            return (QKAlertDialog) super.create();
        }

        @Override
        public QKAlertDialog show() {
            return (QKAlertDialog) super.show();
        }

        @Override
        public Builder setTitle(int titleId) {
            super.setTitle(titleId);
            return this;
        }

        @Override
        public Builder setTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }

        /**
         * @param gravity gravity of the title text, e.g. {@link android.view.Gravity#CENTER}
         */
        public Builder setTitle(CharSequence title, int gravity) {
            super.setTitle(title);
            aParams.mTitleGravity = gravity;
            return this;
        }

        @Override
        public Builder setMessage(int messageId) {
            super.setMessage(messageId);
            return this;
        }

        @Override
        public Builder setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public Builder setView(View view) {
            super.setView(view);
            return this;
        }

        @Override
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            super.setPositiveButton(textId, listener);
            return this;
        }

        @Override
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            super.setPositiveButton(text, listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            super.setNegativeButton(textId, listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            super.setNegativeButton(text, listener);
            return this;
        }

        @Override
        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            super.setOnCancelListener(onCancelListener);
            return this;
        }

        @Override
        public Builder setCancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }
    }
}
