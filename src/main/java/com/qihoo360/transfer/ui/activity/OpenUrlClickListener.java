package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qihoo360.transfer.R;

final class OpenUrlClickListener implements View.OnClickListener {
    final HelpActivity activity;

    OpenUrlClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Any exception, such as no installed app being able to handle the URL, is swallowed, so
        // the click then does nothing.
        try {
            Uri uri = Uri.parse(this.activity.getResources().getString(R.string.help_site_url));
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            this.activity.startActivity(intent);
            this.activity.overridePendingTransition(R.anim.ani_common_go_into,
                    R.anim.ani_common_came_out);
        } catch (Exception e) {
        }
    }
}
