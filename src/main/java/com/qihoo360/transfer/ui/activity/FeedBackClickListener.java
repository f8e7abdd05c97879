package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.transfer.feedback.FeedBackActivity;

final class FeedBackClickListener implements View.OnClickListener {
    final HelpActivity activity;

    FeedBackClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Opened with the default transition, unlike the other help entries.
        Intent intent = new Intent();
        intent.setClass(this.activity, FeedBackActivity.class);
        this.activity.startActivity(intent);
    }
}
