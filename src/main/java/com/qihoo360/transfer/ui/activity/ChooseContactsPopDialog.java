package com.qihoo360.transfer.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qihoo360.transfer.R;

/**
 * 联系我们的弹出框: 意见反馈、帮助, 点取消或框外时回调 else_onclick
 */
public class ChooseContactsPopDialog {

    public interface DialogStatusListener {
        void else_onclick();
    }

    private final DialogStatusListener mListener;
    private final Activity mActivity;
    private Dialog mDialog;

    public ChooseContactsPopDialog(DialogStatusListener listener, Activity activity) {
        mListener = listener;
        mActivity = activity;
    }

    public void showPopDialog() {
        if (mActivity.isFinishing()) {
            return;
        }
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.choose_contacts_pop_dialog);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        mDialog.findViewById(R.id.contacts_pop_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                mActivity.startActivity(new Intent(mActivity, FeedBackActivity.class));
            }
        });
        mDialog.findViewById(R.id.contacts_pop_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                mActivity.startActivity(new Intent(mActivity, HelpActivity.class));
            }
        });
        mDialog.findViewById(R.id.contacts_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.else_onclick();
                }
            }
        });
        mDialog.show();
    }
}
