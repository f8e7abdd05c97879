/*
 * Routes taps on menu items to their screens: each listed view id sets the intent's target class,
 * and some also set a tag that is reported through QdasUtil before the activity starts. The
 * third-party transfer item instead shows a toast or calls goFeichuan, reports its own tag and
 * returns without starting an intent.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.QdasUtil;

public class TransferActivity$menuClick implements View.OnClickListener {
    final TransferActivity activity;

    public TransferActivity$menuClick(TransferActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent();
        // Empty by default, so items without a tag fail the length check below and report nothing.
        String qsActivity = "";
        switch (v.getId()) {
            case R.id.ll_preDownload:
                intent.setClass(this.activity, PreDownLoadActiviry.class);
                break;
            case R.id.ll_eraseall:
                qsActivity = "Erase";
                intent.setClass(this.activity, EraseActivity.class);
                break;
            case R.id.ll_setting:
                intent.setClass(this.activity, SettingActivity.class);
                break;
            case R.id.ll_help:
                intent.setClass(this.activity, HelpActivity.class);
                break;
            case R.id.ll_apasearch:
                qsActivity = "getContact";
                intent.setClass(this.activity, RestoreHistoryActivity.class);
                break;
            case R.id.ll_recapp:
                qsActivity = "recvApps";
                intent.setClass(this.activity, ReceiveSoftActivity.class);
                break;
            case R.id.ll_restore_third_transfer:
                // getItInFreezon picks between the toast and goFeichuan; the click tag below is
                // reported in both branches.
                if (this.activity.getItInFreezon("com.qihoo360.feichuan")) {
                    Toast.makeText(this.activity, this.activity.getString(R.string.installapp), Toast.LENGTH_LONG).show();
                } else {
                    this.activity.goFeichuan();
                }
                QdasUtil.clickEventByTag("feiChuan");
                return;
        }
        // Only tags longer than two characters are reported; "Erase" has five, so it passes.
        if (qsActivity != null && qsActivity.length() > 2) {
            QdasUtil.clickEventByTag(qsActivity);
        }
        this.activity.startActivity(intent);
    }
}
