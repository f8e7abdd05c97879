package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.util.FileCategory;

/**
 * 全选和取消全选的切换
 */
final class SendMainToggleClickListener implements DialogInterface.OnClickListener {

    final SendMainActivity sendMainActivity;

    SendMainToggleClickListener(SendMainActivity sendmainactivity) {
        super();
        sendMainActivity = sendmainactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // With zero APK items the checkbox simply flips. Otherwise its state is left unchanged and the
        // APK browser opens, where the apps are unselected.
        if (sendMainActivity.apkCheck.getCount() == 0)
            sendMainActivity.apkCheck.setChecked(!sendMainActivity.apkCheck.isChecked());
        else
            sendMainActivity.openFileBrowser(FileCategory.APK);
    }
}
