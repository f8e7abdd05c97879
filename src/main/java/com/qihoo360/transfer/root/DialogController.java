/*
 * Tears a loading dialog down once: onDestroy stops the spinner animation, dismisses the dialog
 * and drops the reference, and a flag makes later calls do nothing.
 */
package com.qihoo360.transfer.root;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;

/**
 * @Service Dialog管理器
 */
public final class DialogController {
    
    private LoadingDialog dialog;
    
    private boolean destroyed;
    
    public final void onDestroy() {
        if (DebugConfig.DEBUG) {
            Log.e("transfer", "enter the onDestroy");
        }
        // The destroyed flag makes onDestroy idempotent; a second call skips the dismiss, and the
        // reference is already null by then.
        if (!destroyed) {
            destroyed = true;
            if (dialog != null) {
                dialog.stopAnimation();
                dismiss(dialog);
            }
            dialog = null;
        }
    }
    
    /**
     * Dismisses only when the owning Activity is not finishing and the dialog is showing; any
     * Throwable from the window system is swallowed and logged only in debug builds.
     */
    private static void dismiss(final Dialog dialog) {
        try {
            boolean miss = false;
            Context context = dialog.getContext();
            if (context != null && context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    miss = true;
                }
            }
            if (miss) {
                return;
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Throwable t) {
            if (DebugConfig.DEBUG) {
                Log.e("360Trans", "dialog dismiss error", t);
            }
        }
    }
}
