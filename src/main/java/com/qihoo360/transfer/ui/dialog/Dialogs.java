/*
 * Builds and shows a translucent confirmation dialog from a fixed layout, and wires its cancel and
 * confirm views to optional caller callbacks. showSecondaryConfirmationDialog creates the dialog
 * and sets its content. It then hands the dialog to initButtonView, which finds both views and
 * gives them one shared click listener. That listener dismisses the dialog and then reports the
 * button as Dialog.BUTTON_NEGATIVE or BUTTON_POSITIVE.
 */
package com.qihoo360.transfer.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.Logger2;

/*
 * Common dialog for project
 */
public class Dialogs {

    private static final String TAG = "Dialogs";

    /**
     * Reusing the platform constants lets callers compare `which` directly against
     * Dialog.BUTTON_POSITIVE and Dialog.BUTTON_NEGATIVE.
     */
    private static final int BUTTON_POSITIVE = Dialog.BUTTON_POSITIVE;
    private static final int BUTTON_NEGATIVE = Dialog.BUTTON_NEGATIVE;

    public interface OnClickListener {
        /**
         * This method will be invoked when a button in the dialog is clicked.
         * 
         * @param dialog The dialog that received the click.
         * @param which The button that was clicked (ex.
         *            {@link Dialog#BUTTON_POSITIVE})
         */
        void onClick(Dialog dialog, int which);
    }

    /**
     * The content view must already be set, because findViewById returns null for views that are
     * not inflated, and the setOnClickListener calls below would then throw.
     */
    private static void initButtonView(final Dialog dialog, final OnClickListener positiveButtonListener,
            final OnClickListener negativeButtonListener) {
        TextView cancelButton = dialog.findViewById(R.id.dialog_normal_cancel);
        TextView confirmButton = dialog.findViewById(R.id.dialog_normal_confirm);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before any callback runs, so a null listener still
                // closes it, and a listener receives a dialog that is already dismissed.
                dialog.dismiss();
                switch (v.getId()) {
                    case R.id.dialog_normal_cancel:
                        if (negativeButtonListener != null) {
                            negativeButtonListener.onClick(dialog, BUTTON_NEGATIVE);
                        }
                        break;
                    case R.id.dialog_normal_confirm:
                        if (positiveButtonListener != null) {
                            positiveButtonListener.onClick(dialog, BUTTON_POSITIVE);
                        }
                        break;
                    // Only the two views above get this listener, so this branch is not reached
                    // through them.
                    default:
                        break;
                }
            }
        };
        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }

    /**
     * Returns null, and shows nothing, when the dialog has no window, so callers must check the
     * result. Otherwise it returns the dialog already showing.
     */
    public static Dialog showSecondaryConfirmationDialog(Context context, boolean cancelable,
            boolean canceledOnTouchOutside, final OnClickListener positiveButtonListener,
            final OnClickListener negativeButtonListener) {
        Dialog dialog = new Dialog(context, R.style.TranslucentDialogTheme);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow == null) {
            Logger2.e(TAG, "dialogWindow is null");
            return null;
        }

        // This must come before initButtonView so that the two button views exist when they are
        // looked up.
        dialog.setContentView(R.layout.dialog_secondary_confirmation);
        initButtonView(dialog, positiveButtonListener, negativeButtonListener);

        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        // The window spans the full width, is only as tall as its content, and is centred; these
        // attributes are applied before show().
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        dialog.show();
        return dialog;
    }
}
