/*
 * A Dialog holding a spinner image whose animation stopAnimation clears; DialogController calls it
 * before dismissing.
 */
package com.qihoo360.transfer.root;

import android.app.Dialog;
import android.widget.ImageView;

/**
 * @service 加载窗口
 */
public final class LoadingDialog extends Dialog {
    
    private ImageView spinner;
    
    public final void stopAnimation() {
        spinner.clearAnimation();
    }
    
    protected LoadingDialog() {
        super(null);
    }
}
