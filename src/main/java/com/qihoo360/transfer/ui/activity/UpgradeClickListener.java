package com.qihoo360.transfer.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.qihoo360.transfer.R;
import com.zenlalio.appdata.AppDataAgent;

final class UpgradeClickListener implements View.OnClickListener {
    final HelpActivity activity;

    UpgradeClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Toast.makeText(this.activity, R.string.upgrade_prompt, Toast.LENGTH_SHORT).show();
        AppDataAgent.setUpgradeOnlyWifi(false);
        AppDataAgent.setUpgradeAutoPopup(false);
        AppDataAgent.setUpdateToast(true, this.activity.getString(R.string.app_name));
        // Called last so that all three settings above are in place beforehand.
        AppDataAgent.upgrade(this.activity);
    }
}
