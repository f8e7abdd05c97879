/*
 * Shows a full-width, bottom-anchored dialog built from R.layout.dialog_normal, with a title,
 * content text and cancel/confirm buttons. The current dialog is kept in a field, so a new show or
 * a button click can dismiss it. show first dismisses any showing dialog, then creates a new one,
 * binds texts and a shared click listener, applies cancelability and window layout, and displays
 * it. Clicks are passed to the callback as true for confirm and false otherwise.
 */
package com.norrinix.activities.details.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norrinix.common.keyguard.Logger;
import com.norrinix.loader.R;

/**
 * 封装了一个window透明背景的dialog, 默认是底部显示（android.view.Gravity.BOTTOM）,
 * 宽度是控件上的 match_parent, 高度是 wrap_content
 * 其内容自定义为xml R.layout.dialog_normal
 * 结构如下
 * <p/>
 * title:[textview] R.id.dialog_normal_title
 * -----------------
 * content:[textview] R.id.dialog_normal_content
 * -----------------
 * cancel:[button] R.id.dialog_normal_cancel  ,   confirm:[button] R.id.dialog_normal_confirm
 */
public class DialogNormalDisplay {
    private static final String TAG = "DialogNormalDisplay";

    /**
     * Only dismiss clears this, and only when the dialog is still showing; otherwise it keeps
     * pointing at the last dialog.
     */
    private Dialog dialog;

    public void show(
            final Context context,
            final String title,
            final String content,
            final String cancel,
            final String confirm,
            final boolean isCancelable,
            final boolean isDismiss,
            final IDialogNormalOnClickCallback dialogNormalOnClickCallback
    ) {
        //先dismiss已经有的
        dismiss();
        dialog = new Dialog(context, R.style.DialogTranslucent);
        dialog.setContentView(R.layout.dialog_normal);

        bindTitleAndContent(title, content);

        bindButtons(cancel, confirm, isDismiss, dialogNormalOnClickCallback);

        // One flag controls both back-key cancel and cancel on outside touch.
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCancelable);

        //定义弹出的位置
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        dialog.show();
    }

    /**
     * Null or empty strings leave the layout's own text in place.
     */
    private void bindTitleAndContent(final String title, final String content) {
        //title
        if (!TextUtils.isEmpty(title)) {
            final TextView tv = (TextView) dialog.findViewById(R.id.dialog_normal_title);
            tv.setText(title);
        }

        //content
        if (!TextUtils.isEmpty(content)) {
            final TextView tv = (TextView) dialog.findViewById(R.id.dialog_normal_content);
            tv.setText(content);
        }
    }

    private void bindButtons(
            final String cancel,
            final String confirm,
            final boolean isDismiss,
            final IDialogNormalOnClickCallback dialogNormalOnClickCallback
    ) {
        final Button btCancel = (Button) dialog.findViewById(R.id.dialog_normal_cancel);
        final Button btConfirm = (Button) dialog.findViewById(R.id.dialog_normal_confirm);

        //设置button上的文字
        if (!TextUtils.isEmpty(cancel)) {
            btCancel.setText(cancel);
        }
        if (!TextUtils.isEmpty(confirm)) {
            btConfirm.setText(confirm);
        }
        //设置点击cancel和confirm之后的回调
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any view id other than confirm, meaning the cancel button here, counts as
                // cancel.
                final boolean isConfirm = view.getId() == R.id.dialog_normal_confirm;
                //isConfirm为true时dismiss
                //或者isConfirm标识为false，且需要点击false时自动dismiss
                if (isConfirm || (!isConfirm && isDismiss)) {
                    dismiss();
                }
                //回调
                if (null != dialogNormalOnClickCallback) {
                    dialogNormalOnClickCallback.clickCallback(isConfirm);
                } else {
                    Logger.error(TAG, "dialogNormalOnClickCallback is null");
                }
            }
        };
        btCancel.setOnClickListener(onClickListener);
        btConfirm.setOnClickListener(onClickListener);
    }

    /**
     * Does nothing unless a dialog exists and is showing; when it does act, it clears the field so
     * the next show starts fresh.
     */
    final void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
